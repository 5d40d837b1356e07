/*
 * Feeds a banner slider from one BannerParentItem: each of its banner items becomes a page showing
 * the item's thumbnail, and a tap opens the item's path through ActivityStarter. The image size is
 * fixed when a holder is created, not on each bind, since it depends only on the screen width.
 */
package ir.elviro.rozbarg.new_ui.widget.banner_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerItem;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.UiUtils;

/**
 * The pages of a banner slider, one image a page, sized like a large banner: the screen width
 * less 16dp per side, and 140 over 328 of that high.
 */
public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.ViewHolder> {
    private final ParentActivity activity;
    private final BannerParentItem item;

    public BannerListAdapter(ParentActivity activity, BannerParentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_banner_slider, parent, false);
        AppCompatImageView image = view.findViewById(R.id.image);
        // For a 1080px screen at density 3, 16dp is 48px, so width is 1080 - 96 = 984 and height
        // is 140 * 984 / 328 = 420; multiplying before dividing keeps integer math from rounding
        // 140 / 328 down to 0.
        int width = activity.getScreenWidth() - UiUtils.dpToPx(activity, 16) * 2;
        image.setLayoutParams(new FrameLayout.LayoutParams(width, 140 * width / 328));
        // FIT_XY stretches the image to the exact box, so a thumbnail of another ratio is
        // distorted rather than cropped.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ViewHolder(view, image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BannerItem bannerItem = item.getBannerItems().get(position);
        // Clearing first keeps a recycled page from showing the previous banner while the new
        // thumbnail loads.
        holder.image.setImageDrawable(null);
        UiUtils.loadImageRoundCorners(activity, holder.image, bannerItem.getThumb());
        holder.image.setOnClickListener(view -> ActivityStarter.startActivity(activity, bannerItem.getPath()));
    }

    @Override
    public int getItemCount() {
        return item.getBannerItems().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView image;

        ViewHolder(View view, AppCompatImageView image) {
            super(view);
            this.image = image;
        }
    }
}
