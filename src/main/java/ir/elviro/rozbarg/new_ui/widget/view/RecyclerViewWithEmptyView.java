/*
 * Wraps a RecyclerView, a progress view and an empty view from cv_recycler_view_with_empty_view in
 * a FrameLayout. showProgress shows the spinner and hides the empty view. setAdapter hides the
 * spinner, moves the data observer from the old adapter to the new one, and sets the empty view
 * from the item count. After that the observer keeps the empty view in step on full changes,
 * inserts and removes.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;

/**
 * A list with a progress view while it loads and an empty view when its adapter holds nothing.
 */
public class RecyclerViewWithEmptyView extends FrameLayout {
    private RecyclerView list;
    private View progress, empty;
    /**
     * Only changes that can alter the item count are watched; range updates and moves keep the
     * count, so they can't change whether the list is empty.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showState();
        }
    };

    public RecyclerViewWithEmptyView(Context context) {
        this(context, null);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cv_recycler_view_with_empty_view, this);
        list = findViewById(R.id.recycler);
        progress = findViewById(R.id.progress);
        empty = findViewById(R.id.empty);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager, boolean hasFixedSize) {
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(hasFixedSize);
    }

    /**
     * Ends the progress; a null adapter clears the list without showing the empty view.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaching from the old adapter first stops its later changes from toggling this list's
        // empty view, and it lets the same adapter be set again, since registering one observer
        // twice on an adapter throws.
        if (list.getAdapter() != null)
            list.getAdapter().unregisterAdapterDataObserver(observer);
        list.setAdapter(adapter);
        progress.setVisibility(GONE);
        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);
        // Checks at once, because registering an observer does not fire it; an adapter that
        // already holds zero items shows the empty view straight away.
        showState();
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
        empty.setVisibility(GONE);
    }

    public RecyclerView getList() {
        return list;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        list.addOnScrollListener(listener);
    }

    /**
     * Shows the empty view only for an adapter with zero items and hides it with no adapter; it
     * never touches the progress view, so that stays up until setAdapter.
     */
    private void showState() {
        RecyclerView.Adapter adapter = list.getAdapter();
        empty.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }
}
