/*
 * Shows podcast collections as a vertical list of rows, each holding its own horizontal
 * RecyclerView of podcasts. The outer adapter binds a row by setting its title and giving its
 * inner list a new PodcastAdapter over that collection's podcasts. The inner adapter binds each
 * podcast's title, image and tap, and every tap from every row goes through the outer open method,
 * so activity and clickListener are shared by all rows. The horizontal layout manager is set once
 * per row view, while the inner adapter is replaced on each bind.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.ClickListener;
import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a podcast collection: its title over a horizontal list of its podcasts. A tap on a
 * podcast goes to clickListener if one is set, else opens the podcast's screen.
 */
public class SafirListAdapter extends RecyclerView.Adapter<SafirListAdapter.ViewHolder> {
    private final ParentActivity activity;
    private final List<PodcastFirstPageItem> items;
    private final ClickListener clickListener;

    public SafirListAdapter(ParentActivity activity, List<PodcastFirstPageItem> items, ClickListener clickListener) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 and the list shows nothing
        // instead of throwing.
        this.items = items != null ? items : new ArrayList<>();
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_safir_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PodcastFirstPageItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // A recycled row gets a new inner adapter on each bind, so it never shows the podcasts of
        // the collection it held before.
        holder.podcasts.setAdapter(new PodcastAdapter(item.getPodcasts()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Without a listener the podcast's id is put into a path, such as /podcast/42 for id 42, which
     * ActivityStarter is given to open from the activity.
     */
    private void open(PodcastFirstPageItem.Podcast podcast) {
        if (clickListener != null)
            clickListener.onClickListener(podcast);
        else
            ActivityStarter.startActivity(activity, "/podcast/" + podcast.getId());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewEx title;
        RecyclerView podcasts;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            podcasts = itemView.findViewById(R.id.podcasts);
            // Set here, once per created row, because the layout manager stays with the row view
            // across binds while only the adapter changes.
            podcasts.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * The podcasts of one collection, each as its image and title.
     */
    private class PodcastAdapter extends RecyclerView.Adapter<PodcastHolder> {
        private final List<PodcastFirstPageItem.Podcast> podcasts;

        PodcastAdapter(List<PodcastFirstPageItem.Podcast> podcasts) {
            this.podcasts = podcasts;
        }

        @NonNull
        @Override
        public PodcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PodcastHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_safir_podcast, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PodcastHolder holder, int position) {
            PodcastFirstPageItem.Podcast podcast = podcasts.get(position);
            holder.title.setText(podcast.getTitle());
            UiUtils.loadImageRoundCorners(activity, holder.image, podcast.getImage());
            // The tap handler is set again on each bind, so a reused holder opens the podcast
            // bound to it now, not the one it showed before.
            holder.itemView.setOnClickListener(view -> open(podcast));
        }

        @Override
        public int getItemCount() {
            return podcasts.size();
        }
    }

    class PodcastHolder extends RecyclerView.ViewHolder {
        TextViewEx title;
        ImageView image;

        PodcastHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}
