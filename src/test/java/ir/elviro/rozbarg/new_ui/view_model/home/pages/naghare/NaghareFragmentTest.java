/*
 * Tests the naghare page of the home activity against the local server. The first card shows its
 * date and a playing status. Each of the two tabs pages through its lives on scroll, and a refresh
 * reloads from page one. Paging stops on a page of ended items or a failed call. LivesItem's JSON
 * parsing, dates and status are checked last. setUp starts the server and waits for the first
 * adapter, and tearDown stops the server. The public static helpers are shared with other page
 * tests.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LiveLinksItem;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.util.UiUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NaghareFragmentTest {
    private StandInServer server;
    private NaghareFragment page;
    private RecyclerView list;

    public static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task due in that span; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static HomeActivityTiles open(int tab) {
        HomeActivityTiles home = Robolectric.buildActivity(HomeActivityTiles.class).setup().get();
        // The 300 ms idle lets the page switch settle before the fragment is used.
        home.goToBottomPage(tab);
        idle(300);
        return home;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Robolectric draws no frames, so the spinner's end never calls the listener. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Reads the private field by name, so a library that renames it breaks every test using
        // pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.standIn();
        page = open(HomeActivityTiles.naghare).naghareFragment;
        list = page.getView().findViewById(R.id.recycler);
        Backend.waitFor(() -> page.adapter != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String state() {
        // Gives item count, next page number and hasMore, separated by single spaces.
        return page.adapter.getItemCount() + " " + page.page + " " + page.hasMore;
    }

    /** Scrolls until a page adds nothing; the ids listed. */
    private String scrollToEnd() throws Exception {
        // A one-element array lets the observer's callback raise a count the waiting lambda can
        // read.
        int[] answers = {0};
        page.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                answers[0]++;
            }
        });
        // Each pass scrolls far past the end to request the next page, then waits for the n-th
        // insertion, until hasMore turns false.
        for (int n = 1; page.hasMore; n++) {
            list.scrollBy(0, 100000);
            int m = n;
            Backend.waitFor(() -> answers[0] == m);
        }
        String ids = "";
        for (LivesItem item : page.adapter.getListItems())
            ids += item.getId() + " ";
        // The ids are followed by the page counter.
        return ids + page.page;
    }

    @Test
    public void tabsListTheirLivesPageByPageAndRefreshFromPageOne() throws Exception {
        idle(0);
        View card = list.getChildAt(0);
        assertEquals(UiUtils.NumberToFarsi(page.adapter.getListItems().get(0).getStartDate()), text(card, R.id.date));
        assertEquals(page.getString(R.string.live_playing), text(card, R.id.status));
        // Lives l1 to l8 arrive over two pages and leave the counter at 3, so it names the next
        // page to ask for.
        assertEquals("l1 l2 l3 l4 l5 l6 l7 l8 3", scrollToEnd());

        // Switching to the other tab builds a new adapter, which the wait below watches for.
        page.getView().findViewById(R.id.old_live).performClick();
        Backend.waitFor(() -> page.adapter != null);
        assertEquals("l9 l10 l11 l12 l13 l14 l15 3", scrollToEnd());

        pull(page.getView().findViewById(R.id.refresh));
        Backend.waitFor(() -> page.adapter != null);
        // Refresh keeps only page one: 5 items, next page 2 and more to load.
        assertEquals("5 2 true", state());
    }

    @Test
    public void pagingStopsOnAPageOfTheOtherTabOrAFailedCall() throws Exception {
        // A page whose only item has start 0 and stop 1 adds nothing to the 5 shown. It still
        // moves the counter to 3 and ends paging.
        page.receiveLiveItems(Collections.singletonList(at(0, 1)));
        assertEquals("5 3 false", state());

        // With the server stopped, the tab switch fails. It leaves an empty adapter at page 1 with
        // paging off.
        server.stop();
        page.getView().findViewById(R.id.old_live).performClick();
        Backend.waitFor(() -> page.adapter != null);
        assertEquals("0 1 false", state());
    }

    private static LivesItem at(long start, long stop) {
        // Builds an item from just the two timestamps, leaving every other field unset.
        return new Gson().fromJson("{start_date_timestamp:" + start + ",stop_date_timestamp:" + stop + "}", LivesItem.class);
    }

    @Test
    public void livesItemFromJsonAndStatusWithSecondsScaledOnce() throws Exception {
        // org.json accepts the unquoted keys and values. An empty subject string must give a
        // subject with a null title.
        JSONObject json = new JSONObject("{id:l1,subject:'',sponsor:{title:s},producer:'',links:{data:[{type:{title:t,thumb:i},link:k}]}}");
        LivesItem item = LivesItem.fromJson(json);
        assertNull(item.getSubject().getTitle());
        assertEquals("s", item.getSponsor().getTitle());
        LiveLinksItem link = item.getLinksItems().get(0);
        assertEquals("t i k", link.getTitle() + " " + link.getIcon() + " " + link.getLink());

        // Without a link in its only link entry, the item is rejected as null. It stays null once
        // links and producer are both removed.
        json.getJSONObject("links").getJSONArray("data").getJSONObject(0).remove("link");
        assertNull(LivesItem.fromJson(json));
        json.remove("links");
        json.remove("producer");
        assertNull(LivesItem.fromJson(json));

        LivesItem fresh = at(1700049600, 1700049660);
        // One start time is shown as a Persian-calendar date and the end time as a Gregorian date.
        assertEquals("1402/8/24 2023/11/15", fresh.getStartDate() + " " + fresh.getEndDate());

        long now = System.currentTimeMillis() / 1000;
        LivesItem ended = at(1700049600, 1700049660);
        // A start in the future gives Queue, and a start in the past with a stop ahead gives
        // Playing. Millisecond values around now also read as Playing. Calling getStatus twice on
        // an ended item, then getStartDate, must keep returning Ended and the same date.
        assertEquals("Queue Playing Playing Ended Ended 1402/8/24", at(now + 100, now + 200).getStatus() + " "
                + at(now - 100, now + 100).getStatus() + " " + at(now * 1000 - 100000, now * 1000 + 100000).getStatus()
                + " " + ended.getStatus() + " " + ended.getStatus() + " " + ended.getStartDate());
        assertTrue(ended.getRemainTime() < 0);
    }
}
