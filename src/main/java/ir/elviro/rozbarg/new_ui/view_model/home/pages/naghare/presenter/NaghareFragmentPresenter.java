package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.service.web_service.ResultModel;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.IFace.NaghareFragmentIFace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Loads pages of lives for the lives page. The view is the fragment itself, which also gives the
 * context.
 */
public class NaghareFragmentPresenter {
    private final NaghareFragmentIFace iface;

    public NaghareFragmentPresenter(NaghareFragmentIFace iface) {
        this.iface = iface;
    }

    /**
     * Asks for one page of current (recent) or ended lives. Elements that do not map are left
     * out; a failed call hands an empty list. An answer that comes after the fragment lost its
     * view is dropped.
     */
    public void getAllLiveItem(boolean recent, int page) {
        Fragment fragment = (Fragment) iface;
        Context context = fragment.requireContext();
        WebServiceCaller.getInstance(context).call(WebService.getInstance(context).getLives(recent, page), result -> {
            if (fragment.getView() == null)
                return;
            List<LivesItem> items = new ArrayList<>();
            if (result instanceof ResultModel && ((ResultModel) result).isStatus()) {
                JSONArray data = (JSONArray) ((ResultModel) result).getData();
                for (int i = 0; i < data.length(); i++) {
                    LivesItem item = LivesItem.fromJson(data.optJSONObject(i));
                    if (item != null)
                        items.add(item);
                }
            }
            iface.receiveLiveItems(items);
        });
    }
}
