package ir.elviro.rozbarg.new_ui.view_model.home.IFace;

import android.content.Context;

import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;

/**
 * The home screen as its presenter sees it.
 */
public interface HomeIFace {
    Context getContext();

    void hasNewVersion(UpdateResult updateResult);

    void newNotificationCount(int count);

    void setProducerLink(String link);

    /**
     * shamsi is a Jalali date "y/m/d".
     */
    void dateSelected(String shamsi);

    CalenderView getCalenderView();
}
