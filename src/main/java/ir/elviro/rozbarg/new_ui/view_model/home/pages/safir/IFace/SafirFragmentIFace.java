package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace;

import ir.elviro.rozbarg.model.PodcastFirstPageItem;

import java.util.List;

/**
 * The podcasts page as its presenter sees it.
 */
public interface SafirFragmentIFace {
    /**
     * The podcast collections; an empty list when the call failed.
     */
    void receiveChannelsList(List<PodcastFirstPageItem> items);
}
