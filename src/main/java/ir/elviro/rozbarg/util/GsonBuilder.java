package ir.elviro.rozbarg.util;

import com.google.gson.Gson;

/**
 * One Gson shared by the app.
 */
public class GsonBuilder {
    private static Gson gson;

    public static Gson getInstance() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }
}
