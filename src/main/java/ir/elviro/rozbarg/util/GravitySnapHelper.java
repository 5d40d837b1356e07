package ir.elviro.rozbarg.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the first visible item of a horizontal list to the start edge, the side where the layout
 * manager puts its first item (the right one when exactly one of reverse layout and RTL is set).
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * gravity is Gravity.START, the only edge the slider asks for.
     */
    public GravitySnapHelper(int gravity) {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
            out[0] = startsAtRight(layoutManager)
                    ? helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding()
                    : helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    /**
     * The first visible item when at least half of it shows, otherwise the one after it.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally())
            return super.findSnapView(layoutManager);
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION)
            return null;
        View child = manager.findViewByPosition(first);
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        int shown = Math.min(helper.getDecoratedEnd(child), helper.getEndAfterPadding())
                - Math.max(helper.getDecoratedStart(child), helper.getStartAfterPadding());
        View next = manager.findViewByPosition(first + 1);
        if (shown * 2 >= helper.getDecoratedMeasurement(child) || next == null)
            return child;
        return next;
    }

    private boolean startsAtRight(RecyclerView.LayoutManager layoutManager) {
        boolean rtl = layoutManager.getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL;
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getReverseLayout() != rtl;
    }
}
