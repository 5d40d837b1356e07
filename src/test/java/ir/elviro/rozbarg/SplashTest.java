/*
 * Tests Splash, the launcher activity, by building it from the launcher intent and stepping
 * Robolectric's main looper to see where it navigates. launch first resets the app singletons and
 * checks that Splash is the first activity resolved for the launcher intent, then builds it
 * through setup. after idles the looper for a given span and returns the next started intent, or
 * null. The cases cover a new user, a stored token, no network, and an old file left at the
 * database path.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.intro.IntroActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<Splash> launch(Intent extras) throws Exception {
        Backend.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Fails at once if the first launcher entry is not Splash, because every case builds
        // Splash directly.
        assertEquals(Splash.class.getName(), found.get(0).activityInfo.name);
        // Extras given by the caller ride on the launcher intent, so a test can check that Splash
        // passes them on.
        launcher.setClassName(context, found.get(0).activityInfo.name).putExtras(extras);
        return Robolectric.buildActivity(Splash.class, launcher).setup();
    }

    private Intent after(Splash splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Robolectric's getNextStartedActivity removes the intent it returns, so a later call with
        // no new start returns null.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserSeesVersionThenIntro() throws Exception {
        Splash splash = launch(new Intent()).get();
        assertEquals(context.getString(R.string.ver) + " 2.0.8", ((TextView) splash.findViewById(R.id.ver)).getText().toString());
        // The subscription to the all topic already exists right after setup, before any delay has
        // passed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        // 4900 ms falls short of the splash delay, so nothing has started yet. The next 200 ms
        // bring the total to 5100 ms, which crosses it.
        assertNull(after(splash, 4900));
        assertEquals(IntroActivity.class.getName(), after(splash, 200).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserGoesHomeWithExtras() throws Exception {
        // A stored token makes Splash choose the home screen rather than the intro.
        context.getSharedPreferences("rozbarg", Context.MODE_PRIVATE).edit().putString("token", "t0k3n").commit();
        Splash splash = launch(new Intent().putExtra("ex", "trace")).get();
        Intent home = after(splash, 5000);
        assertEquals(HomeActivityTiles.class.getName(), home.getComponent().getClassName());
        assertEquals("trace", home.getStringExtra("ex"));
        // Besides forwarding the ex extra, Splash adds id, date and color, and these fixed values
        // pin them down.
        assertEquals("ml0wd39bkw5pkzna", home.getStringExtra("id"));
        assertEquals("1399/12/07", home.getStringExtra("date"));
        assertEquals(-24804, home.getIntExtra("color", 0));
    }

    @Test
    public void offlineShowsRefreshThatTriesAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the device appear offline. The original info is kept so it
        // can be restored before the retry.
        shadowOf(manager).setActiveNetworkInfo(null);
        Splash splash = launch(new Intent()).get();
        View refresh = splash.findViewById(R.id.refresh);
        // At 5000 ms Splash has started nothing and refresh is still hidden. It becomes visible
        // within the next 2000 ms, so by 7000 ms in total, and the activity stays open.
        assertNull(after(splash, 5000));
        assertEquals(View.GONE, refresh.getVisibility());
        after(splash, 2000);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertFalse(splash.isFinishing());

        // With the network back, clicking refresh hides the button and starts the intro at once,
        // with no looper idling and no second splash delay.
        shadowOf(manager).setActiveNetworkInfo(online);
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseOfAnOldVersionIsDeletedOnce() throws Exception {
        File database = context.getDatabasePath("database");
        database.getParentFile().mkdirs();
        // A plain file holding the text old is placed where the app's database lives.
        Files.write(database.toPath(), "old".getBytes());
        launch(new Intent());
        // The check passes if the file is gone or its content no longer reads old, and the version
        // preference then holds 147.
        assertFalse(database.exists() && new String(Files.readAllBytes(database.toPath())).equals("old"));
        assertEquals(147, context.getSharedPreferences("rozbarg", Context.MODE_PRIVATE).getInt("version", 0));

        // The second launch finds the stored version and must keep the database. The Fav inserted
        // between the two launches is still read back among the unsynced rows.
        Fav fav = new Fav();
        // Room queries go through Backend.off because Room rejects plain queries on the main
        // thread.
        Backend.off(() -> Database.getInstance(context).DaoAccess().insertFav(fav));
        launch(new Intent());
        assertEquals(fav.getID(), Backend.off(() -> Database.getInstance(context).DaoAccess().getNotSyncFav()).get(0).getID());
    }
}
