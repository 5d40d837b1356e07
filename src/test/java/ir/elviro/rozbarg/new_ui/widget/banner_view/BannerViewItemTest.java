/*
 * On a 360x640dp xhdpi screen, 720 px wide, the home activity loads five banner groups from the
 * local server. The test checks each group's computed size, a banner click opening its detail
 * activity, and the first group's slider advancing over time and wrapping. The helpers fetch a
 * group's first view, click and name the started activity, and advance the looper to read the
 * visible slide.
 */
package ir.elviro.rozbarg.new_ui.widget.banner_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerViewItemTest {
    private StandInServer server;
    private HomeActivityTiles activity;
    private ViewGroup banners;

    private View group(int index) {
        // Each banner item wraps its content in container, and the group's view is that
        // container's first child.
        return ((BannerViewItem) banners.getChildAt(index)).container.getChildAt(0);
    }

    private String opened(View view) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Strips the package from the class name, giving for example "KoshkDetailActivity 7".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("id");
    }

    private int slideAfter(LinearLayoutManager manager, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return manager.findFirstVisibleItemPosition();
    }

    @Test
    public void homePageShowsBannerGroups() throws Exception {
        server = Backend.standIn();
        activity = Robolectric.buildActivity(HomeActivityTiles.class).setup().get();
        banners = activity.findViewById(R.id.banners);
        Backend.waitFor(() -> banners.getChildCount() == 5);
        // 720px less 2 x 16dp: 656, twice the 328 design width
        assertEquals(100, group(1).getLayoutParams().height);
        assertEquals(160, group(2).getLayoutParams().height);
        // The third group spans the full 656 px width at a height of 280.
        assertEquals("656x280", group(3).getLayoutParams().width + "x" + group(3).getLayoutParams().height);
        LinearLayoutCompat pair = (LinearLayoutCompat) group(4);
        assertEquals(LinearLayoutCompat.HORIZONTAL, pair.getOrientation());
        // The second view of the horizontal pair takes half the width, 328 px, at 140 high.
        assertEquals("328x140", pair.getChildAt(1).getLayoutParams().width + "x" + pair.getChildAt(1).getLayoutParams().height);
        assertEquals("KoshkDetailActivity 7", opened(group(2)));

        RecyclerView slider = (RecyclerView) group(0);
        LinearLayoutManager manager = (LinearLayoutManager) slider.getLayoutManager();
        // Looper time adds up across calls. The slider is still on slide 0 at 3.9 s, on 1 at 4.9 s
        // and on 2 at 8.9 s, and wraps back to 0 at 12.9 s.
        assertEquals(0, slideAfter(manager, 3900));
        assertEquals(1, slideAfter(manager, 1000));
        assertEquals(2, slideAfter(manager, 4000));
        assertEquals(0, slideAfter(manager, 4000));
        assertEquals("FishDetailActivity 12", opened(slider.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image)));
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
