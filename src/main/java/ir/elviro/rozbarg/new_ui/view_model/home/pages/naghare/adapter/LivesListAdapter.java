/*
 * Binds LivesItem objects to rows of a RecyclerView. Each row is an empty container that is filled
 * with a freshly built LiveViewItem. The row width is either computed from the screen or passed
 * in. Items come from the constructor and can be added later with addToEnd.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.model_view.LiveViewItem;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LivesListAdapter extends RecyclerView.Adapter<LivesListAdapter.LiveItem> {

    private ParentActivity mActivity;
    private List<LivesItem> listItems;
    int width;
    /**
     * Copies only the LivesItem elements from the raw list. The width is the screen width minus
     * 20dp; if reading the display metrics throws, width stays 0.
     */
    public LivesListAdapter(ParentActivity activity, List listItems) {
        this.mActivity = activity;
        if (listItems != null) {
            this.listItems = new ArrayList<>();
            for (Object item : listItems) {
                if (item instanceof LivesItem)
                    this.listItems.add((LivesItem) item);
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
             width = screenWidth - UiUtils.dpToPx(activity, 20);
        } catch (Exception ignore) {

        }
    }

    /**
     * Same item filtering as the other constructor, but uses the given width instead of measuring
     * the screen.
     */
    public LivesListAdapter(ParentActivity activity, List listItems,int width) {
        this.mActivity = activity;
        if (listItems != null) {
            this.listItems = new ArrayList<>();
            for (Object item : listItems) {
                if (item instanceof LivesItem)
                    this.listItems.add((LivesItem) item);
            }
        }
        this.width=width;
    }

    public List<LivesItem> getListItems() {
        // When there is no list, this returns a new empty list that is not stored.
        return listItems == null ? new ArrayList<>() : listItems;
    }

    public void addToEnd(List<LivesItem> items) {
        if (listItems == null)
            listItems = new ArrayList<>();
        if (items == null) {
            items = new ArrayList<>();
        }
        listItems.addAll(items);
        // The insert starts at the old size. For example, 5 existing items plus 3 new ones gives
        // size 8, and the range is inserted at 5 with a count of 3.
        notifyItemRangeInserted(listItems.size() - items.size(), items.size());

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is only one view type.
        return 0;
    }

    @NonNull
    @Override
    public LiveItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_empty, parent, false);
        return new LiveItem(view);
    }


    @Override
    public void onBindViewHolder(@NonNull LivesListAdapter.LiveItem holder, int position) {
        if (holder == null) return;
        LivesItem item = listItems.get(position);

        LiveViewItem view = new LiveViewItem(mActivity);
        view.setData(mActivity, item);
        // Recycled holders still contain the view from their previous binding, so the root is
        // emptied before the new LiveViewItem is added.
        holder.root.removeAllViews();
        holder.root.addView(view);
        // Sets the row width computed in the constructor; the height follows the content.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(width, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        holder.root.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public class LiveItem extends RecyclerView.ViewHolder {

        LinearLayoutCompat root;

        LiveItem(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);

        }


    }
}
