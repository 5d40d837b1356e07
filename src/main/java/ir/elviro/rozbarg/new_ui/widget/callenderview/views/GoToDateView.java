/*
 * Builds a go-to-date picker from the cv_go_to_date layout, with three number pickers for year,
 * month and day and a radio group for the calendar kind. The constructor fixes the picker ranges
 * and wires the cancel and ok buttons to the callback. Ok reads the three picker values and maps
 * the checked radio button to a CalenderType at the moment of the tap. setCurrent only moves the
 * pickers, so the values handed on are whatever the user left them at.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.util.CalenderHelper;

/**
 * Picks a year, a month (1 to 12), a day and a calendar type, then hands them to the callback.
 */
public class GoToDateView extends LinearLayout {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final RadioGroup type;
    /**
     * Null until setCallback runs; both button listeners call it directly, so it has to be set
     * before the view can be tapped.
     */
    private GoToDateCallBack callback;

    public GoToDateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.cv_go_to_date, this);
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        day = findViewById(R.id.day);
        type = findViewById(R.id.calender_type);
        // The year range holds the current year of each of the three calendars.
        year.setMinValue(1300);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        // The day range does not follow the chosen month or calendar, so month 12 with day 31 is
        // passed on exactly as picked.
        day.setMinValue(1);
        day.setMaxValue(31);
        findViewById(R.id.cancel).setOnClickListener(view -> callback.onCancel());
        findViewById(R.id.ok).setOnClickListener(view ->
                callback.onDateSelected(year.getValue(), month.getValue(), day.getValue(), getCalenderType()));
    }

    /**
     * Moves only the three pickers and leaves the calendar radio button as it is, so the caller
     * must pass values in the calendar that is already checked.
     */
    public void setCurrent(int year, int month, int day) {
        this.year.setValue(year);
        this.month.setValue(month);
        this.day.setValue(day);
    }

    public void setCallback(GoToDateCallBack callback) {
        this.callback = callback;
    }

    private CalenderHelper.CalenderType getCalenderType() {
        // No checked button gives -1, which matches neither id below, so it falls to shamsi like
        // any other id.
        int checked = type.getCheckedRadioButtonId();
        if (checked == R.id.type_miladi)
            return CalenderHelper.CalenderType.miladi;
        if (checked == R.id.type_ghamari)
            return CalenderHelper.CalenderType.ghamari;
        return CalenderHelper.CalenderType.shamsi;
    }

    public interface GoToDateCallBack {
        void onCancel();

        /**
         * month is 1-based, in the chosen calendar.
         */
        void onDateSelected(int year, int month, int day, CalenderHelper.CalenderType calenderType);
    }
}
