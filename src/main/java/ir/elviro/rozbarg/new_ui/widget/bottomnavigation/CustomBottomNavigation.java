/*
 * Keeps two lists, models and cells, that add fills in step, so a cell's index is also its model's
 * index. The marked cell follows shownId: show sets it and calls mark to restyle every cell, and
 * performClick goes through show before calling the click listener. A tap on a cell reports a
 * reselect when its id is the shown one, and otherwise acts as performClick. show may come before
 * add, since each add calls mark and a cell whose id is already shown is marked as soon as it is
 * added.
 */
package ir.elviro.rozbarg.new_ui.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

import java.util.ArrayList;

/**
 * The bottom bar: a row of cells, each with an icon and a text, the shown one marked.
 */
public class CustomBottomNavigation extends LinearLayout {
    private final ArrayList<Model> models = new ArrayList<>();
    private final ArrayList<View> cells = new ArrayList<>();
    /**
     * -1 marks no cell until show is called, unless a model itself uses -1 as its id.
     */
    private int shownId = -1;
    private OnClickMenuListener clickListener;
    private OnShowListener showListener;
    private OnReselectListener reselectListener;

    public CustomBottomNavigation(Context context) {
        this(context, null);
    }

    public CustomBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        View cell = inflate(getContext(), R.layout.cv_bottom_navigation_cell, null);
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(model.icon);
        ((TextViewEx) cell.findViewById(R.id.text)).setText(model.text);
        // Taken before the model and cell are added, so it is the new cell's position in both
        // lists; the tap looks its model up by this index when it happens.
        final int index = cells.size();
        cell.setOnClickListener(view -> {
            if (models.get(index).getId() == shownId) {
                if (reselectListener != null)
                    reselectListener.onReselectItem(models.get(index));
            } else {
                performClick(index);
            }
        });
        models.add(model);
        cells.add(cell);
        // Width 0 with weight 1 gives every cell an equal share of the bar's width.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mark();
    }

    /**
     * Marks the cell whose model has this id (an unknown id marks none) and calls the show
     * listener. The mark changes at once, with or without anim.
     */
    public void show(int id, boolean anim) {
        shownId = id;
        // mark runs before the show listener, so the listener already sees the new cell marked.
        mark();
        // The loop does not stop at the first match, so with duplicate ids the show listener is
        // called once for each matching model.
        for (Model model : models) {
            if (model.getId() == id && showListener != null)
                showListener.onShowItem(model);
        }
    }

    /**
     * Acts as a tap on the cell at cellIndex that always switches: marks it and calls the click
     * listener.
     */
    public void performClick(int cellIndex) {
        // A cellIndex outside 0 to the cell count minus 1 throws IndexOutOfBoundsException.
        Model model = models.get(cellIndex);
        show(model.getId(), true);
        if (clickListener != null)
            clickListener.onClickItem(model);
    }

    public ArrayList<View> getCells() {
        return cells;
    }

    public void setTextTypeface(Typeface typeface) {
        // Only cells added so far get the typeface; cells added later keep the one from their
        // layout.
        for (View cell : cells)
            ((TextViewEx) cell.findViewById(R.id.text)).setTypeface(typeface);
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        this.clickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setOnReselectListener(OnReselectListener listener) {
        this.reselectListener = listener;
    }

    /**
     * Restyles every cell, not only the old and new marked ones: the shown cell gets a full-alpha
     * icon and the primary text color, every other cell a half-alpha icon and the description
     * color.
     */
    private void mark() {
        int on = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        int off = ContextCompat.getColor(getContext(), R.color.home_text_color_desc);
        for (int i = 0; i < cells.size(); i++) {
            boolean shown = models.get(i).getId() == shownId;
            cells.get(i).setSelected(shown);
            cells.get(i).findViewById(R.id.icon).setAlpha(shown ? 1f : 0.5f);
            ((TextViewEx) cells.get(i).findViewById(R.id.text)).setTextColor(shown ? on : off);
        }
    }

    /**
     * A cell: its id, icon and text.
     */
    public static class Model {
        private final int id;
        private final int icon;
        private final String text;

        public Model(int id, int icon, String text) {
            this.id = id;
            this.icon = icon;
            this.text = text;
        }

        public int getId() {
            return id;
        }
    }

    public interface OnClickMenuListener {
        void onClickItem(Model model);
    }

    public interface OnShowListener {
        void onShowItem(Model model);
    }

    public interface OnReselectListener {
        void onReselectItem(Model model);
    }
}
