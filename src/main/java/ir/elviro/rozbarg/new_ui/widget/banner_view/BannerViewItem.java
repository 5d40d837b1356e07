/*
 * A FrameLayout that renders one banner group into a vertical container inflated from
 * row_banner_root. setData picks the form: more than one item, unless the type is TwoMid, gives a
 * horizontal slider that scrolls itself; otherwise a single image of a height set by type, or a
 * TwoMid row of images that share its width. setImageLayout sizes each image from the activity's
 * screen width, loads its thumbnail with round corners and opens the item's path on click. setData
 * must run after construction, because sizing needs its activity.
 */
package ir.elviro.rozbarg.new_ui.widget.banner_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerItem;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.BannerWidgetType;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.GravitySnapHelper;
import ir.elviro.rozbarg.util.UiUtils;

public class BannerViewItem extends FrameLayout {
    /**
     * All constructors chain to the three-argument one, which sets this before initView inflates
     * with it.
     */
    Context context;

    public BannerViewItem(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public BannerViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BannerViewItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public LinearLayoutCompat container;

    public void initView() {
        inflate(context, R.layout.row_banner_root, this);
        container = findViewById(R.id.root);
    }

    ParentActivity mActivity;

    /**
     * Each call appends a new row to container; rows added earlier stay.
     */
    public void setData(ParentActivity activity, BannerParentItem item) {
        mActivity = activity;
        // Types not named in the switch add nothing.
        if (item.getBannerItems().size() > 1 && item.getBannerWidgetType() != BannerWidgetType.TwoMid) {
            showSlider(item);
        } else {
            switch (item.getBannerWidgetType()) {
                case Thin:
                    createThinView(item);
                    break;
                case Mid:
                    createMidView(item);
                    break;
                case Large:
                    createLargeView(item);
                    break;
                case TwoMid:
                    createTwoMidView(item);
                    break;
            }
        }
    }

    private void createThinView(BannerParentItem item) {
        View view = inflate(context, R.layout.row_banner_single, null);
        AppCompatImageView img = view.findViewById(R.id.image);
        setImageLayout(img, 50, item.getBannerItems().get(0), 0);
        container.addView(view);
    }

    private void createMidView(BannerParentItem item) {
        View view = inflate(context, R.layout.row_banner_single, null);
        AppCompatImageView img = view.findViewById(R.id.image);
        setImageLayout(img, 80, item.getBannerItems().get(0), 0);
        container.addView(view);
    }

    private void createLargeView(BannerParentItem item) {
        View view = inflate(context, R.layout.row_banner_single, null);
        AppCompatImageView img = view.findViewById(R.id.image);
        setImageLayout(img, 140, item.getBannerItems().get(0), 0);
        container.addView(view);
    }

    private void createTwoMidView(BannerParentItem item) {
        View view = inflate(context, R.layout.row_banner_twice, null);
        LinearLayoutCompat root = view.findViewById(R.id.root);
        for (BannerItem bannerItem : item.getBannerItems()) {
            AppCompatImageView img = new AppCompatImageView(mActivity);
            root.addView(img);
            // 3 dp instead of the 15 dp default margin, which setImageLayout would apply for 0.
            setImageLayout(img, 70, bannerItem, UiUtils.dpToPx(mActivity, 3));
            // The items share the row's width.
            img.getLayoutParams().width /= item.getBannerItems().size();
        }
        container.addView(view);
    }

    private void showSlider(BannerParentItem item) {
        View view = inflate(context, R.layout.row_list, null);
        RecyclerView list = view.findViewById(R.id.list);
        try {
            // Failures attaching the snap helper are ignored, and the list then scrolls without
            // snapping.
            new GravitySnapHelper(Gravity.START).attachToRecyclerView(list);
        } catch (Exception e) {
        }
        // Reverse layout places the first item at the end side of the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new BannerListAdapter(mActivity, item));
        // auto-advance the slider every 4 seconds, wrapping to the start
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = layoutManager.findFirstVisibleItemPosition();
                // Wraps around: with 3 items, first visible position 2 scrolls to (2+1)%3 = 0.
                list.smoothScrollToPosition((pos + 1) % list.getAdapter().getItemCount());
                // Posts itself again, so it keeps advancing every 4000 ms while the list's handler
                // runs.
                list.postDelayed(this, 4000);
            }
        }, 4000);
        container.addView(view);
    }

    private void setImageLayout(AppCompatImageView img, int height, BannerItem item, int margin) {
        // 0 means "use the 15 dp default", so a caller cannot ask for no bottom margin.
        if (margin == 0)
            margin = UiUtils.dpToPx(mActivity, 15);
        int width = mActivity.getScreenWidth() - UiUtils.dpToPx(mActivity, 16) * 2;
        // Height scales with width against a 328-unit design width, using integer division: a 1080
        // px screen at density 3 gives width 1080 − 96 = 984, and a Mid height of 80 gives 80 ×
        // 984 / 328 = 240 px.
        int px = height * width / 328;
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(width, px);
        layoutParams.bottomMargin = margin;
        img.setLayoutParams(layoutParams);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        UiUtils.loadImageRoundCorners(mActivity, img, item.getThumb());
        img.setOnClickListener(view -> ActivityStarter.startActivity(mActivity, item.getPath()));
    }
}
