/*
 * Wraps the private shared preferences file named rozbarg. getInstance builds a new wrapper on
 * each call, but every wrapper reads and writes the same stored values. Getters fall back to 0, to
 * an empty string, or to 1 for the calendar type when a key was never written. Setters write with
 * apply, which returns before the disk write ends.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.content.SharedPreferences;

import ir.elviro.rozbarg.BuildConfig;

/**
 * The app's stored settings and the signed-in user's profile.
 */
public class PrefManager {
    private static final String PREF_NAME = "rozbarg";
    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public int getVersion() {
        return preferences.getInt("version", 0);
    }

    public void setVersion() {
        // Stores the running build's version code; until this runs once, getVersion returns 0.
        preferences.edit().putInt("version", BuildConfig.VERSION_CODE).apply();
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public String getName() {
        return preferences.getString("name", "");
    }

    public String getNumber() {
        return preferences.getString("number", "");
    }

    public String getImage() {
        return preferences.getString("image", "");
    }

    /**
     * The calendar the user shows days in, as the server numbers it: 1 shamsi, 2 miladi, 3 ghamari.
     */
    public int getCalenderTypeNumber() {
        return preferences.getInt("calender_type", 1);
    }

    public long getLastNewsSync() {
        return preferences.getLong("last_news_sync", 0);
    }

    /**
     * Each media id gets its own key, so id 42 is stored under media_pos_42, and an id never
     * stored starts at 0.
     */
    public int getMediaPos(String id) {
        return preferences.getInt("media_pos_" + id, 0);
    }

    public void setMediaPos(String id, int position) {
        preferences.edit().putInt("media_pos_" + id, position).apply();
    }
}
