/*
 * Checks how ActivityStarter turns paths into started screens, running under Robolectric from a
 * set-up AboutActivity. route passes a path to ActivityStarter.startActivity, and opened then
 * reads the intent the shadow recorded and flattens it into one string. For an intent naming a
 * class, that string holds the class's simple name, its "id" extra and its extra count. For an
 * intent without a component, it holds the action's last segment, the data URI, the target package
 * and the flags.
 */
package ir.elviro.rozbarg.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarterTest {
    private final Activity context = Robolectric.buildActivity(AboutActivity.class).setup().get();

    private String opened() {
        Intent intent = shadowOf(context).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
        // read started activities in order. The replaceAll keeps only the text after the last dot,
        // turning "android.intent.action.VIEW" into "VIEW".
        if (intent.getComponent() == null)
            return intent.getAction().replaceAll(".*\\.", "") + " " + intent.getDataString() + " " + intent.getPackage() + " " + intent.getFlags();
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("id") + " " + intent.getExtras().size();
    }

    private String route(String path) {
        ActivityStarter.startActivity(context, path);
        return opened();
    }

    @Test
    public void pathsOpenTheirScreens() {
        assertEquals("FishDetailActivity 123 1", route("/app/subject/123_abc"));
        assertEquals("KoshkDetailActivity 7 1", route("/palace/7"));
        assertEquals("ChannelDetailActivity 3 1", route("/podcast/3_x"));
        assertEquals("NaghareDetailActivity l2 1", route("/live/l2"));
        assertEquals("MessageBoxActivity 9 1", route("/inbox/9"));
        assertEquals("NewsDetailActivity 5 1", route("/notification/5_n"));
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000). Paths without an app screen
        // open on the site in Chrome, and "about" with no leading slash gives the same URL as
        // "/about".
        assertEquals("VIEW https://site.example/about/us com.android.chrome 268435456", route("/about/us"));
        assertEquals("VIEW https://site.example/about com.android.chrome 268435456", route("about"));
        assertEquals("VIEW http://example.org/a com.android.chrome 268435456", route("http://example.org/a"));

        // no Chrome: any browser
        shadowOf(context.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("b", "b.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ShadowPackageManager manager = shadowOf(context.getPackageManager());
        manager.addActivityIfNotPresent(browser);
        manager.addIntentFilterForActivity(browser, filter);
        assertEquals("VIEW https://site.example/x null 268435456", route("/x"));
    }

    @Test
    public void detailShortcutsSendColourOnlyWhenSet() {
        ActivityStarter.goToFishDetail(context, "12", 0);
        assertEquals("FishDetailActivity 12 1", opened());
        // A colour of 0 sends no extra, as the count of 1 above shows, while any other value, here
        // -24804, is sent as "color".
        ActivityStarter.goToFishDetail(context, "12", -24804);
        assertEquals(-24804, shadowOf(context).getNextStartedActivity().getIntExtra("color", 0));
        ActivityStarter.goToKoshkDetail(context, "7");
        assertEquals("KoshkDetailActivity 7 1", opened());
    }
}
