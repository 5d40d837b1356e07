package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

/**
 * An attachment played by VideoPlayerDetail, mapped by Gson from the JSON of its "data" extra.
 */
public class AttachmentItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("path")
    private String path;

    /**
     * True when the path is media the app plays itself; otherwise it is opened in a browser.
     */
    @SerializedName("internal_link")
    private boolean internalLink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isInternalLink() {
        return internalLink;
    }
}
