package ir.elviro.rozbarg.model;

/**
 * A day of the calendar: its day and month.
 */
public class CalenderItem {
    private int day;
    private int month;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
