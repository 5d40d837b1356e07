package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's calendar: the selected Jalali date, its weekday and month, and that day's
 * occasions from the year calendar. It starts on today. A tap on the date opens the home screen's
 * go-to-date sheet, a tap on the events button its event list.
 */
public class CalenderView extends LinearLayout {
    private final TextViewEx title;
    private final TextViewEx desc;
    private final TextViewEx occasions;
    private JSONArray yearCalender = new JSONArray();
    private int year, month, day;

    public CalenderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.cv_calender_view, this);
        title = findViewById(R.id.date_title);
        desc = findViewById(R.id.date_desc);
        occasions = findViewById(R.id.date_occasions);
        title.setOnClickListener(view -> ((HomeActivityTiles) getContext()).showGoToDialog(year, month, day));
        findViewById(R.id.event_list).setOnClickListener(view -> ((HomeActivityTiles) getContext()).showEventListDialog());
        JalaliCalendar today = new JalaliCalendar();
        daySelectedFromOutside(today.getYear(), today.getMonth(), today.getDay());
    }

    /**
     * The year's occasions as the server sends them: title, shamsi day and month, holiday 0 or 1.
     * The shown day's occasions are shown again from it.
     */
    public void setYearCalender(JSONArray yearCalender) {
        this.yearCalender = yearCalender;
        daySelectedFromOutside(year, month, day);
    }

    /**
     * Shows this Jalali date (month 1-based). A holiday's date is red.
     */
    public void daySelectedFromOutside(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        title.setText(UiUtils.NumberToFarsi(year + "/" + month + "/" + day));
        desc.setText(UiUtils.NumberToFarsi(new JalaliCalendar(year, month, day).getDayOfWeekDayMonthString()));
        StringBuilder text = new StringBuilder();
        boolean holiday = false;
        for (int i = 0; i < yearCalender.length(); i++) {
            JSONObject item = yearCalender.optJSONObject(i);
            if (item == null || item.optInt("day") != day || item.optInt("month") != month || item.optString("title").isEmpty())
                continue;
            text.append(text.length() > 0 ? "\n" : "").append(item.optString("title"));
            holiday |= item.optInt("holiday") == 1;
        }
        occasions.setText(text);
        title.setTextColor(ContextCompat.getColor(getContext(), holiday ? R.color.home_holiday : R.color.black));
    }
}
