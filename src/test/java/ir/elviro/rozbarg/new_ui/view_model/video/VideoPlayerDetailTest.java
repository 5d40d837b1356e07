/*
 * Tests the video player activity, which is built from a JSON data extra holding id, title, path
 * and internal_link. It shows the title and resumes from the saved position. The play button
 * toggles playback, and the position survives a rotation and is saved on back. A non-internal path
 * opens a browser and finishes instead. The media type follows the file extension, and a name
 * found in Downloads plays through the app's content provider. start only creates the activity, so
 * callers drive the rest of its lifecycle.
 */
package ir.elviro.rozbarg.new_ui.view_model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.util.PrefManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerDetailTest {

    private static ActivityController<VideoPlayerDetail> start(String path, boolean internal) {
        return Robolectric.buildActivity(VideoPlayerDetail.class, new Intent().putExtra("data",
                "{\"id\":\"a1\",\"title\":\"کلیپ\",\"path\":\"" + path + "\",\"internal_link\":" + internal + "}")).create();
    }

    private static String source(Player player) {
        // The string ends in "null" whenever no mime type was set on the item.
        MediaItem.PlaybackProperties source = player.getCurrentMediaItem().playbackProperties;
        return source.uri + " " + source.mimeType;
    }

    @Test
    public void playsFromSavedPositionSavedOnBack() {
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        // 12000 ms saved under a1 beforehand must be where playback starts.
        prefs.setMediaPos("a1", 12000);
        ActivityController<VideoPlayerDetail> controller = start("http://127.0.0.1/v/a.mp4", true).start().resume();
        VideoPlayerDetail activity = controller.get();
        Player player = ((PlayerView) activity.findViewById(R.id.player)).getPlayer();
        assertEquals("کلیپ", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("http://127.0.0.1/v/a.mp4 null", source(player));
        assertEquals(12000, player.getCurrentPosition());
        View play = activity.findViewById(R.id.play);
        play.performClick();
        assertEquals(false, player.getPlayWhenReady());
        // The two clicks check that the button flips playWhenReady off and then back on.
        play.performClick();
        assertEquals(true, player.getPlayWhenReady());
        player.seekTo(34000);
        // Switching to landscape and applying the configuration change must keep the 34000 ms
        // seek.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(34000, player.getCurrentPosition());
        activity.onBackPressed();
        assertEquals(34000, prefs.getMediaPos("a1"));

        activity = start("/p", false).get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://site.example/p", browser.getAction() + " " + browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static String sourceOf(String name) {
        ActivityController<VideoPlayerDetail> controller = start("http://127.0.0.1/v/" + name, true).start();
        String source = source(((PlayerView) controller.get().findViewById(R.id.player)).getPlayer());
        // Stopping and destroying each activity lets the next call start from a fresh player.
        controller.stop().destroy();
        return source;
    }

    @Test
    public void sourceFollowsFileType() throws Exception {
        assertEquals("http://127.0.0.1/v/a.mp3 null", sourceOf("a.mp3"));
        assertEquals("http://127.0.0.1/v/a.m3u8 application/x-mpegURL", sourceOf("a.m3u8"));
        // .mp3 gets no explicit type, .m3u8 gets the HLS type, and a name without an extension is
        // treated as DASH.
        assertEquals("http://127.0.0.1/v/a application/dash+xml", sourceOf("a"));
        // Robolectric puts Downloads outside the storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "s.mp4").createNewFile());
        // Once s.mp4 exists in Downloads, the same name resolves to the provider's content URI
        // instead of the http path.
        assertEquals("content://ir.elviro.rozbarg.provider/downloads/s.mp4 null", sourceOf("s.mp4"));
    }
}
