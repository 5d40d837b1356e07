package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner: its image and the path a tap opens.
 */
public class BannerItem {

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("path")
    private String path;

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
