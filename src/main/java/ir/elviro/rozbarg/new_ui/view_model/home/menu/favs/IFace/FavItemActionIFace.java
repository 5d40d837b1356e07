package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace;

import ir.elviro.rozbarg.database.model.Fav;

/**
 * Actions on one row of a folder's favourites.
 */
public interface FavItemActionIFace {

    void deleteItem(Fav item);

    void openItem(Fav item);
}
