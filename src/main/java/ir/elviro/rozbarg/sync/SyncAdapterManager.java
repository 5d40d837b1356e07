package ir.elviro.rozbarg.sync;

import android.content.Context;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.new_ui.service.web_service.ResultModel;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the notes and favourites not yet synced to the server, one pass per forceRefresh, and
 * marks each synced once the server accepts it. A deleted row (status 0) is deleted on the server.
 */
public class SyncAdapterManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Context context;

    public static void init(Context context) {
        SyncAdapterManager.context = context.getApplicationContext();
    }

    /**
     * Starts a pass off the main thread; passes run one after another. Does nothing before init.
     */
    public static void forceRefresh() {
        Context ctx = context;
        if (ctx == null)
            return;
        executor.submit(() -> {
            sync(ctx);
            return null;
        });
    }

    private static void sync(Context ctx) throws Exception {
        DaoAccess dao = Database.getInstance(ctx).DaoAccess();
        WebService webService = WebService.getInstance(ctx);
        for (Note note : dao.getNotSyncNote()) {
            Object result = (note.getStatus() == 0 ? webService.deleteNoteOrFav(note.getID()) : webService.sendNote(note)).call();
            if (accepted(result)) {
                note.setSynced(true);
                dao.updateNote(note);
            }
        }
        for (Fav fav : dao.getNotSyncFav()) {
            Object result = (fav.getStatus() == 0 ? webService.deleteNoteOrFav(fav.getID()) : webService.sendFav(fav)).call();
            if (accepted(result)) {
                fav.setSynced(true);
                dao.updateFav(fav);
            }
        }
    }

    private static boolean accepted(Object result) {
        return result instanceof ResultModel && ((ResultModel) result).isStatus();
    }
}
