package ir.elviro.rozbarg.database.model;

/**
 * A link of a live: its title, its icon address and the link itself.
 */
public class LiveLinksItem {
    private String title;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
