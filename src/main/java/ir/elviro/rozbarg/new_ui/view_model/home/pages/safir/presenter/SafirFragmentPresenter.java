package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.new_ui.service.web_service.ResultModel;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace.SafirFragmentIFace;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the podcast collections for the podcasts page. The view is the fragment itself, which
 * also gives the context.
 */
public class SafirFragmentPresenter {
    private final SafirFragmentIFace iface;

    public SafirFragmentPresenter(SafirFragmentIFace iface) {
        this.iface = iface;
    }

    /**
     * Hands the collections to the page; a failed call, or data that does not map, hands an empty
     * list. An answer that comes after the fragment lost its view is dropped.
     */
    public void getPodcastCollection() {
        Fragment fragment = (Fragment) iface;
        Context context = fragment.requireContext();
        WebServiceCaller.getInstance(context).call(WebService.getInstance(context).getPodcastCollection(), result -> {
            if (fragment.getView() == null)
                return;
            List<PodcastFirstPageItem> items = new ArrayList<>();
            if (result instanceof ResultModel && ((ResultModel) result).isStatus()) {
                try {
                    items = GsonBuilder.getInstance().fromJson(((ResultModel) result).getData().toString(),
                            new TypeToken<List<PodcastFirstPageItem>>() {
                            }.getType());
                } catch (Exception ignored) {
                }
            }
            iface.receiveChannelsList(items);
        });
    }
}
