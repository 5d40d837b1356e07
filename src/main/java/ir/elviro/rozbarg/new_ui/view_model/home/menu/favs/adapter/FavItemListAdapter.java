/*
 * RecyclerView adapter for a folder's favourites: it shows each favourite's data as its title and
 * passes taps to FavItemActionIFace. deleteItem then takes the row out of the same list the caller
 * handed in. Unlike the folder adapter, it calls actions without a null check, so actions must not
 * be null.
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
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavItemActionIFace;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

import java.util.List;

/**
 * Rows of a folder's favourites: the favourite's data and a delete button. A tap on the row opens
 * the favourite.
 */
public class FavItemListAdapter extends RecyclerView.Adapter<FavItemListAdapter.ViewHolder> {
    private final ParentActivity activity;
    private final List<Fav> items;
    private final FavItemActionIFace actions;

    public FavItemListAdapter(ParentActivity activity, List<Fav> items, FavItemActionIFace actions) {
        this.activity = activity;
        // Kept by reference, so removals here also change the caller's list.
        this.items = items;
        this.actions = actions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.cv_fav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Fav item = items.get(position);
        holder.title.setText(item.getData());
        // Set again on each bind, so a recycled row reports its current favourite.
        holder.itemView.setOnClickListener(v -> actions.openItem(item));
        // The tap only reports to actions; the row stays until deleteItem is called.
        holder.delete.setOnClickListener(v -> actions.deleteItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the row of the favourite with the same ID.
     */
    public void deleteItem(Fav item) {
        for (int i = 0; i < items.size(); i++) {
            // Compared by ID and only the first match is removed; an ID not in the list changes
            // nothing.
            if (items.get(i).getID().equals(item.getID())) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextViewEx title;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
