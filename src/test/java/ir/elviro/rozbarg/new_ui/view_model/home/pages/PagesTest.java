/*
 * Robolectric tests of the home activity's taghche and safir pages on an 800x1400dp screen. Each
 * question card lists the titles from its bundled JSON asset. The dini rows are coloured and
 * iconed by type and open a sheet whose button starts a dial, SMS or browser intent.
 * QuestionDetailEnum ids and QuestionItem's empty colour are also checked. On the safir page, the
 * test covers the reversed tab labels, pull-to-refresh replacing the adapter, and a podcast tap
 * opening its channel. The idle, open, text and pull helpers come from NaghareFragmentTest.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages;

import static ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.NaghareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionDetailEnum;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.util.IOUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1400dp")
public class PagesTest {

    @Test
    public void questionCardsListTheirFilesAndRowsOpenTheSheet() throws Exception {
        Backend.reset();
        HomeActivityTiles home = open(HomeActivityTiles.taghche);
        View view = home.taghcheFragment.getView();
        RecyclerView list = view.findViewById(R.id.list);
        int[] cards = {R.id.dini, R.id.ejtemaei, R.id.more};
        String[] files = {"dini", "ejtemaei", "other"};
        // The cards and asset names pair up by index; the more card reads other.json.
        for (int c = 0; c < 3; c++) {
            view.findViewById(cards[c]).performClick();
            // Runs the main-looper tasks posted by the click so the rows are laid out before they
            // are counted.
            idle(0);
            JSONArray items = new JSONArray(IOUtil.loadJSONFromAsset(home, files[c] + ".json"));
            assertEquals(items.length(), list.getChildCount());
            for (int i = 0; i < items.length(); i++)
                assertEquals(items.getJSONObject(i).getString("title"), text(list.getChildAt(i), R.id.text));
            // Back from a card's list must show page_1 again before the next card is tried.
            home.onBackPressed();
            assertEquals(View.VISIBLE, view.findViewById(R.id.page_1).getVisibility());
        }

        view.findViewById(R.id.dini).performClick();
        idle(0);
        // These are the expected colour, icon and resulting intent of the first four dini rows.
        // The fourth row has no intent because it is closed rather than called.
        int[] colors = {0xFF06A77D, 0xFF0094C6, 0xFFDA4167, 0xFF4B45FF};
        int[] icons = {R.drawable.ic_phone, R.drawable.ic_message, R.drawable.ic_website, R.drawable.ic_phone};
        String[] started = {Intent.ACTION_DIAL + " tel:1500", Intent.ACTION_SENDTO + " smsto:30001500",
                Intent.ACTION_VIEW + " https://example.org/dini", null};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(colors[i], ((TextView) row.findViewById(R.id.text)).getCurrentTextColor());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
            row.findViewById(R.id.root).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // Rows 0 to 2 press call and row 3 presses close; the sheet must be gone either way.
            sheet.findViewById(i < 3 ? R.id.call : R.id.close).performClick();
            assertFalse(sheet.isShowing());
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Writes a null started intent as null, so the fourth row passes only if nothing was
            // started.
            assertEquals(started[i], intent == null ? null : intent.getAction() + " " + intent.getDataString());
        }

        // The first back leaves the list but stays on the taghche fragment. The second needs 300
        // ms of looper time before the home fragment becomes current.
        home.onBackPressed();
        assertSame(home.taghcheFragment, home.curFragment);
        home.onBackPressed();
        idle(300);
        assertSame(home.homeFragment, home.curFragment);
    }

    @Test
    public void questionTypeIdsAndEmptyColour() {
        String types = "";
        // Ids 0 to 3 are expected to give CALL, SMS, URL and CALL.
        for (int id = 0; id < 4; id++)
            types += QuestionDetailEnum.getFromID(id) + " ";
        QuestionItem item = new QuestionItem();
        item.setColor("");
        // An empty colour string must yield opaque black; 0xFF000000 as an int is -16777216, so
        // the string ends in -16777216.
        assertEquals("CALL SMS URL CALL " + 0xFF000000, types + item.getColor());
    }

    /**
     * Tab i must carry the label at names.length - 1 - i, so the array reads in reverse across the
     * tabs. Only the selected tab's text, the tab view's second child, is bold.
     */
    private static void assertTabs(TabLayout tabs, int selected) {
        String[] names = tabs.getResources().getStringArray(R.array.safir_top_tab);
        assertEquals(selected, tabs.getSelectedTabPosition());
        for (int i = 0; i < names.length; i++) {
            TextView text = (TextView) tabs.getTabAt(i).view.getChildAt(1);
            assertEquals(names[names.length - 1 - i], text.getText().toString());
            assertEquals(i == selected ? Typeface.BOLD : Typeface.NORMAL, text.getTypeface().getStyle());
        }
    }

    @Test
    public void podcastTabsCollectionsRefreshAndTap() throws Exception {
        StandInServer server = Backend.standIn();
        try {
            HomeActivityTiles home = open(HomeActivityTiles.safir);
            View view = home.safirFragment.getView();
            TabLayout tabs = view.findViewById(R.id.tab_layout);
            // At first the last tab, showing the array's first label, is selected.
            assertTabs(tabs, tabs.getTabCount() - 1);
            tabs.getTabAt(0).select();
            // Gives the tab change 250 ms to restyle the labels before they are checked.
            idle(250);
            assertTabs(tabs, 0);

            RecyclerView list = view.findViewById(R.id.recycler);
            Backend.waitFor(() -> list.getAdapter() != null);
            RecyclerView.Adapter first = list.getAdapter();
            pull(view.findViewById(R.id.refresh));
            Backend.waitFor(() -> list.getAdapter() != null);
            // The refresh must install a new adapter rather than refill the old one.
            assertNotSame(first, list.getAdapter());
            idle(0);

            String shown = "";
            // Each collection row adds its title directly followed by the number of podcasts in
            // its inner list.
            for (int i = 0; i < list.getChildCount(); i++)
                shown += text(list.getChildAt(i), R.id.title) + ((RecyclerView) list.getChildAt(i).findViewById(R.id.podcasts)).getChildCount() + " ";
            assertEquals("داستان‌های کهن4 دانش و فن3 موسیقی و هنر3 ", shown);

            ((RecyclerView) list.getChildAt(1).findViewById(R.id.podcasts)).getChildAt(2).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The third podcast of the second collection must start ChannelDetailActivity with id
            // p7.
            assertEquals(ChannelDetailActivity.class.getName() + " p7", started.getComponent().getClassName() + " " + started.getStringExtra("id"));
        } finally {
            // Runs in finally so a failed assertion still stops the server.
            server.stop();
        }
    }
}
