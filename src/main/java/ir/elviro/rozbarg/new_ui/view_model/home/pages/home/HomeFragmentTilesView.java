/*
 * Builds the home page from the fragment_home_tiles layout: it moves the activity's single
 * calendar view into the calender_holder and fills the banners layout once the home banner call
 * answers. onViewCreated runs after onCreateView has inflated the layout, so both holders exist
 * when it looks them up. The banner array comes through a LiveData, and each element becomes one
 * BannerParentItem and one BannerViewItem, added in array order.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.widget.banner_view.BannerViewItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.util.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The home page: the activity's calendar view and, below it, one BannerViewItem per banner group.
 */
public class HomeFragmentTilesView extends HomeFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tiles, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes this page is hosted by HomeActivityTiles; any other host throws
        // ClassCastException here.
        HomeActivityTiles activity = (HomeActivityTiles) getActivity();
        // The calendar view belongs to the activity, so it is taken from an older page view first.
        CalenderView calenderView = activity.getCalenderView();
        // A view can have only one parent, and addView on a view that still has one throws
        // IllegalStateException, so the removal has to come first.
        if (calenderView.getParent() != null)
            ((ViewGroup) calenderView.getParent()).removeView(calenderView);
        ((ViewGroup) view.findViewById(R.id.calender_holder)).addView(calenderView);

        LinearLayout banners = view.findViewById(R.id.banners);
        // A new LiveData for each created view, so an answer to a call made for an earlier view
        // never reaches this one.
        MutableLiveData<JSONArray> liveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(activity).call(WebService.getInstance(activity).getHomeBanner(), liveData);
        // Observing with the view's lifecycle owner, not the fragment, removes the observer when
        // this view is destroyed, so no banner is added to a detached layout.
        liveData.observe(getViewLifecycleOwner(), data -> {
            for (int i = 0; i < data.length(); i++) {
                try {
                    // An element that is not a JSON object makes getJSONObject throw; only that
                    // element is skipped and the rest still show.
                    BannerParentItem item = GsonBuilder.getInstance().fromJson(data.getJSONObject(i).toString(), BannerParentItem.class);
                    BannerViewItem bannerView = new BannerViewItem(activity);
                    bannerView.setData(activity, item);
                    banners.addView(bannerView);
                } catch (JSONException ignored) {
                }
            }
        });
    }
}
