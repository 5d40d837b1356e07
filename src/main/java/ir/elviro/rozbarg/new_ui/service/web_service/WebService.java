/*
 * Builds and sends the app's HTTP requests to its JSON backend and to a few outside search
 * services, and turns each successful reply into a ResultModel. Each public request method fixes
 * the HTTP method, URL and optional JSON body when it runs, then returns a Callable whose call()
 * runs the blocking request through one of the sendRequest overloads; readPodcast is the one
 * method that sends straight away. All requests share one OkHttpClient with a disk cache. Its
 * network interceptor marks stored responses as stale at once, so each request's maxStale value
 * decides how long a cached copy may be reused. The Firebase messaging token fetched in
 * getInstance and the saved login token from PrefManager are attached as headers on https
 * requests, and a 401 reply posts a ReLogin event on the default EventBus. Callers get a
 * ResultModel when a reply is read and parsed, or an Exception object when there is no network
 * connection or sending or parsing throws.
 */
package ir.elviro.rozbarg.new_ui.service.web_service;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.BuildConfig;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.CalenderItem;
import ir.elviro.rozbarg.model.ReLogin;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * Base URL for every backend request. A JVM system property named rozbarg.server overrides it
     * when set; otherwise the built-in default is used. The glossary, search and translate methods
     * build their own full URLs instead.
     */
    public final static String serverUrl = System.getProperty("rozbarg.server", "https://api.app.example/v1");
    /**
     * FCM registration token sent as the firebase-id header. It starts empty and is filled
     * asynchronously by the listener in getInstance, so requests made before that task completes
     * send an empty header value.
     */
    private static String firebaseTokenID = "";
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static WebService webService = null;
    /**
     * Context from the first getInstance call. It is used for the cache directory, PrefManager
     * lookups, the network check and error strings.
     */
    private final Context context;
    private final OkHttpClient client;

    private WebService(Context context) {
        this.context = context;
        int cacheSize = 10 * 1024 * 1024; // 10 MB
        // The client keeps a 10 MB disk cache in the app cache directory and allows 60 seconds
        // each for connect, write and read, so one call() can block for up to those limits.
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(provideCacheInterceptor())
                .cache(new Cache(context.getCacheDir(), cacheSize))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns the shared instance, creating it on first use with the given context; contexts
     * passed to later calls are ignored. While the FCM token is still empty, each call starts
     * another asynchronous token request.
     */
    public static WebService getInstance(Context context) {
        if (webService == null) {
            webService = new WebService(context);
        }
        if (firebaseTokenID.length() == 0) {
            // The token arrives in the task's completion callback, usually after getInstance has
            // returned. A failed task leaves the token empty, so a later getInstance call tries
            // again.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    firebaseTokenID = task.getResult();
                }
            });
        }
        return webService;
    }

    /**
     * Network interceptor, so it only sees responses fetched from the network, and it sees them
     * before the cache stores them.
     */
    Interceptor provideCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());

                // overwrite the server's Cache-Control header
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(0, TimeUnit.MINUTES)
                        .build();

                // With Cache-Control rewritten to max-age=0, every stored entry is stale at once.
                // A cached copy is therefore reused only within the maxStale window a request
                // sets: sendRequest uses 3 or 10 minutes for cached calls and 0 otherwise.
                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    /**
     * Builds the {"text": ...} body now and returns a Callable; nothing is sent until call() runs.
     */
    public Callable log(String errorMessage) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/crash_reports";
        JSONObject object = new JSONObject();
        try {
            object.put("text", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * The empty object's "{}" text is passed as a body, but sendRequest attaches a body only to
     * POST and PUT, so this GET carries none.
     */
    public Callable getCount() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/counts";
        JSONObject object = new JSONObject();
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable getHomeBanner() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/layouts";
        JSONObject object = new JSONObject();
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable hasEnableLive() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/lives/now";
        JSONObject object = new JSONObject();
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable getHomeItems() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/index";
        JSONObject object = new JSONObject();
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * The follow and unfollow methods for users and subjects post the same {"id": ...} body and
     * differ only in the endpoint path.
     */
    public Callable followUser(String id) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/users/follow";
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable unfollowUser(String id) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/users/unfollow";
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable followSubject(String id) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/subjects/follow";
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable unfollowSubject(String id) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/subjects/unfollow";
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * position is sent as the page number, with ten items per page.
     */
    public Callable getFollowedPost(int position) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects/users/following?limit=10&page=" + position;
        return () -> sendRequest(type, url, null);
    }

    /**
     * Same paging as getFollowedPost: ten items per page, with position as the page.
     */
    public Callable getSubjectPost(int position) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects/following?limit=10&page=" + position;
        return () -> sendRequest(type, url, null);
    }

    public Callable getUserPost(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects/users/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getAllFollowedUser() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/users/following";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Uri.encode percent-escapes the word, so spaces or an & inside it cannot split the query
     * string.
     */
    public Callable fullSearch(String word) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/search?word=" + Uri.encode(word);
        return () -> sendRequest(type, url, null);
    }

    /**
     * The search parameter has the form title:<keyword>, and only the keyword is escaped.
     */
    public Callable getSearchItem(String keyword) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects?search=title:" + Uri.encode(keyword);
        return () -> sendRequest(type, url, null);
    }

    /**
     * Calls a separate glossary service by full URL and always asks for the first page. The URL is
     * https, so sendRequest still adds the firebase-id and Authorization headers to it.
     */
    public Callable getEstelahnameSearch(String word) {
        RequestMethod type = RequestMethod.GET;
        String url = "https://api-glossary.example/v1/terms?word=" + Uri.encode(word) + "&page=1";
        return () -> sendRequest(type, url, null);
    }

    public Callable getPodcastSearchItem(String keyword) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts?search=title:" + Uri.encode(keyword);
        return () -> sendRequest(type, url, null);
    }

    /**
     * onlyNewMessage true requests /inbox/new; false requests the whole /inbox.
     */
    public Callable getInbox(boolean onlyNewMessage) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/inbox" + (onlyNewMessage ? "/new" : "");
        return () -> sendRequest(type, url, null);
    }

    public Callable readMessage(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/inbox/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getProducerLink() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/request_project";
        JSONObject object = new JSONObject();
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * Delegates with a date of "-1". The overload below builds its URL from the item's day and
     * month and the calendar type saved in PrefManager.
     */
    public Callable getDayInformation(CalenderItem item) {
        return getDayInformation(item, ("-1"));
    }

    public Callable getDayInformation(CalenderItem item, String date) {
        RequestMethod type = RequestMethod.GET;
        // The calendar type is read from PrefManager when this method runs, not when call() runs.
        PrefManager prefManager = PrefManager.getInstance(context);
        String defaultCalender = "" + prefManager.getCalenderTypeNumber();
        String url = serverUrl + "/day/" + item.getDay() + "/month/" + item.getMonth() + "/type/" + defaultCalender;
        return () -> sendRequest(type, url, null);
    }

    /**
     * Puts calendar type 1 in the path whatever the saved preference is; month "5" and day "10"
     * give /day/10/month/5/type/1.
     */
    public Callable getDayInformation(String month, String day) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/day/" + day + "/month/" + month + "/type/1";
        return () -> sendRequest(type, url, null);
    }

    public Callable getDayEvent(String month, String day) {
        RequestMethod type = RequestMethod.GET;
        // The search value joins day, type and month with semicolons; month "5" and day "10" give
        // search=day:10;type:1;month:5.
        String url = serverUrl + "/events?search=day:" + day + ";type:1;month:" + month + "&searchJoin=and";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Passes useCache and fullDayCache, so a cached calendar up to 10 minutes old is returned
     * without a network call.
     */
    public Callable getYearCalender() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/calendar";
        return () -> sendRequest(type, url, null, true, true);
    }

    public Callable getToday() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/day/today";
        return () -> sendRequest(type, url, null);
    }

    public Callable getCurrentWeek() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/week/days";
        return () -> sendRequest(type, url, null);
    }

    public Callable getTodayWeek() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/day/week";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Like getDayInformation, this reads the saved calendar type when the method runs and puts it
     * last in the conversion path.
     */
    public Callable convertDay(CalenderItem item) {
        RequestMethod type = RequestMethod.GET;
        PrefManager prefManager = PrefManager.getInstance(context);
        String defaultCalender = "" + prefManager.getCalenderTypeNumber();
        String url = serverUrl + "/convert/day/" + item.getDay() + "/month/" + item.getMonth() + "/type/" + defaultCalender;
        return () -> sendRequest(type, url, null);
    }

    /**
     * Fixes 2 in the path and appends type after it; convertDay(3, 5, 10) builds
     * /convert/day/10/month/5/type/2/3.
     */
    public Callable convertDay(int type, int month, int day) {
        RequestMethod requestType = RequestMethod.GET;
        String url = serverUrl + "/convert/day/" + day + "/month/" + month + "/type/2" + "/" + type;
        return () -> sendRequest(requestType, url, null);
    }

    /**
     * The week number and the saved calendar type become the last two path segments; week 12 with
     * type 2 gives /weekly/subjects/week/12/2.
     */
    public Callable getWeekInformation(int week) {
        RequestMethod type = RequestMethod.GET;
        PrefManager prefManager = PrefManager.getInstance(context);
        String url = serverUrl + "/weekly/subjects/week/" + week + "/" + prefManager.getCalenderTypeNumber();
        return () -> sendRequest(type, url, null);
    }

    /**
     * date goes into the path as given, without encoding, followed by the saved calendar type.
     */
    public Callable getWeekInformation(String date) {
        RequestMethod type = RequestMethod.GET;
        PrefManager prefManager = PrefManager.getInstance(context);
        String url = serverUrl + "/day/week/" + date + "/" + prefManager.getCalenderTypeNumber();
        return () -> sendRequest(type, url, null);
    }

    /**
     * Sent with useCache false, so maxStale is 0 and no stale cached copy is returned.
     */
    public Callable getCategory() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects/cached";
        return () -> sendRequest(type, url, null, false);
    }

    /**
     * The caller decides whether a cached reply up to 3 minutes old may be reused.
     */
    public Callable getPodcastCategory(String parent, boolean useCache) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts?parent=" + parent;
        return () -> sendRequest(type, url, null, useCache);
    }

    public Callable getPodcastCollections() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/collections";
        return () -> sendRequest(type, url, null);
    }

    /**
     * type selects the endpoint: 0 and 4 both map to index2, 1 to suggestions, 2 to hot and 3 to
     * followed. Any other value keeps the bare /podcasts/ path.
     */
    public Callable getPodcastFirstPage(int type) {
        RequestMethod requestType = RequestMethod.GET;
        String url = serverUrl + "/podcasts/";
        switch (type) {
            case 0: {
                url = serverUrl + "/podcasts/" + "index2";
                break;
            }
            case 1: {
                url = serverUrl + "/podcasts/" + "index/sugestions";
                break;
            }
            case 2: {
                url = serverUrl + "/podcasts/" + "index/hot";
                break;
            }
            case 3: {
                url = serverUrl + "/podcasts/" + "index/followed";
                break;
            }
            case 4: {
                url = serverUrl + "/podcasts/" + "index2";
                break;
            }
        }
        String finalUrl = url;
        // Every type except 3 may reuse a cached reply up to 3 minutes old; the followed list (3)
        // is never served stale from the cache.
        return () -> sendRequest(requestType, finalUrl, null, type != 3);
    }

    public Callable getPodcastCollection() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + "index3";
        return () -> sendRequest(type, url, null, true);
    }

    /**
     * Unlike the other methods, this runs the GET at once on the calling thread and discards the
     * result, so the caller waits for the whole request.
     */
    public void readPodcast(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id;
        sendRequest(type, url, null, false);
    }

    /**
     * collection true ignores id and lists /collections; otherwise the children of id are listed
     * with time=0.
     */
    public Callable getAllCategoryChannel(String id, boolean collection) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + (collection ? "/collections" : ("/podcasts?parent=" + id + "&time=" + "0"));
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getCategoryParent() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects?search=parent:0";
        return () -> sendRequest(type, url, null, false);
    }

    /**
     * Koshk lists may reuse cached replies up to 3 minutes old.
     */
    public Callable getKoshkCategories() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/palaces?search=parent:0";
        return () -> sendRequest(type, url, null, true);
    }

    public Callable getKoshkCategoryItem(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/palaces/child/first?search=parent:" + id;
        return () -> sendRequest(type, url, null, true);
    }

    /**
     * The search key here is fakeparent, not parent, and page selects the result page.
     */
    public Callable getKoshkMoreItem(String id, int page) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/palaces/child/first/all?search=fakeparent:" + id + "&page=" + page;
        return () -> sendRequest(type, url, null, true);
    }

    public Callable getKoshkDetail(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/palaces/" + id;
        return () -> sendRequest(type, url, null);
    }

    /**
     * Like the year calendar, events use the 10-minute full-day cache window.
     */
    public Callable getEvents() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/events/cached";
        return () -> sendRequest(type, url, null, true, true);
    }

    /**
     * recent true lists /lives and false lists /lives/old; both add the page number and skip the
     * cache.
     */
    public Callable getLives(boolean recent, int page) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/lives" + (recent ? "" : "/old") + "?page=" + page;
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getLivesByID(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/lives/" + id;
        return () -> sendRequest(type, url, null, false);
    }

    /**
     * Posts live_id and phone together. The phone is sent as given, without the "98" rewrite that
     * getPhoneCode applies.
     */
    public Callable registerLive(String id, String phone) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/live_register";
        JSONObject object = new JSONObject();
        try {
            object.put("live_id", id);
            object.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString(), false);
    }

    public Callable getSubjectDetail(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/subjects/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getPodcastDetail(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getChannelPodcast(String id, boolean collection) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts?parent=" + id;
        return () -> sendRequest(type, url, null, false);
    }

    /**
     * isFollow is the current state: true sends unfollow and false sends follow, so passing the
     * current flag toggles it.
     */
    public Callable changeFollowPodcast(String id, boolean isFollow) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id + "/" + (isFollow ? "unfollow" : "follow");
        return () -> sendRequest(type, url, null);
    }

    /**
     * collection selects the /collections/ path; otherwise /podcasts/ is used. Either way the
     * cache is bypassed.
     */
    public Callable getChannelDetail(String id, boolean collection) {
        RequestMethod type = RequestMethod.GET;
        String extra = "/podcasts/";
        if (collection) {
            extra = "/collections/";
        }
        String url = serverUrl + extra + id;
        return () -> sendRequest(type, url, null, false);
    }

    /**
     * Same URL as getPodcastDetail and readPodcast, but sent with maxStale 0 so no stale cached
     * copy answers it.
     */
    public Callable sendPodcastListen(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id;
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getAllTagsSubject(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/tags/" + id + "/subjects";
        return () -> sendRequest(type, url, null);
    }

    /**
     * An empty note ID creates a note at /usernotes, and a non-empty ID posts to
     * /usernotes/update/<id>. type "1" marks notes, matching the /usernotes/1 read in getAllNotes,
     * while sendFav uses "2". getID() must not return null, since its length is read.
     */
    public Callable sendNote(Note note) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/usernotes" + (note.getID().length() > 0 ? ("/update/" + note.getID()) : "");
        JSONObject object = new JSONObject();
        try {
            object.put("client_id", note.getID());
            object.put("client_parent", note.getParentID());
            object.put("subject_id", note.getResID());
            object.put("data", note.getData());
            object.put("title", note.getTitle());
            object.put("note", note.getNote());
            object.put("data_type", note.getType());
            object.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable getAllNotes() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/usernotes/1";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Same endpoint as sendNote, but with type "2" and without the title and note fields;
     * getAllFavs reads these entries back from /usernotes/2.
     */
    public Callable sendFav(Fav fav) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/usernotes" + (fav.getID().length() > 0 ? ("/update/" + fav.getID()) : "");
        JSONObject object = new JSONObject();
        try {
            object.put("client_id", fav.getID());
            object.put("client_parent", fav.getParentID());
            object.put("subject_id", fav.getResID());
            object.put("data", fav.getData());
            object.put("data_type", fav.getType());
            object.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable getAllFavs() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/usernotes/2";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Notes and favourites share this one delete endpoint, keyed by id.
     */
    public Callable deleteNoteOrFav(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/usernotes/delete/" + id;
        return () -> sendRequest(type, url, null);
    }

    /**
     * A leading 0 is dropped and "98" is put in front, so "0123" and "123" are both sent as
     * "98123". A null phone throws here, before any Callable is returned.
     */
    public Callable getPhoneCode(String phone) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/phone";
        JSONObject object = new JSONObject();
        try {
            object.put("phone", "98" + phone.substring(phone.startsWith("0") ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * Normalizes the phone the same way as getPhoneCode, then sends the confirmation code with the
     * credential under firebase_id.
     */
    public Callable confirmPhone(String phone, String code, String credential) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/oauth/phone/token";
        JSONObject object = new JSONObject();
        try {
            object.put("phone", "98" + phone.substring(phone.startsWith("0") ? 1 : 0));
            object.put("confirm_code", code);
            object.put("firebase_id", credential);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * image selects one of three bodies. An empty string leaves out the image key, "-1" is sent as
     * "-1", and anything else is sent as a JPEG base64 data URI, so "abc" becomes
     * data:image/jpeg;base64,abc.
     */
    public Callable updateProfile(String name, String image) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/user";
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            if (image.length() > 0 && !image.equalsIgnoreCase("-1")) {
                object.put("image", "data:image/jpeg;base64," + image);
            } else if (image.equalsIgnoreCase("-1")) {
                object.put("image", "-1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * The JSON key for the id depends on the item type: Taghche uses subject_id, Koshk palace_id
     * and Naghare live_id. Podcast comments are posted by sendPodcastComment, which uses
     * podcast_id.
     */
    public Callable sendComment(String id, String comment, int rate, ExtraItemType extraType) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/comments";
        String idKey = "";
        switch (extraType) {
            case Taghche: {
                idKey = "subject_id";
                break;
            }
            case Koshk: {
                idKey = "palace_id";
                break;
            }
            case Naghare: {
                idKey = "live_id";
                break;
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put(idKey, id);
            object.put("comment", comment);
            object.put("rate", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    public Callable getAllComment(String id, ExtraItemType extraType) {
        RequestMethod type = RequestMethod.GET;
        // The item type selects the last path segment; unlike sendComment, Safir is mapped here,
        // to podcast.
        String idKey = "";
        switch (extraType) {
            case Taghche: {
                idKey = "subject";
                break;
            }
            case Koshk: {
                idKey = "palace";
                break;
            }
            case Naghare: {
                idKey = "live";
                break;
            }
            case Safir: {
                idKey = "podcast";
                break;
            }
        }
        // For id 7 and Koshk this builds /comments/models/7/palace.
        String url = serverUrl + "/comments/models/" + id + "/" + idKey;
        return () -> sendRequest(type, url, null);
    }

    public Callable sendPodcastComment(String id, String comment, int rate) {
        RequestMethod type = RequestMethod.POST;
        String url = serverUrl + "/comments";
        JSONObject object = new JSONObject();
        try {
            object.put("podcast_id", id);
            object.put("comment", comment);
            object.put("rate", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, url, object.toString());
    }

    /**
     * Reads podcast comments from a separate /comments/podcasts/<id> path, as opposed to the
     * /comments/models form used by getAllComment.
     */
    public Callable getAllPodcastComment(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/comments/podcasts/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getNews(String id) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/notifications/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getAllNews(int page) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/notifications?page=" + page;
        return () -> sendRequest(type, url, null);
    }

    /**
     * The saved last-sync value is cut to its first 10 digits, so 12345678901234 becomes
     * 1234567890. A value of 0 or less sends no time filter and fetches all notifications.
     */
    public Callable getAllMatchs() {
        RequestMethod type = RequestMethod.GET;
        long lastSync = PrefManager.getInstance(context).getLastNewsSync();
        String date = "" + lastSync;
        if (date.length() > 10) {
            date = date.substring(0, 10);
        }
        String url = serverUrl + "/notifications" + (lastSync > 0 ? "?time=" + date : "");
        return () -> sendRequest(type, url, null);
    }

    /**
     * The app's own version code from BuildConfig goes into the path.
     */
    public Callable checkVer() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/update/" + BuildConfig.VERSION_CODE;
        return () -> sendRequest(type, url, null);
    }

    public Callable rules() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/rule";
        return () -> sendRequest(type, url, null);
    }

    public Callable about() {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + "/abouts";
        return () -> sendRequest(type, url, null);
    }

    /**
     * rest is appended to serverUrl unchanged, so it has to start with "/" and carry any query
     * string already encoded.
     */
    public Callable callService(String rest) {
        RequestMethod type = RequestMethod.GET;
        String url = serverUrl + rest;
        return () -> sendRequest(type, url, null);
    }

    /**
     * Spaces are removed and the date is split on "/", the first part as month and the second as
     * day, so "3 / 21" gives month "3" and day "21". A date without "/" throws
     * ArrayIndexOutOfBoundsException, which the JSONException handler does not catch. The type is
     * sent 1-based, from the enum ordinal.
     */
    public Callable sendSuggestion(CalenderHelper.CalenderType type, String date, String title, String description) {
        RequestMethod requestType = RequestMethod.POST;
        String url = serverUrl + "/suggestions";
        date = date.replace(" ", "");
        JSONObject object = new JSONObject();
        try {
            object.put("type", type.ordinal() + 1);
            object.put("month", date.split("/")[0]);
            object.put("day", date.split("/")[1]);
            object.put("title", title);
            object.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(requestType, url, object.toString());
    }

    /**
     * This URL is http, so sendRequest adds no firebase-id or Authorization header. Its path is
     * search/list?word, which does not contain search?word, so its reply is processed like any
     * other.
     */
    public Callable searchPajoohan(String word) {
        RequestMethod type = RequestMethod.GET;
        String url = "http://search-api.example/v1/search/list?word=" + Uri.encode(word) + "&device=android";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Also an http URL, so the token headers are not attached.
     */
    public Callable getTranslate(String searchWord) {
        RequestMethod type = RequestMethod.GET;
        // Spaces become "+" before encoding, and Uri.encode leaves the "+" as it is, so "a b" is
        // sent as "a+b".
        final String word = Uri.encode(searchWord.replaceAll(" ", "+"), "+");
        final String url = "http://api.vajehyab.com/v3/search?token=YOUR_VAJEHYAB_TOKEN&q=" + word + "&type=exact&filter=fa2en,fa2ar,ar2fa,en2fa";
        return () -> sendRequest(type, url, null);
    }

    /**
     * Default overload: no cache reuse and no full-day window.
     */
    private Object sendRequest(RequestMethod requestType, String url, String postBody) {
        return sendRequest(requestType, url, postBody, false);
    }

    /**
     * Cached calls allow 3 minutes of staleness unless the five-argument overload is called with
     * fullDayCache set.
     */
    private Object sendRequest(RequestMethod requestType, String url, String postBody, boolean useCache) {
        return sendRequest(requestType, url, postBody, useCache, false);
    }

    private Object sendRequest(RequestMethod requestType, String url, String postBody, boolean useCache, boolean fullDayCache) {
        ResultModel model;
        // Checked before anything is built, so an offline call returns an Exception with the
        // localized network_not_connected text and never reaches OkHttp or its cache.
        if (!UiUtils.isNetworkConnected(context))
            return new Exception(context.getString(R.string.network_not_connected));
        try {
            Request.Builder builder = new Request.Builder()
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("accept", "application/json")
                    .url(url);
            // Compares the first 8 characters without regard to case. Only https URLs get the FCM
            // token and the saved login token as Bearer authorization; http URLs get neither.
            if (url.regionMatches(true, 0, "https://", 0, 8)) {
                builder.addHeader("firebase-id", firebaseTokenID)
                        .addHeader("Authorization", "Bearer " + PrefManager.getInstance(context).getToken());
            }
            // Allowed staleness for cache reuse is 10 minutes for full-day data, 3 minutes for
            // other cached calls and 0 otherwise. Because the interceptor stores everything with
            // max-age=0, this window alone decides when a cached reply is returned.
            if (useCache) {
                if (fullDayCache) {
                    builder.cacheControl(new CacheControl.Builder().maxStale(10, TimeUnit.MINUTES).build());
                } else {
                    builder.cacheControl(new CacheControl.Builder().maxStale(3, TimeUnit.MINUTES).build());
                }
            } else {
                builder.cacheControl(new CacheControl.Builder().maxStale(0, TimeUnit.SECONDS).build());
            }
            // A null body becomes "{}". It is attached only for POST and PUT; GET is the builder's
            // default method and DELETE is sent without a body.
            postBody = postBody != null ? postBody : "{}";
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
            switch (requestType) {
                case POST:
                    builder.addHeader("Content-Type", "application/json");
                    builder.post(body);
                    break;
                case PUT:
                    builder.addHeader("Content-Type", "application/json");
                    builder.put(body);
                    break;
                case DELETE:
                    builder.delete();
                    break;
            }
            Response response = client.newCall(builder.build()).execute();
            // A 504 reply triggers one retry with maxStale of 10 seconds for cached calls or 0
            // otherwise. The second response is used whatever its code.
            if (response.code() == 504) {
                builder.cacheControl(new CacheControl.Builder()
                        .maxStale(useCache ? 10 : 0, TimeUnit.SECONDS).build());
                response = client.newCall(builder.build()).execute();
            }
            ResultModel result;
            if (response.isSuccessful()) {
                // string() reads the whole body; it is read only this once.
                String data = response.body().string();
                // a bare JSON array is wrapped into {"data": [...]}
                try {
                    // Parsing as an array succeeds only for a bare array body, so [1,2] becomes
                    // {"data":[1,2]}. For any other body the constructor throws and the text is
                    // kept unchanged.
                    new JSONArray(data);
                    data = new JSONObject("{ \"data\":" + data + "}").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new ResultModel();
                // A body that is not a JSON object, even after the wrap, throws JSONException
                // here; the outer catch turns that into the network Exception.
                JSONObject resultObject = new JSONObject(data);
                // A missing status counts as success, and a missing message becomes empty.
                if (resultObject.has("status")) {
                    result.setStatus(resultObject.getBoolean("status"));
                } else {
                    result.setStatus(true);
                }
                if (resultObject.has("message")) {
                    result.setMessage(resultObject.getString("message"));
                } else {
                    result.setMessage("");
                }
                // A missing "data" key, or JSON null whose getString gives "null", counts as no
                // data. The whole object is then the only element, or a failed status yields an
                // empty array.
                if (!resultObject.has("data") || resultObject.get("data") == null || resultObject.getString("data").equalsIgnoreCase("null")) {
                    if (result.status) {
                        result.setData(new JSONArray().put(resultObject));
                    } else {
                        result.setData(new JSONArray("[]"));
                    }
                } else {
                    // A data object becomes a one-element array and a data array is used as is, so
                    // {"data":{"id":1}} yields [{"id":1}]. A data string or number fails the cast
                    // and ends in the outer catch.
                    Object arrayData = resultObject.get("data");
                    if (arrayData instanceof JSONObject) {
                        result.setData(new JSONArray().put((JSONObject) resultObject.get("data")));
                    } else {
                        result.setData((JSONArray) resultObject.get("data"));
                    }
                }
                // Of the URLs built here, only fullSearch's contains search?word. For it, the
                // whole reply object becomes the single data element, with status true and an
                // empty message, replacing what was set above.
                if (url.contains("search?word")) {
                    result.setStatus(true);
                    result.setMessage("");
                    JSONArray array = new JSONArray();
                    array.put(resultObject);
                    result.setData(array);
                }
                try {
                    // The next-page link is read from meta.pagination.links.next when every level
                    // exists; any failure leaves nextPage unset.
                    if (resultObject.has("meta") && resultObject.get("meta") instanceof JSONObject) {
                        if (resultObject.getJSONObject("meta").has("pagination")
                                && resultObject.getJSONObject("meta").getJSONObject("pagination").has("links")
                                && resultObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").has("next")) {
                            result.setNextPage(resultObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next"));
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    // meta is also kept as its JSON text unless it is JSON null; a failure here is
                    // ignored.
                    if (resultObject.has("meta") && resultObject.get("meta") != null &&
                            !resultObject.getString("meta").equalsIgnoreCase("null")) {
                        result.setMeta(resultObject.getString("meta"));
                    }
                } catch (Exception ignored) {
                }
                // Replaces CR LF or LF characters in the serialized array text with <br>, then
                // parses the result again as the new data array.
                JSONArray array = new JSONArray(((JSONArray) result.getData()).toString().replaceAll("(\r\n|\n)", "<br>"));
                result.setData(array);
                try {
                    // A top-level date object is appended as the last data element, after the
                    // line-break pass, so its text is left as it was.
                    if (resultObject.has("date") && resultObject.get("date") instanceof JSONObject) {
                        ((JSONArray) result.getData()).put((JSONObject) resultObject.get("date"));
                    }
                } catch (Exception ignored) {
                }
                // A reply with no cache part is returned at once.
                if (response.cacheResponse() == null) {
                    return result;
                }
                // responses served from the cache are delayed briefly
                long s = System.currentTimeMillis();
                // The first 500 ms sleep already passes the 400 ms bound, so the loop normally
                // runs once. An interrupted sleep is ignored, and the loop sleeps again until 400
                // ms have passed.
                while (Math.abs(s - System.currentTimeMillis()) < 400) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
                return result;
            } else {
                // A failed HTTP reply returns status false with an empty data array. The message
                // comes from the error body's message field, or from the HTTP reason phrase when
                // that field is missing or the body is not JSON.
                model = new ResultModel<>();
                model.setStatus(false);
                try {
                    String errorBodyData = response.body().string();
                    JSONObject errorJson = new JSONObject(errorBodyData);
                    if (errorJson.has("message")) {
                        model.setMessage(errorJson.getString("message"));
                    } else {
                        model.setMessage(response.message());
                    }
                } catch (Exception e) {
                    model.setMessage(response.message());
                }
                model.setData(new JSONArray());
                // A 401 replaces the message with "login" and posts a ReLogin event on the default
                // EventBus for subscribers.
                if (response.code() == 401) {
                    model.message = "login";
                    EventBus.getDefault().post(new ReLogin());
                }
                return model;
            }
        } catch (Exception e) {
            // Any exception from sending or parsing is returned, not thrown, with the same text as
            // the offline case, so callers cannot tell the two apart by the message.
            e.printStackTrace();
            return new Exception(context.getString(R.string.network_not_connected));
        }
    }

    /**
     * HTTP method for sendRequest. GET is not in its switch and so uses the builder's default
     * method. Each constant carries a numeric value set by the constructor.
     */
    public enum RequestMethod {
        GET(1), POST(2), PUT(3), DELETE(4);
        private static Map map = new HashMap<>();

        private int value;

        RequestMethod(int value) {
            this.value = value;
        }

    }
}
