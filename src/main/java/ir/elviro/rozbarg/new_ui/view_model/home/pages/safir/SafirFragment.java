/*
 * Shows the podcast channel list in a RecyclerView, with a row of top tabs and pull-to-refresh.
 * After the view is created it builds a SafirFragmentPresenter, sets up the tabs and the list, and
 * asks the presenter for the collection. The presenter answers through receiveChannelsList, which
 * puts a SafirListAdapter on the list. A refresh clears the list, shows the progress state and
 * asks again, and the selected tab is drawn in bold while the rest use the regular typeface.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace.SafirFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter.SafirListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter.SafirFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.List;

public class SafirFragment extends ParentFragment implements SafirFragmentIFace {

    private RecyclerViewWithEmptyView list;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    TabLayout tabLayout;

    private SafirFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_safir, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView, because initView ends by asking it for the
        // collection.
        presenter =new SafirFragmentPresenter(this);
        initView(view);
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        setTopTabs();
        layoutManager = new LinearLayoutManager(getContext());
        list = view.findViewById(R.id.list);
        list.setLayoutManager(layoutManager, true);
        // Adds 64dp of vertical space between rows.
        VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(),64));
        list.getList().addItemDecoration(decoration);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The spinner stops at once because the list's own progress view shows loading from
            // here until receiveChannelsList sets a new adapter.
            refreshLayout.setRefreshing(false);
            list.setAdapter(null);
            list.showProgress();
            presenter.getPodcastCollection();
        });
        presenter.getPodcastCollection();

    }

    private void setTopTabs() {
        // Tabs are added from the last array entry to the first, so tab 0 shows the last string;
        // each tag keeps the string's array index, e.g. with three entries tab 0 is tagged "2".
        for (int i = getResources().getStringArray(R.array.safir_top_tab).length - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getResources().getStringArray(R.array.safir_top_tab)[i]);
            tab.setTag("" + i);
            tabLayout.addTab(tab);
        }
        // Selects the last tab, which holds the array's first entry, then scrolls fully right
        // after a 200ms delay.
        tabLayout.selectTab(tabLayout.getTabAt(tabLayout.getTabCount() - 1), true);
        tabLayout.postDelayed(() -> tabLayout.fullScroll(TabLayout.FOCUS_RIGHT), 200);
        setTabFont();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The font pass is posted 250ms after a selection rather than run at once, and
                // then marks the newly selected tab bold.
                tabLayout.postDelayed(() -> setTabFont(), 250);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Walks every child of every tab view, giving the selected tab's text the bold typeface and
     * all others the regular one; it must run again whenever the selection changes.
     */
    private void setTabFont() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            for (int j = 0; j < tabLayout.getTabAt(i).view.getChildCount(); j++) {
                if (tabLayout.getTabAt(i).view.getChildAt(j) instanceof TextView
                        || tabLayout.getTabAt(i).view.getChildAt(j) instanceof AppCompatTextView) {
                    if (i != tabLayout.getSelectedTabPosition()) {
                        ((TextView) tabLayout.getTabAt(i).view.getChildAt(j))
                                .setTypeface(UiUtils.getTypeface(getContext()));
                    } else {
                        ((TextView) tabLayout.getTabAt(i).view.getChildAt(j))
                                .setTypeface(UiUtils.getBoldTypeface(getContext()));
                    }
                }
            }
        }
    }

    @Override
    public void receiveChannelsList(List<PodcastFirstPageItem> items) {
        // The host activity must be a HomeActivityTiles, or this cast throws ClassCastException.
        list.setAdapter(new SafirListAdapter((HomeActivityTiles) getActivity(), items, null));
    }
}
