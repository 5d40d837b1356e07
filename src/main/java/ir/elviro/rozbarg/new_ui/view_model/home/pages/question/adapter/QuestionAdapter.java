/*
 * Shows QuestionItem rows as cards in a RecyclerView, each card tinted with the item's colour,
 * with an icon picked by the item's type and a badge when the item is recommended. Callers fill
 * the list through one of the constructors and later replace, extend or empty it with rebind, add
 * or clear. A tap on the row goes to the optional ClickListener, while a tap on the card opens a
 * bottom sheet with the item's details. In grid mode each card gets a fixed width and margins.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.ClickListener;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; the second constructor stores the
     * caller's list here as is, so changes made to that list elsewhere show up on the next bind.
     */
    private ArrayList<QuestionItem> mItems = new ArrayList<>();
    private ParentActivity mActivity;
    /**
     * When true, each bound card is resized to 70% of the screen width; only the fromProfile
     * constructor sets it.
     */
    boolean gridView = false;

    private ClickListener clickListener;

    /**
     * Keeps only the QuestionItem entries of a mixed list and drops anything else; a null list
     * gives an empty adapter, and no click listener is set.
     */
    public QuestionAdapter(ParentActivity activity, ArrayList<Object> it) {
        this.mActivity = activity;
        if (it != null) {
            mItems = new ArrayList<>();
            for (Object o : it) {
                if (o instanceof QuestionItem)
                    mItems.add((QuestionItem) o);
            }
        } else {
            mItems = new ArrayList<>();
        }
    }

    public QuestionAdapter(ParentActivity activity, ArrayList<QuestionItem> it,
                           ClickListener listener) {
        this.mActivity = activity;
        mItems = it != null ? it : new ArrayList<QuestionItem>();
        clickListener = listener;
    }

    public QuestionAdapter(ParentActivity activity, ArrayList<Object> it, boolean fromProfile) {
        this.mActivity = activity;
        if (it != null) {
            mItems = new ArrayList<>();
            for (Object o : it) {
                if (o instanceof QuestionItem)
                    mItems.add((QuestionItem) o);
            }
        } else {
            mItems = new ArrayList<>();
        }
        this.gridView = fromProfile;
    }

    public void add(int position, QuestionItem item) {
        if (mItems == null)
            mItems = new ArrayList<>();
        // A position past the end appends instead of throwing, e.g. position 9 on a list of 3 adds
        // at index 3; neither add method notifies the adapter, so the caller must do so.
        if (position > mItems.size())
            mItems.add(item);
        else
            mItems.add(position, item);
    }

    public void add(ArrayList<QuestionItem> list) {
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.addAll(list);
    }

    public void clear() {
        // Removes rows from the front one at a time so each removal is announced with
        // notifyItemRemoved(0) and the RecyclerView can animate it.
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    public void rebind(ArrayList<QuestionItem> list) {
        if (mItems == null)
            mItems = new ArrayList<>();
        if (list == null)
            list = new ArrayList<>();
        // Clearing before copying replaces the adapter's own list in full; a null argument leaves
        // it empty.
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder itemView, final int position) {
        QuestionItem item = mItems.get(position);
        itemView.text.setText(item.getName());
        itemView.text.setTextColor(item.getColor());
        itemView.desc.setText(item.getDescription());
        // The stored image is only a default: CALL, SMS and URL types replace it below, and any
        // other type keeps it.
        itemView.icon.setImageResource(item.getImage());
        itemView.icon.setImageTintList(ColorStateList.valueOf(item.getColor()));
        itemView.cIcon.setImageTintList(ColorStateList.valueOf(item.getColor()));
        switch (item.getType()) {
            case CALL:
                itemView.icon.setImageResource(R.drawable.ic_phone);
                break;
            case SMS:
                itemView.icon.setImageResource(R.drawable.ic_message);
                break;
            case URL:
                itemView.icon.setImageResource(R.drawable.ic_website);
                break;
        }
        itemView.recommended.setVisibility(item.isRecommended() ? View.VISIBLE : View.GONE);

        // Row taps go to the listener given to the second constructor; with the other constructors
        // it is null and the tap does nothing.
        itemView.parentView.setOnClickListener(view -> {
            if (clickListener != null) clickListener.onClickListener(item);
        });
        if (gridView) {
            // Puts 10dp margins on all sides of a card 70% of the screen wide; e.g. on a 1080px
            // screen the card is 756px wide.
            int p = UiUtils.dpToPx(mActivity, 10);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (mActivity.getScreenWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
            frameParams.setMargins(p, p, p, p);
            itemView.root.setLayoutParams(frameParams);
        }
        // Set on every bind so the lambda captures the item now shown at this position, not one
        // from an earlier bind.
        itemView.root.setOnClickListener(view -> showDetailDialog(item));
    }

    /**
     * Opens the detail bottom sheet for the item; the completion callback is empty, so nothing in
     * the adapter changes when the sheet closes.
     */
    private void showDetailDialog(QuestionItem item) {
        DialogHelper.showQuestionBottomSheet(mActivity, item, new OperationListener() {
            @Override
            public void onOperationComplete(Object result) {
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_question, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the card's views once per inflated row so that binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView root;
        protected ImageView icon, cIcon;
        protected TextViewEx text;
        protected TextViewEx desc;
        protected LinearLayoutCompat recommended;
        private View parentView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            root = itemView.findViewById(R.id.root);
            icon = itemView.findViewById(R.id.icon);
            cIcon = itemView.findViewById(R.id.c_icon);
            text = itemView.findViewById(R.id.text);
            desc = itemView.findViewById(R.id.desc);
            recommended = itemView.findViewById(R.id.recommended_view);
        }
    }

}
