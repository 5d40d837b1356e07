package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

import com.google.gson.annotations.SerializedName;

/**
 * A part of a live that the server sends as an id and a title. The category, producer, sponsor,
 * subject and type of a live are each one of these.
 */
public class LiveTitledItem {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
