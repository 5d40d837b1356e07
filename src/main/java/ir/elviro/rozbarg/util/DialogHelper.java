/*
 * Builds each bottom sheet the same way: a new BottomSheetDialog, a layout inflated with no
 * parent, click listeners on its buttons, then setContentView and show. Results go back through
 * OperationListener: a Boolean for the delete question, the edited Fav for the folder rename, and
 * whatever QuestionDetailView reports for a question. The delete, rename and question sheets
 * dismiss themselves before calling the listener, so the callback is free to open another sheet.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.elviro.rozbarg.BuildConfig;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionDetailView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

/**
 * The app's bottom sheets.
 */
public class DialogHelper {

    /**
     * Tells that a new version exists; its button opens the site. A forced update can't be
     * dismissed.
     */
    public static void showUpdateBottomSheet(Activity activity, boolean force) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.cv_update_bottom_sheet, null);
        // The update button opens the site but leaves the sheet open.
        view.findViewById(R.id.update).setOnClickListener(v -> ActivityStarter.openURL(activity, BuildConfig.SITE_URL));
        dialog.setContentView(view);
        // With force the sheet can't be closed by back, an outside tap or dragging it down;
        // without it, all three close it.
        dialog.setCancelable(!force);
        dialog.show();
    }

    /**
     * Renames the folder, saves it, then calls the listener with the folder.
     */
    public static void showEditFavFolderBottomSheet(Activity activity, OperationListener listener, Fav folder) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.cv_edit_folder_bottom_sheet, null);
        EditText name = view.findViewById(R.id.folder_name);
        name.setText(folder.getData());
        view.findViewById(R.id.save).setOnClickListener(v -> {
            // The Fav is changed in place before it is saved, so the caller's own reference
            // already holds the new name, even if the save then fails.
            folder.setData(name.getText().toString());
            dialog.dismiss();
            // The database update runs off the main thread, and the listener is called on that
            // same background thread after the update, so a listener that touches views must post
            // to the main thread.
            UiUtils.callOnBackground(() -> {
                Database.getInstance(activity).DaoAccess().updateFav(folder);
                listener.onOperationComplete(folder);
                // The 0 only lets the lambda be a Callable; callOnBackground drops it.
                return 0;
            });
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public static void showDeleteBottomSheet(Activity activity, OperationListener listener) {
        // Uses the default delete_detail text as the question.
        showDeleteBottomSheet(activity, listener, activity.getString(R.string.delete_detail));
    }

    /**
     * Asks before a delete: yes hands true to the listener, no hands false.
     */
    public static void showDeleteBottomSheet(Activity activity, OperationListener listener, String detail) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.cv_delete_bottom_sheet, null);
        ((TextViewEx) view.findViewById(R.id.detail)).setText(detail);
        view.findViewById(R.id.yes).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOperationComplete(true);
        });
        view.findViewById(R.id.no).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOperationComplete(false);
        });
        // Back or an outside tap closes this sheet without calling the listener, so the caller
        // then hears neither true nor false.
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows the question's details; the sheet closes when the view reports, and the report is
     * handed on.
     */
    public static void showQuestionBottomSheet(ParentActivity activity, QuestionItem item, OperationListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        QuestionDetailView view = new QuestionDetailView(activity);
        // The view's report is passed on unchanged, after the sheet is dismissed.
        view.setData(item, result -> {
            dialog.dismiss();
            listener.onOperationComplete(result);
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
