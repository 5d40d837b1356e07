package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace;

import android.content.Context;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The favourites screen as its presenter sees it. Every result arrives on the main thread.
 */
public interface FavsIFace {

    Context getContext();

    /**
     * Per category: the folder count at index 0, the favourite count at index 1.
     */
    void pageCountReceive(HashMap<ExtraItemType, ArrayList<Integer>> pageCount);

    void folderInTypeReceive(List<FavFolderItem> items);

    void favDataReceive(List<Fav> items);
}
