package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.IFace;

import ir.elviro.rozbarg.database.model.LivesItem;

import java.util.List;

/**
 * The lives page as its presenter sees it.
 */
public interface NaghareFragmentIFace {
    /**
     * One page of lives; an empty list when the call failed or the page holds none.
     */
    void receiveLiveItems(List<LivesItem> data);
}
