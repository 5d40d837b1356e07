package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast collection of the podcasts page: its title and its podcasts.
 */
public class PodcastFirstPageItem {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("podcasts")
    private List<Podcast> podcasts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A collection without podcasts gives an empty list.
     */
    public List<Podcast> getPodcasts() {
        return podcasts == null ? new ArrayList<>() : podcasts;
    }

    /**
     * One podcast of a collection.
     */
    public static class Podcast {
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("image")
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
