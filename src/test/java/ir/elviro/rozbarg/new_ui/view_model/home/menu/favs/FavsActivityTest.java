/*
 * Drives the favourites screen under Robolectric over rows written straight into the database. It
 * checks the folder and item counts of two sections, renames and deletes a folder, deletes an
 * item, then checks every unsynced row's status and the counts shown after going back twice. The
 * three helpers read a label, unwrap a list and click a row button that opens a dialog.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs;

import static ir.elviro.rozbarg.database.db.DaoAccessTest.*;

import android.app.Dialog;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.*;
import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavsActivityTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View page) {
        // RecyclerViewWithEmptyView wraps the list, so rows are read from the inner RecyclerView
        // that getList returns.
        return ((RecyclerViewWithEmptyView) page.findViewById(R.id.list)).getList();
    }

    private static Dialog tap(View row, int id) {
        row.findViewById(id).performClick();
        // getLatestDialog returns the most recently shown dialog, so the clicked button must open
        // one for the caller to get the right sheet.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void countsFoldersRenameDeleteAndBack() throws Exception {
        DaoAccess dao = dao();
        // Type 1 has top-level folders A and B and items a, b, c and d; c has status 0. Type 2 has
        // folder S holding item s.
        insert(dao, "{ID:A,type:1}", "{ID:B,type:1}", "{ID:a,type:1,parentID:A}", "{ID:b,type:1,parentID:A}",
                "{ID:c,type:1,parentID:A,status:0}", "{ID:d,type:1,parentID:B}", "{ID:S,type:2}", "{ID:s,type:2,parentID:S}");
        FavsActivity activity = Robolectric.buildActivity(FavsActivity.class).setup().get();
        View frame = activity.findViewById(R.id.frame);
        String folder = " " + activity.getString(R.string.folder), fav = " " + activity.getString(R.string.fav);
        // Labels are a Persian digit, a space and a word. Type 1 shows 2 folders and 3 items (a, b
        // and d, because c has status 0 and is not counted). Type 2 shows 1 and 1.
        Backend.waitFor(() -> ("۲" + folder + "۳" + fav + "۱" + folder + "۱" + fav).equals(text(frame, R.id.taghche_folder_num)
                + text(frame, R.id.taghche_fav_num) + text(frame, R.id.safir_folder_num) + text(frame, R.id.safir_fav_num)));
        frame.findViewById(R.id.taghche_card).performClick();
        RecyclerView folders = list(frame);
        Backend.waitFor(() -> folders.getChildCount() == 2);
        Dialog sheet = tap(folders.getChildAt(0), R.id.edit);
        ((EditText) sheet.findViewById(R.id.folder_name)).setText("A2");
        sheet.findViewById(R.id.save).performClick();
        Backend.waitFor(() -> "A2".equals(text(folders.getChildAt(0), R.id.name)));
        // Confirms deleting the second folder, B.
        tap(folders.getChildAt(1), R.id.delete).findViewById(R.id.yes).performClick();
        // Opens A2, whose list holds a and b only, since c is not shown.
        folders.getChildAt(0).performClick();
        RecyclerView items = list(frame);
        Backend.waitFor(() -> items.getChildCount() == 2);
        tap(items.getChildAt(0), R.id.delete).findViewById(R.id.yes).performClick();
        // Each unsynced row becomes its ID followed by its status, sorted with capitals first. B,
        // its child d and the deleted a end at 0, and the renamed A stays at 1.
        Backend.waitFor(() -> db(() -> dao.getNotSyncFav().stream().map(f -> f.getID() + f.getStatus()).sorted().reduce("", String::concat))
                .equals("A1B0S1a0b1c0d0s1"));
        activity.onBackPressed();
        // Back in the folder list, A2 counts only b.
        Backend.waitFor(() -> ("۱" + fav).equals(text(folders.getChildAt(0), R.id.count)));
        activity.onBackPressed();
        // The section now shows A2 with its one item.
        Backend.waitFor(() -> ("۱" + folder + "۱" + fav).equals(text(frame, R.id.taghche_folder_num) + text(frame, R.id.taghche_fav_num)));
    }
}
