/*
 * Drives the home screens, HomeActivityTiles and its subclass HomeActivityList, under Robolectric
 * against StandInServer. Backend.standIn starts the server fresh for each test after setUp stores
 * a token, name and number. start builds the activity with the same extras Splash passes on in
 * SplashTest, so start-up work such as the crash report, badge count and update check runs as it
 * would after a launch. Tests reach into the activity's fields for its fragments, menu, dialogs
 * and calendar. They advance the main looper with idle or Backend.waitFor so that fragment
 * switches, animations and server replies land before each assertion.
 */
package ir.elviro.rozbarg.new_ui.view_model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.EventListView;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;
import ir.huri.jcal.JalaliCalendar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTilesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // These are stored before any activity exists, so the slide menu header can show the name
        // and number.
        context.getSharedPreferences("rozbarg", Context.MODE_PRIVATE).edit().putString("token", "t0k3n")
                .putString("name", "Sara").putString("number", "9121234567").commit();
        server = Backend.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends HomeActivityTiles> T start(Class<T> home) {
        Intent intent = new Intent(context, home).putExtra("ex", "trace").putExtra("id", "ml0wd39bkw5pkzna");
        // The ex extra is what the home screen sends as a crash report, which the first test
        // checks.
        return Robolectric.buildActivity(home, intent.putExtra("date", "1399/12/07").putExtra("color", -24804)).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Removes and returns the oldest started intent not yet read, so each click must be followed
     * by exactly one such check to keep later checks in line.
     */
    private static String started(HomeActivityTiles home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenSwitchesPagesAndLoadsAtStart() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        // Three pieces of start-up work finish on their own: one crash report holding the ex
        // extra, the unread count shown on the message badge, and an update offer in a cancelable
        // bottom sheet.
        Backend.waitFor(() -> server.getCrashReports().size() == 1 && home.messageBoxCount.getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertEquals("trace", server.getCrashReports().get(0).get("text").getAsString());
        assertEquals("2", home.messageBoxCount.getText().toString());
        assertEquals(View.VISIBLE, home.actionBar.findViewById(R.id.menu_badge).getVisibility());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing() && shadowOf(update).isCancelable());

        // Each bottom cell is clicked in turn with 600 ms of looper time. Its fragment must be
        // visible with a single action bar child, and any page other than home titles the bar with
        // that cell's label.
        for (View cell : home.bottomNavigation.getCells()) {
            cell.performClick();
            idle(600);
            assertTrue(home.curFragment.isVisible());
            assertEquals(1, home.actionBar.getChildCount());
            if (home.curFragment != home.homeFragment)
                assertEquals(text(cell, R.id.text), text(home.actionBar, R.id.right_text));
        }
        // After the last cell the home fragment is current again, and the news and search buttons
        // each start their own activity.
        assertSame(home.homeFragment, home.curFragment);
        home.findViewById(R.id.news).performClick();
        assertEquals(NewsActivity.class.getName(), started(home));
        home.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), started(home));
    }

    @Test
    public void slideMenuShowsProfileAndOpensItsScreens() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        // The menu's first child is the layout that holds the header, the item list and the close
        // and link views.
        View menu = home.resideMenu.getChildAt(0);
        assertEquals("Sara", text(menu, R.id.name));
        // The stored 9121234567 is shown with a leading zero added and Persian digits.
        assertEquals("۰۹۱۲۱۲۳۴۵۶۷", text(menu, R.id.number));
        home.findViewById(R.id.menu).performClick();
        assertTrue(home.resideMenu.isOpened());
        // Clicking the avatar closes the menu at once; the profile screen is checked after 200 ms
        // of looper time.
        menu.findViewById(R.id.avatar).performClick();
        assertFalse(home.resideMenu.isOpened());
        idle(200);
        assertEquals(ProfileActivity.class.getName(), started(home));
        ViewGroup items = menu.findViewById(R.id.menu_items);
        // The menu item children lead, in order, to these four screens.
        Class<?>[] screens = {MessageBoxActivity.class, NotesActivity.class, FavsActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            items.getChildAt(i).performClick();
            idle(200);
            assertEquals(screens[i].getName(), started(home));
        }
        home.toggleMenu();
        menu.findViewById(R.id.close_menu).performClick();
        assertFalse(home.resideMenu.isOpened());
        // The other-product click is repeated inside waitFor until a started view intent carries
        // the expected address.
        Backend.waitFor(() -> {
            menu.findViewById(R.id.other_product).performClick();
            Intent link = shadowOf(home).getNextStartedActivity();
            return link.getDataString().equals("https://example.org/request-project");
        });
    }

    @Test
    public void goToDateMovesTheCalendarInEachType() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        TextView title = home.calenderView.findViewById(R.id.date_title);
        pick(home, 1402, 5, 17, R.id.type_shamsi);
        assertEquals("۱۴۰۲/۵/۱۷", title.getText().toString());
        assertFalse(home.bottomSheetDialog.isShowing());
        // The Gregorian 2024/3/20 becomes ۱۴۰۳/۱/۱ in the title, and the sheet closes straight
        // away.
        pick(home, 2024, 3, 20, R.id.type_miladi);
        assertEquals("۱۴۰۳/۱/۱", title.getText().toString());
        assertFalse(home.bottomSheetDialog.isShowing());
        // Occasions for the date arrive asynchronously, and the holiday color is checked only
        // after they do.
        Backend.waitFor(() -> text(home.calenderView, R.id.date_occasions).equals("نوروز"));
        assertEquals(context.getColor(R.color.home_holiday), title.getCurrentTextColor());

        // A lunar pick keeps the sheet open until its conversion finishes. The expected title
        // ignores the picked 1446 and converts month 9, day 1 of the current Hijri year through
        // java.time and JalaliCalendar, then shows it in Persian digits.
        pick(home, 1446, 9, 1, R.id.type_ghamari);
        assertTrue(home.bottomSheetDialog.isShowing());
        Backend.waitFor(() -> !home.bottomSheetDialog.isShowing());
        JalaliCalendar expected = new JalaliCalendar(LocalDate.from(HijrahDate.of(HijrahDate.now().get(ChronoField.YEAR), 9, 1)));
        assertEquals(UiUtils.NumberToFarsi(expected.getYear() + "/" + expected.getMonth() + "/" + expected.getDay()), title.getText().toString());

        home.showGoToDialog(1402, 1, 1);
        home.bottomSheetDialog.findViewById(R.id.cancel).performClick();
        assertFalse(home.bottomSheetDialog.isShowing());
    }

    /**
     * Opens the go-to sheet preset to 1400/1/1, sets the year, month and day pickers and the
     * calendar type, then presses ok.
     */
    private static void pick(HomeActivityTiles home, int year, int month, int day, int type) {
        home.showGoToDialog(1400, 1, 1);
        BottomSheetDialog sheet = home.bottomSheetDialog;
        ((NumberPicker) sheet.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) sheet.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) sheet.findViewById(R.id.day)).setValue(day);
        ((RadioGroup) sheet.findViewById(R.id.calender_type)).check(type);
        sheet.findViewById(R.id.ok).performClick();
    }

    @Test
    public void eventListShowsTitledEvents() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        home.showEventListDialog();
        RecyclerView list = home.eventListDialog.getContentView().findViewById(R.id.list);
        // The adapter is filled from the server, so the list is awaited until it has an adapter
        // and at least one laid-out row.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("نوروز", text(list.getChildAt(0), R.id.title));
        assertEquals("۱ فروردین", text(list.getChildAt(0), R.id.date));
        // Clicking a row closes the dialog and opens the detail screen.
        list.getChildAt(0).performClick();
        assertFalse(home.eventListDialog.isShowing());
        assertEquals(FishDetailActivity.class.getName(), started(home));

        home.showEventListDialog();
        ((EventListView) home.eventListDialog.getContentView()).getBack().performClick();
        assertFalse(home.eventListDialog.isShowing());
    }

    @Test
    public void listStyleCollapsesForOtherPagesAndFadesTheActionBar() throws Exception {
        HomeActivityList home = start(HomeActivityList.class);
        // In the list style, leaving home makes the action bar fully opaque, hides the top image
        // and shrinks the user image to 56 dp. Back on home these return to 0, 1 and 112 dp.
        home.goToBottomPage(HomeActivityTiles.safir);
        idle(1000);
        assertSame(home.safirFragment, home.curFragment);
        assertTrue(home.safirFragment.isVisible());
        assertEquals(1f, home.actionBar.getAlpha(), 0);
        assertEquals(0f, home.topImg.getAlpha(), 0);
        assertEquals(UiUtils.dpToPx(context, 56), home.userImg.getLayoutParams().width);
        home.onBackPressed();
        idle(1000);
        assertSame(home.homeFragment, home.curFragment);
        assertEquals(0f, home.actionBar.getAlpha(), 0);
        assertEquals(1f, home.topImg.getAlpha(), 0);
        assertEquals(UiUtils.dpToPx(context, 112), home.userImg.getLayoutParams().width);
        // Scrolling the app bar up by 64 dp sets the action bar alpha to 1 - 84/192, which is
        // 0.5625, checked within 0.02.
        home.offsetChangedListenerScroll.onOffsetChanged(home.appBarLayout, -UiUtils.dpToPx(context, 64));
        assertEquals(1 - 84 / 192f, home.actionBar.getAlpha(), 0.02);
        // Going to safir and straight back to page 0, then collapsing the app bar without
        // animation, also shrinks the user image to 56 dp.
        home.goToBottomPage(HomeActivityTiles.safir);
        home.goToBottomPage(0);
        idle(1000);
        home.appBarLayout.setExpanded(false, false);
        idle(100);
        assertEquals(UiUtils.dpToPx(context, 56), home.userImg.getLayoutParams().width);
        // In the list style, two backs on home with no wait between them finish the activity.
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backPopsTheStackElseGoesHomeElseExitsOnASecondBack() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        // An open menu takes the first back for itself and just closes.
        home.toggleMenu();
        home.onBackPressed();
        assertFalse(home.resideMenu.isOpened());
        // Fragments replaced with both flags set pop in reverse order on back: koshk first, then
        // home.
        home.replaceFragment(home.koshkFragment, true, true);
        idle(600);
        home.replaceFragment(home.naghareFragment, true, true);
        idle(600);
        home.onBackPressed();
        idle(600);
        assertSame(home.koshkFragment, home.curFragment);
        home.onBackPressed();
        idle(600);
        assertSame(home.homeFragment, home.curFragment);
        // A page chosen through goToBottomPage is not stacked, so back returns straight to home
        // and cell 4 of the bottom bar ends up selected.
        home.goToBottomPage(HomeActivityTiles.naghare);
        idle(600);
        home.onBackPressed();
        idle(600);
        assertSame(home.homeFragment, home.curFragment);
        assertTrue(home.bottomNavigation.getCells().get(4).isSelected());

        // On home the first back only shows the back snackbar. Once 2000 ms pass that first back
        // no longer counts, so the next back starts over, and only a second back right after it
        // finishes the activity.
        home.onBackPressed();
        idle(100);
        assertEquals(context.getString(R.string.back), text(home.getWindow().getDecorView(), R.id.snackbar_text));
        assertFalse(home.isFinishing());
        idle(2000);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void answersDriveTheBadgeAndTheUpdateSheet() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        View hamburger = home.actionBar.findViewById(R.id.menu_badge);
        Backend.waitFor(() -> hamburger.getVisibility() == View.VISIBLE);
        // A count of zero hides both the message badge and the hamburger badge. A count of 3 given
        // while another page is shown still updates the badge text.
        home.newNotificationCount(0);
        assertEquals(View.GONE, home.messageBoxCount.getVisibility());
        assertEquals(View.GONE, hamburger.getVisibility());
        home.goToBottomPage(HomeActivityTiles.koshk);
        idle(600);
        home.newNotificationCount(3);
        assertEquals(View.VISIBLE, home.messageBoxCount.getVisibility());
        assertEquals("3", home.messageBoxCount.getText().toString());

        Dialog last = ShadowDialog.getLatestDialog();
        // An answer without an update opens no dialog even when force is set. A forced update
        // opens a sheet that cannot be cancelled.
        home.hasNewVersion(update("{\"has_update\":false,\"force\":true}"));
        assertSame(last, ShadowDialog.getLatestDialog());
        home.hasNewVersion(update("{\"has_update\":true,\"force\":true}"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    private static UpdateResult update(String json) {
        return GsonBuilder.getInstance().fromJson(json, UpdateResult.class);
    }

    @Test
    public void failedGhamariConversionLeavesSheetAndDate() throws Exception {
        HomeActivityTiles home = start(HomeActivityTiles.class);
        TextView title = home.calenderView.findViewById(R.id.date_title);
        String shown = title.getText().toString();
        // Picks day 31 of lunar month 1 and then checks that the sheet is still open and the title
        // keeps its earlier text.
        pick(home, 1446, 1, 31, R.id.type_ghamari);
        // WebServiceCaller's private executor is read by reflection so the test can wait until no
        // task is running. idle(0) then runs whatever those tasks posted to the main thread.
        Field field = WebServiceCaller.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(WebServiceCaller.getInstance(context));
        Backend.waitFor(() -> pool.getActiveCount() == 0);
        idle(0);
        assertTrue(home.bottomSheetDialog.isShowing());
        assertEquals(shown, title.getText().toString());
    }
}
