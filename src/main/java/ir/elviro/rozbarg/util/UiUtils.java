/*
 * Shared helpers for views: a connectivity check, conversion of Latin digits to Persian ones,
 * dp-to-pixel conversion, the app's typefaces, a background runner and image loading. All
 * background work goes to one cached thread pool, which callOnBackground and the image loaders
 * share. The three image loaders differ only in how they show the decoded bitmap: as it is, with
 * an 8 dp corner radius, or as a circle. Each goes through loadBitmap, which fetches with one
 * OkHttpClient built on first use, off the main thread, and hands the bitmap back through
 * runOnUiThread.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UiUtils {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so a slow download doesn't
     * hold up other tasks.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    /**
     * Built inside the first image task and reused for later downloads.
     */
    private static OkHttpClient imageClient;

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Replaces the Latin digits of the text with Persian ones.
     */
    public static String NumberToFarsi(String text) {
        // Null gives an empty string instead of throwing, so getter results can be passed straight
        // in.
        if (text == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Persian digits follow one another from the Persian zero, so the offset maps each
            // Latin digit to its Persian one: "12:30" becomes "۱۲:۳۰", and every other character
            // passes through.
            builder.append(c >= '0' && c <= '9' ? (char) ('۰' + (c - '0')) : c);
        }
        return builder.toString();
    }

    public static String NumberToFarsi(int number) {
        return NumberToFarsi(String.valueOf(number));
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the screen density and the cast drops the fraction: 3 dp at
        // density 1.5 gives 4.5, stored as 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Runs the call on a background thread and drops its result.
     */
    public static void callOnBackground(Callable callable) {
        // Exceptions thrown by the call stay in the discarded Future and are never reported.
        background.submit(callable);
    }

    public static void loadImage(Activity activity, ImageView image, String url) {
        loadBitmap(activity, url, bitmap -> image.setImageBitmap(bitmap));
    }

    public static void loadImageRoundCorners(Activity activity, ImageView image, String url) {
        loadBitmap(activity, url, bitmap -> {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            // The 8 dp radius is converted to pixels for this screen.
            drawable.setCornerRadius(dpToPx(activity, 8));
            image.setImageDrawable(drawable);
        });
    }

    /**
     * The avatar is the stored profile image address; with none the view keeps its placeholder.
     */
    public static void loadAvatarImage(Activity activity, ImageView image, String url) {
        loadBitmap(activity, url, bitmap -> {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            drawable.setCircular(true);
            image.setImageDrawable(drawable);
        });
    }

    private interface BitmapTarget {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Downloads and decodes the image off the main thread, then hands it over on the main thread.
     * An empty address or a failed download leaves the view as it is.
     */
    private static void loadBitmap(Activity activity, String url, BitmapTarget target) {
        // Only addresses starting with http, https included, are fetched; null, empty or other
        // addresses return at once without touching the view.
        if (url == null || !url.startsWith("http"))
            return;
        background.submit(() -> {
            if (imageClient == null)
                imageClient = new OkHttpClient();
            // Try-with-resources closes the response and frees its connection even when reading
            // the body throws.
            try (Response response = imageClient.newCall(new Request.Builder().url(url).build()).execute()) {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // A non-2xx status and bytes that don't decode as an image both skip the callback.
                if (response.isSuccessful() && bitmap != null)
                    activity.runOnUiThread(() -> target.onLoaded(bitmap));
            }
            // Returning a value makes the lambda a Callable, so the IOException from execute or
            // bytes may be thrown without a catch and ends in the discarded Future.
            return null;
        });
    }
}
