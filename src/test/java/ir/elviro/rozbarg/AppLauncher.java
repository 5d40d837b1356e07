/*
 * Runs the app once, without asserting anything, and records what it ends up showing. It builds
 * Splash from the package's launcher intent while StandInServer listens. It then moves the main
 * looper past the splash delay and builds whatever activity Splash started, reusing that
 * activity's own intent. After about three seconds of waiting, it prints that screen's visible
 * texts and draws its decor view into a PNG. show and collect walk the view tree depth first,
 * skipping every view that is not VISIBLE together with all of its children.
 */
package ir.elviro.rozbarg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (see README): runs the app from its launcher intent against the stand-in
 * server, lets the splash's 5 s pass, prints the screen that shows with its visible texts and
 * saves it as target/screen.png. With -Dsignedin=true a token is stored first, as after a sign-in.
 * Not a test: surefire runs it only when named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = Backend.standIn();
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the signedin property equals true, in any letter
        // case. The token is committed synchronously so it is already stored when Splash is
        // created.
        if (Boolean.getBoolean("signedin"))
            context.getSharedPreferences("rozbarg", Context.MODE_PRIVATE).edit().putString("token", "signed-in-user").commit();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        show(splash);
        // Moves the paused main looper five seconds forward so that the delayed navigation in
        // Splash runs. If Splash started nothing, next is null and the class lookup below throws
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The target class is resolved from the started intent's component, so whichever activity
        // Splash picks is built with the same intent and extras.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Three seconds of real time, alternating 100 ms of looper time with 50 ms sleeps. This
        // lets work on other threads finish and post its results back to the main thread before
        // the capture.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        show(activity);
        View root = activity.getWindow().getDecorView();
        // The decor view was laid out by setup(), and NATIVE graphics mode makes the draw produce
        // real pixels. A width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target directory must
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        server.stop();
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Showing " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, and each kept text goes on its own indented line after the
        // activity name that show prints.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
