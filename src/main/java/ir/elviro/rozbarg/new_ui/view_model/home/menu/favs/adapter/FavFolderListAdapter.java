/*
 * RecyclerView adapter that shows favourite folders from the list its caller hands in. Each cell
 * shows the folder's data as its name and the favourite count, which UiUtils.NumberToFarsi writes
 * followed by the fav string. Taps on the cell, on edit and on delete go to the SelectedListener.
 * deleteItem drops a folder from that same list and animates the removal.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.List;

/**
 * Grid cells of folders: the name, the favourite count, an edit and a delete button. The listener
 * may be null.
 */
public class FavFolderListAdapter extends RecyclerView.Adapter<FavFolderListAdapter.ViewHolder> {
    private final ParentActivity activity;
    private final List<FavFolderItem> items;
    private final SelectedListener listener;

    public FavFolderListAdapter(ParentActivity activity, List<FavFolderItem> items, SelectedListener listener) {
        this.activity = activity;
        // Kept by reference, not copied, so deleteItem also shrinks the caller's list.
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.cv_fav_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FavFolderItem item = items.get(position);
        holder.name.setText(item.getFolder().getData());
        // For example, a count of 3 gives NumberToFarsi's form of 3, a space, and then the fav
        // string.
        holder.count.setText(UiUtils.NumberToFarsi(item.getCount()) + " " + activity.getString(R.string.fav));
        // Listeners are set again on each bind, replacing those of the folder the holder showed
        // before, so a recycled cell reports its current folder.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClickListener(item);
        });
        holder.edit.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemEditListener(item);
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemDeleteListener(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the cell of the folder with the same ID.
     */
    public void deleteItem(Fav folder) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by ID rather than by reference, so another Fav object for the same folder
            // still works. Only the first match is removed, and nothing happens when none matches.
            if (items.get(i).getFolder().getID().equals(folder.getID())) {
                items.remove(i);
                // Uses notifyItemRemoved at the removed index rather than a full refresh, so the
                // grid animates the cell out.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewEx name, count;
        final View edit, delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
