package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model;

import ir.elviro.rozbarg.database.model.Fav;

/**
 * A folder with the number of favourites in it.
 */
public class FavFolderItem {
    private final Fav folder;
    private final int count;

    public FavFolderItem(Fav folder, int count) {
        this.folder = folder;
        this.count = count;
    }

    public Fav getFolder() {
        return folder;
    }

    public int getCount() {
        return count;
    }
}
