/*
 * Plain holder for one event of the event list: its name, day, month, thumbnail, holiday mark and
 * category.
 */
package ir.elviro.rozbarg.model;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.util.CalenderHelper;

/**
 * An event of the event list: its title, day and month, and whether it is a holiday.
 */
public class CalenderEventsItem {
    private CalenderHelper.CalenderType calenderType;
    /**
     * id has no setter here, so it stays null unless written some other way.
     */
    private String id;
    private String name;
    private int day;
    private int month;
    private String thumb;
    /**
     * 1 for a holiday, else 0.
     */
    private int holiday;
    /**
     * Defaults to Taghche and no method here changes it, so getType returns Taghche unless the
     * field is written some other way.
     */
    private ExtraItemType type = ExtraItemType.Taghche;

    public void setCalenderType(CalenderHelper.CalenderType calenderType) {
        this.calenderType = calenderType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    /**
     * Day and month are stored as given; nothing here checks their range.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getHoliday() {
        return holiday;
    }

    /**
     * Any int is kept, and getHoliday returns it unchanged, so values other than 0 and 1 pass
     * through.
     */
    public void setHoliday(int holiday) {
        this.holiday = holiday;
    }

    public ExtraItemType getType() {
        return type;
    }
}
