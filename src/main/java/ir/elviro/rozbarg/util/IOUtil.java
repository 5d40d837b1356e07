/*
 * Reads a whole file from the app's assets into a string.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    /**
     * The whole asset as UTF-8 text, or null when it can't be read.
     */
    public static String loadJSONFromAsset(Activity activity, String fileName) {
        try (InputStream stream = activity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1, so an asset of any size is read in
            // full; an empty asset gives an empty string.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
