package ir.elviro.rozbarg.new_ui.view_model.home.presenter;

import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.service.web_service.ResultModel;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.IFace.HomeIFace;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches what the home screen shows at start and converts lunar dates. Each answer reaches the
 * view on the main thread; a failed call changes nothing.
 */
public class HomePresenter {
    private final HomeIFace view;

    public HomePresenter(HomeIFace view) {
        this.view = view;
    }

    public void getFullYearCalender() {
        call(service().getYearCalender(), data -> view.getCalenderView().setYearCalender(data));
    }

    public void getNewVersion() {
        call(service().checkVer(), data -> view.hasNewVersion(
                GsonBuilder.getInstance().fromJson(data.getJSONObject(0).toString(), UpdateResult.class)));
    }

    /**
     * The count of new inbox messages.
     */
    public void getNotification() {
        call(service().getInbox(true), data -> view.newNotificationCount(data.length()));
    }

    public void getProducerLink() {
        call(service().getProducerLink(), data -> view.setProducerLink(data.getJSONObject(0).getString("link")));
    }

    /**
     * The server converts the lunar day and month of its current lunar year, so year is not sent.
     */
    public void convertGhamariToShamsi(int year, int month, int day) {
        call(service().convertDay(CalenderHelper.CalenderType.ghamari.ordinal() + 1, month, day),
                data -> view.dateSelected(data.getJSONObject(0).getString("shamsi")));
    }

    private WebService service() {
        return WebService.getInstance(view.getContext());
    }

    private interface DataHandler {
        void onData(JSONArray data) throws JSONException;
    }

    /**
     * Hands the data of a successful answer to the handler; a failed status, an Exception or data
     * without the expected fields is dropped.
     */
    private void call(Callable callable, DataHandler handler) {
        WebServiceCaller.getInstance(view.getContext()).call(callable, result -> {
            if (!(result instanceof ResultModel) || !((ResultModel) result).isStatus())
                return;
            try {
                handler.onData((JSONArray) ((ResultModel) result).getData());
            } catch (JSONException ignored) {
            }
        });
    }
}
