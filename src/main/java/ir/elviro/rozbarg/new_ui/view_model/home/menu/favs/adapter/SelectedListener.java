package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;

/**
 * Taps on a folder cell: the cell itself, its edit button and its delete button.
 */
public interface SelectedListener {

    void onItemClickListener(FavFolderItem item);

    void onItemEditListener(FavFolderItem item);

    void onItemDeleteListener(FavFolderItem item);
}
