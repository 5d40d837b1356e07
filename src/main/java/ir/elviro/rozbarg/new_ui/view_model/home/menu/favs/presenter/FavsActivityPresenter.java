package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.presenter;

import android.os.Handler;
import android.os.Looper;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavsIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the favourites screen's data from the local database off the main thread and hands it to
 * the screen on the main thread. Deleted rows are neither listed nor counted.
 */
public class FavsActivityPresenter {
    private final FavsIFace iFace;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FavsActivityPresenter(FavsIFace iFace) {
        this.iFace = iFace;
    }

    /**
     * For Taghche, Safir, Koshk and Naghare: [folder count, favourite count].
     */
    public void getCounts() {
        UiUtils.callOnBackground(() -> {
            HashMap<ExtraItemType, ArrayList<Integer>> counts = new HashMap<>();
            for (ExtraItemType type : new ExtraItemType[]{ExtraItemType.Taghche, ExtraItemType.Safir, ExtraItemType.Koshk, ExtraItemType.Naghare}) {
                ArrayList<Integer> count = new ArrayList<>();
                count.add(dao().getFolderCountFromType(type.value));
                count.add(dao().getCountOfItemInFolderFromType(type.value));
                counts.put(type, count);
            }
            mainHandler.post(() -> iFace.pageCountReceive(counts));
            return null;
        });
    }

    /**
     * The folders of the category, each with its favourite count.
     */
    public void getFavsFolderFromType(ExtraItemType type) {
        UiUtils.callOnBackground(() -> {
            List<FavFolderItem> items = new ArrayList<>();
            for (Fav folder : dao().getFavFoldersFromTypeSync(type.value)) {
                items.add(new FavFolderItem(folder, dao().getFavCountInFolder(type.value, folder.getID())));
            }
            mainHandler.post(() -> iFace.folderInTypeReceive(items));
            return null;
        });
    }

    public void getFavsFromFolder(ExtraItemType type, String folderId) {
        UiUtils.callOnBackground(() -> {
            List<Fav> items = new ArrayList<>(dao().getFavItemInFolderSync(type.value, folderId));
            mainHandler.post(() -> iFace.favDataReceive(items));
            return null;
        });
    }

    private DaoAccess dao() {
        return Database.getInstance(iFace.getContext()).DaoAccess();
    }
}
