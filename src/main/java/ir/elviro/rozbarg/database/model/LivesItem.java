/*
 * Model of one live event, filled by Gson from JSON. fromJson cleans the JSON before Gson maps it,
 * then reads the links by hand. Several getters replace a null field with an empty string or a new
 * object and store it, so callers of those getters get non-null values. startDate and endDate may
 * be in seconds or milliseconds, judged by the digit count of startDate. The date and time getters
 * convert a local value, while getStatus and getRemainTime rewrite both fields in milliseconds,
 * and later calls then read them that way.
 */
package ir.elviro.rozbarg.database.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveCategory;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveProducer;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveSponsor;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveSubject;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveType;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivesItem extends ItemBaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * An explicit JSON null replaces a default like this one, which getThumb and getArchive guard
     * against.
     */
    @SerializedName("description")
    private String description = "";

    @SerializedName("image")
    private String image = "";

    @SerializedName("thumb")
    private String thumb = "";

    /**
     * Holds seconds or milliseconds as received; getStatus and getRemainTime may multiply this and
     * endDate by 1000 in place.
     */
    @SerializedName("start_date_timestamp")
    private long startDate = 0;

    @SerializedName("stop_date_timestamp")
    private long endDate = 0;

    @SerializedName("category")
    private LiveCategory category;

    @SerializedName("sponsor")
    private LiveSponsor sponsor;

    @SerializedName("subject")
    private LiveSubject subject;

    @SerializedName("web_link")
    private String webLink;

    @SerializedName("archive")
    private String archive = "";

    @SerializedName("type")
    private LiveType type;

    @SerializedName("producer")
    private LiveProducer producer;

    @SerializedName("register_link")
    private String registerLink;

    @SerializedName("view_count")
    private int viewCount;

    private ArrayList<LiveLinksItem> linksItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        if (thumb == null) {
            thumb = "";
        }
        // Stores "" for null and returns a trimmed copy, leaving the field itself untrimmed.
        return thumb.trim();
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Output is unpadded Jalali year/month/day.
     */
    public String getStartDate() {
        // new GregorianCalendar() uses the default time zone, so the date follows the device's
        // zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(millis(startDate));
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        jalaliCalendar.fromGregorian(gregorianCalendar);
        return jalaliCalendar.getYear() + "/" + jalaliCalendar.getMonth() + "/" + jalaliCalendar.getDay();
    }

    public String getStartTime() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(millis(startDate));
        // Hour and minute are not zero-padded: 9:05 comes out as 9:5.
        return gregorianCalendar.get(Calendar.HOUR_OF_DAY) + ":" + gregorianCalendar.get(Calendar.MINUTE);
    }

    /**
     * A positive int has at most 10 digits, so a positive value set here is read as seconds.
     */
    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    /**
     * Timestamps shorter than 11 digits are in seconds. startDate decides for both timestamps.
     */
    private boolean inSeconds() {
        return ("" + startDate).length() < 11;
    }

    /**
     * The timestamp in milliseconds, as getStatus reads it; the fields are not changed.
     */
    private long millis(long timestamp) {
        return inSeconds() ? timestamp * 1000 : timestamp;
    }

    public String getEndDate() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(millis(endDate));
        // Gregorian date. Calendar.MONTH counts from 0, so 1 is added for a month from 1 to 12.
        return gregorianCalendar.get(Calendar.YEAR) + "/" + (gregorianCalendar.get(Calendar.MONTH) + 1) + "/" + gregorianCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public ArrayList<LiveLinksItem> getLinksItems() {
        // Created on first access; fromJson adds links through this getter.
        if (linksItems == null) {
            linksItems = new ArrayList<>();
        }
        return linksItems;
    }

    public void setLinksItems(ArrayList<LiveLinksItem> linksItems) {
        this.linksItems = linksItems;
    }

    public String getArchive() {
        if (archive == null) {
            this.archive = "";
        }
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public LiveType getType() {
        return type;
    }

    public void setType(LiveType type) {
        this.type = type;
    }

    public LiveProducer getProducer() {
        if (producer == null) {
            producer = new LiveProducer();
        }
        return producer;
    }

    public void setProducer(LiveProducer producer) {
        this.producer = producer;
    }

    public LiveCategory getCategory() {
        if (category == null) {
            category = new LiveCategory();
        }
        return category;
    }

    public void setCategory(LiveCategory category) {
        this.category = category;
    }

    public LiveSponsor getSponsor() {
        if (sponsor == null) {
            sponsor = new LiveSponsor();
        }
        return sponsor;
    }

    public void setSponsor(LiveSponsor sponsor) {
        this.sponsor = sponsor;
    }

    public LiveSubject getSubject() {
        if (subject == null) {
            subject = new LiveSubject();
        }
        return subject;
    }

    public void setSubject(LiveSubject subject) {
        this.subject = subject;
    }

    /**
     * getStartDate's result has no space, so split leaves it whole and this returns the same
     * string.
     */
    public String getStartDateString() {
        String date = getStartDate();
        date = date.split(" ")[0];
        return date;
    }

    public LiveStatus getStatus() {
        try {
            // Converts the fields themselves. Once startDate has 11 or more digits this check is
            // false, so a repeat call does not scale again; for example, 1600000000 becomes
            // 1600000000000.
            if (inSeconds()) {
                startDate *= 1000;
                endDate *= 1000;
            }
            GregorianCalendar startGregorianCalendar = new GregorianCalendar();
            startGregorianCalendar.setTimeInMillis(startDate);

            GregorianCalendar endGregorianCalendar = new GregorianCalendar();
            endGregorianCalendar.setTimeInMillis(endDate);

            GregorianCalendar nowGregorianCalendar = new GregorianCalendar();
            // With start 10:00 and end 11:00, a time of 11:05 gives Ended, 10:30 gives Playing and
            // 9:00 gives Queue. A moment exactly equal to start or end passes neither the after
            // nor the before test, so it yields Queue.
            if (nowGregorianCalendar.after(endGregorianCalendar)) {
                return LiveStatus.Ended;
            } else if (nowGregorianCalendar.before(endGregorianCalendar) && nowGregorianCalendar.after(startGregorianCalendar)) {
                return LiveStatus.Playing;
            } else {
                return LiveStatus.Queue;
            }
        } catch (Exception e) {
            // Any exception is reported as Ended.
            return LiveStatus.Ended;
        }
    }

    public long getRemainTime() {
        try {
            if (inSeconds()) {
                startDate *= 1000;
                endDate *= 1000;
            }
            GregorianCalendar startGregorianCalendar = new GregorianCalendar();
            startGregorianCalendar.setTimeInMillis(startDate);

            GregorianCalendar nowGregorianCalendar = new GregorianCalendar();
            // Positive before the start and negative after it; for a start 90 seconds ahead this
            // returns about 90000.
            return startGregorianCalendar.getTimeInMillis() - nowGregorianCalendar.getTimeInMillis();
        } catch (Exception e) {
            // On failure it returns the current time in milliseconds since the epoch.
            return new GregorianCalendar().getTimeInMillis();
        }
    }

    @Override
    public String getID() {
        return getId();
    }

    @Override
    public String toDataString() {
        // Serializes with the shared instance from GsonBuilder rather than the plain Gson used in
        // fromJson.
        return GsonBuilder.getInstance().toJson(this);
    }

    public enum LiveStatus {
        Ended,
        Playing,
        Queue
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public static LivesItem fromJson(JSONObject jsonObject) {
        try {

            // Works on a copy so the caller's JSONObject keeps its keys. get throws when subject,
            // sponsor or producer is missing, so all three keys must be present, though they may
            // be empty.
            JSONObject jsonObjectCopy = new JSONObject(jsonObject.toString());
            // An empty value such as "" is dropped so Gson does not try to map a string onto the
            // nested object type; a value like {} is kept because its text is two characters long.
            if (jsonObjectCopy.get("subject").toString().length() < 1) {
                jsonObjectCopy.remove("subject");
            }
            if (jsonObjectCopy.get("sponsor").toString().length() < 1) {
                jsonObjectCopy.remove("sponsor");
            }
            if (jsonObjectCopy.get("producer").toString().length() < 1) {
                jsonObjectCopy.remove("producer");
            }

            LivesItem livesItem = new Gson().fromJson(jsonObjectCopy.toString(), LivesItem.class);
            // Each entry must have type.title, type.thumb and link; a missing one throws, and the
            // whole method then returns null.
            if (jsonObject.has("links") && jsonObject.getJSONObject("links").has("data")) {
                JSONArray linksArray = jsonObject.getJSONObject("links").getJSONArray("data");
                for (int n = 0; n < linksArray.length(); n++) {
                    LiveLinksItem liveLinksItem = new LiveLinksItem();
                    liveLinksItem.setTitle(linksArray.getJSONObject(n).getJSONObject("type").getString("title"));
                    liveLinksItem.setIcon(linksArray.getJSONObject(n).getJSONObject("type").getString("thumb"));
                    liveLinksItem.setLink(linksArray.getJSONObject(n).getString("link"));
                    livesItem.getLinksItems().add(liveLinksItem);
                }
            }
            return livesItem;
        } catch (Exception e) {
            return null;
        }
    }

    public String getWebLink() {
        if (webLink == null) {
            webLink = "";
        }
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getRegisterLink() {
        if (registerLink == null) {
            registerLink = "";
        }
        return registerLink;
    }

    public void setRegisterLink(String registerLink) {
        this.registerLink = registerLink;
    }
}
