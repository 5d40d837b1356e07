package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

import com.google.gson.annotations.SerializedName;

/**
 * The producer of a live, as the server names it.
 */
public class LiveProducer {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
