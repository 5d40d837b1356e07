package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner group of the home page, one element of the server's /layouts answer.
 */
public class BannerParentItem {

    @SerializedName("widget_type")
    private BannerWidgetType bannerWidgetType;

    @SerializedName("banners")
    private List<BannerItem> bannerItems = new ArrayList<>();

    public List<BannerItem> getBannerItems() {
        return bannerItems;
    }

    public BannerWidgetType getBannerWidgetType() {
        return bannerWidgetType;
    }
}
