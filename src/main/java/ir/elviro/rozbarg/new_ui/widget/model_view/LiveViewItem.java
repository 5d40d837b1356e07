/*
 * Binds one LivesItem to the cv_live_view_item card. setData fills in the title and image, asks
 * the item for its status before reading the start date and time, and turns their Latin digits
 * into Persian ones. It then picks the status text and colour for the three LiveStatus cases. It
 * also replaces the click listener with one that routes "/live/" plus the item id through
 * ActivityStarter, so rebinding a reused card points it at the new item.
 */
package ir.elviro.rozbarg.new_ui.widget.model_view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.UiUtils;

/**
 * The card of one live: its image, title, Jalali start date and time, and its status. A tap opens
 * the live.
 */
public class LiveViewItem extends FrameLayout {
    private final ImageView image;
    private final TextViewEx title, date, time, status;

    public LiveViewItem(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.cv_live_view_item, this);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        status = findViewById(R.id.status);
    }

    public void setData(ParentActivity activity, LivesItem item) {
        title.setText(item.getTitle());
        // The image loads in the background; on a reused card the old bitmap stays until the new
        // one arrives, and an address that doesn't start with http leaves it untouched.
        UiUtils.loadImage(activity, image, item.getImage());
        // getStatus scales a start given in seconds to milliseconds, so it runs before the date
        // and time are read.
        LivesItem.LiveStatus liveStatus = item.getStatus();
        date.setText(UiUtils.NumberToFarsi(item.getStartDate()));
        time.setText(UiUtils.NumberToFarsi(item.getStartTime()));
        // Each case sets the text and the colour together, so a reused card doesn't keep the
        // previous live's colour with a new label.
        switch (liveStatus) {
            case Queue:
                status.setText(R.string.live_queue);
                status.setTextColor(ContextCompat.getColor(activity, R.color.live_future_color));
                break;
            case Playing:
                status.setText(R.string.live_playing);
                status.setTextColor(ContextCompat.getColor(activity, R.color.live_playing_color));
                break;
            case Ended:
                status.setText(R.string.live_ended);
                status.setTextColor(ContextCompat.getColor(activity, R.color.live_ended_color));
                break;
        }
        // The listener is built on each call and captures this activity and item; the id is
        // appended as it is, so id 7 opens "/live/7".
        setOnClickListener(view -> ActivityStarter.startActivity(activity, "/live/" + item.getId()));
    }
}
