/*
 * Exercises DaoAccess against Room's real database under Robolectric, all in one test, with static
 * helpers that other tests can reuse. Rows are written as short JSON with unquoted names, which
 * Gson's default lenient parsing accepts. Plain queries run off the main thread through db.
 * LiveData queries are observed forever and waited on until a value arrives. ids folds each result
 * into one string of sorted, comma-joined IDs separated by spaces, so a whole batch of results is
 * checked with a single assertion.
 */
package ir.elviro.rozbarg.database.db;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.database.model.*;
import ir.elviro.rozbarg.model.ItemBaseModel;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DaoAccessTest {

    /**
     * Clears the cached Database singleton first, so the instance built here belongs to this
     * test's application.
     */
    public static DaoAccess dao() throws Exception {
        Backend.reset();
        return Database.getInstance(RuntimeEnvironment.getApplication()).DaoAccess();
    }

    public static <T> T row(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /** One without a parent is a folder. */
    public static ArrayList<Fav> insert(DaoAccess dao, String... json) {
        ArrayList<Fav> rows = new ArrayList<>();
        for (String one : json)
            rows.add(row(Fav.class, one.contains("parentID") ? one : one.replace("}", ",itemType:folder}")));
        db(() -> {
            // All rows are inserted in one call on a worker thread. The list is returned so the
            // test can later change and update the same objects.
            dao.insertFav(rows);
            return 0;
        });
        return rows;
    }

    /** Lists as their sorted IDs. */
    public static String ids(Object... parts) {
        // A List part becomes its sorted, comma-joined IDs, with an empty list giving an empty
        // string; any other part becomes its string form. For example, a list of f and E followed
        // by the number 2 gives E,f 2.
        return Arrays.stream(parts).map(p -> p instanceof List ? ((List<ItemBaseModel>) p).stream().map(ItemBaseModel::getID)
                .sorted().collect(Collectors.joining(",")) : "" + p).collect(Collectors.joining(" "));
    }

    public static <T> T db(Callable<T> call) {
        try {
            return Backend.off(call);
        } catch (Exception e) {
            // Checked exceptions, including timeouts, become AssertionError, so callers such as
            // insert need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static <T> T live(LiveData<T> data) throws Exception {
        // Room only runs a LiveData query while it has an active observer. This no-op observer is
        // never removed.
        data.observeForever(value -> { });
        // A null value counts as not yet loaded, so a query whose real result is null would time
        // out after ten seconds.
        Backend.waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    @Test
    public void everyMethodWorks() throws Exception {
        DaoAccess dao = dao();
        ArrayList<Fav> rows = insert(dao, "{ID:D,status:0}", "{ID:E}", "{ID:f,parentID:F,resID:r}", "{ID:d,parentID:F,resID:q,status:0}",
                "{ID:e,parentID:E,resID:q}", "{ID:G,type:1}", "{ID:g,type:1,parentID:G,resID:r,synced:true}");
        Fav folder = row(Fav.class, "{ID:F,itemType:folder}");
        // The expected string shows D and d, both given status 0, missing from every list and
        // count. That leaves folders E and F for type 0, a count of 1 for folder F (just f), and
        // only g under G of type 1.
        assertEquals("E,F 2 2 1 f E G g", db(() -> {
            dao.insertFav(folder);
            return ids(dao.getFavFoldersFromTypeSync(0), dao.getFolderCountFromType(0), dao.getCountOfItemInFolderFromType(0),
                    dao.getFavCountInFolder(0, "F"), dao.getFavItemInFolderSync(0, "F"), dao.getAllFolderHaveItemIDSync("q", 0),
                    dao.getAllSubjectFolderSync("r"), dao.getFavByParentID("G", Fav.ITEM, 1));
        }));
        assertEquals("E,F f G true", ids(live(dao.getFavFoldersFromType(0)), live(dao.getFavItemInFolder(0, "F")),
                live(dao.getAllFolderHaveItemID("r", 1)), live(dao.favExist("r", 1)).get(0).isSynced()));
        // Once every inserted row is marked synced, only folder F remains unsynced; it was updated
        // on its own with data x. After F is synced the unsynced list is empty, deleteFav reports
        // 1 row, and deleteAllFav leaves 0 type 1 folders.
        assertEquals("x F  1 0", db(() -> {
            folder.setData("x");
            dao.updateFav(folder);
            rows.forEach(row -> row.setSynced(true));
            dao.updateFavs(rows);
            String done = ids(dao.getAllFolderHaveItemIDSync("r", 0).get(0).getData(), dao.getNotSyncFav());
            folder.setSynced(true);
            dao.updateFavs(Collections.singletonList(folder));
            done = ids(done, dao.getNotSyncFav(), dao.deleteFav(folder));
            dao.deleteAllFav();
            return ids(done, dao.getFolderCountFromType(1));
        }));

        Note n = row(Note.class, "{ID:n,resID:r}"), s = row(Note.class, "{ID:s,type:2,synced:true}");
        News a = row(News.class, "{ID:a}"), b = row(News.class, "{ID:b}");
        // s was inserted as synced yet is listed after updateNote, and b after updateNews. c,
        // inserted synced and never changed, stays out, as does the synced note folder.
        assertEquals("n,s a,b", db(() -> {
            dao.insertNote(n);
            dao.insertNote(new ArrayList<>(Arrays.asList(s, row(Note.class, "{ID:f,itemType:folder,synced:true}"))));
            s.setNote("x");
            dao.updateNote(s);
            dao.insertNews(a);
            dao.insertNews(new ArrayList<>(Arrays.asList(b, row(News.class, "{ID:c,synced:true}"))));
            b.setTitle("t");
            dao.updateNews(b);
            dao.setReadNews("a");
            return ids(dao.getNotSyncNote(), dao.getNotSyncAllNews());
        }));
        // getAllNewNews leaves out a, the one marked read through setReadNews.
        assertEquals("n,s n n f t a,b,c b,c", ids(live(dao.getAllNotes()), live(dao.getAllNoteFromType(0)), live(dao.noteExist("r", 0)),
                live(dao.getNoteFoldersFromType(0)), live(dao.getNews("b")).getTitle(), live(dao.getAllNews()), live(dao.getAllNewNews())));
        // deleteNote and deleteNews with an entity each report 1 row. After b is deleted by ID and
        // all notes are cleared, both unsynced lists come back empty.
        assertEquals("1 1  ", db(() -> {
            String done = ids(dao.deleteNote(n), dao.deleteNews(a));
            dao.deleteNews("b");
            dao.deleteAllNote();
            return ids(done, dao.getNotSyncNote(), dao.getNotSyncAllNews());
        }));
    }
}
