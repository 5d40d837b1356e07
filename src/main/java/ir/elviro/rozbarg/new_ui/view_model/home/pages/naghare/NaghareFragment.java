/*
 * Shows a paged list of live broadcasts under two tabs, one for current and upcoming lives and one
 * for ended lives, and refills it whenever the tab changes or the user pulls to refresh. loadList
 * resets the paging state and asks the presenter for page 1. The presenter answers through
 * receiveLiveItems, which filters the page by the selected tab, advances the page counter and
 * either creates the adapter or appends to it. A scroll listener asks for the next page when the
 * end of the list is reached, and uses hasMore so that only one request is pending at a time.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.IFace.NaghareFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.adapter.LivesListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.presenter.NaghareFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class NaghareFragment extends ParentFragment implements NaghareFragmentIFace {
    private RecyclerViewWithEmptyView list;
    private NaghareFragmentPresenter presenter;
    LinearLayoutManager layoutManager;
    LivesListAdapter adapter;
    TextViewEx nowLive, oldLive;
    boolean newLivesSelected = true;
    SwipeRefreshLayout refreshLayout;
    int page = 1;
    boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_naghare, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView runs, because initView calls loadList, which
        // sends a request straight away.
        presenter = new NaghareFragmentPresenter(this);
        initView(view);
    }

    private void initView(View view) {

        layoutManager = new LinearLayoutManager(getContext());
        list = view.findViewById(R.id.list);
        nowLive = view.findViewById(R.id.now_live);
        oldLive = view.findViewById(R.id.old_live);
        list.setLayoutManager(layoutManager, true);
        VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(), 70));
        list.getList().addItemDecoration(decoration);

        loadList();

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires once the last item is visible. For example, with 10 items this happens
                // when position 9 shows (9 > 8). Setting hasMore to false first stops further
                // scroll events from sending the same page again before receiveLiveItems sets it
                // back.
                if (lastVisibleItem > adapter.getItemCount() - 2 && hasMore) {
                    hasMore = false;
                    presenter.getAllLiveItem(newLivesSelected, page);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once because loadList shows the list's own progress
            // view while it waits.
            refreshLayout.setRefreshing(false);
            loadList();
        });

        nowLive.setOnClickListener(view1 -> {
            // Tapping the tab that is already selected does nothing, so the list is not reloaded
            // needlessly.
            if (!newLivesSelected) {
                newLivesSelected = true;

                setButtonDrawable();

                loadList();
            }
        });

        oldLive.setOnClickListener(view1 -> {
            if (newLivesSelected) {
                newLivesSelected = false;

                setButtonDrawable();

                loadList();

            }
        });
    }

    /**
     * Handles one page from the presenter. Items are kept only if they match the selected tab:
     * non-Ended items for the current tab, Ended items for the old tab. For example, a page of 10
     * items with 3 not Ended gives 3 rows on the current tab, and page becomes 2.
     */
    @Override
    public void receiveLiveItems(List<LivesItem> data) {

        List<LivesItem> selectedLives = new ArrayList<>();
        if (data.size() > 0) {
            // The page counter moves on whenever the server returned anything, even if filtering
            // keeps none of the items.
            page++;
            for (LivesItem item : data) {
                if (newLivesSelected)
                    if (item.getStatus() != LivesItem.LiveStatus.Ended) {
                        selectedLives.add(item);
                    }
                if (!newLivesSelected) {
                    if (item.getStatus() == LivesItem.LiveStatus.Ended)
                        selectedLives.add(item);
                }
            }
        } else hasMore = false;

        // After loadList the adapter is null, so the first page builds a new adapter. Later pages
        // are appended.
        if (adapter == null || adapter.getItemCount() == 0) {
            adapter = new LivesListAdapter((HomeActivityTiles) getActivity(), selectedLives);

            list.setAdapter(adapter);

        } else {
            adapter.addToEnd(selectedLives);
        }

        // This overrides the value set above. A page that filters down to nothing stops further
        // paging, even if the server has more pages.
        hasMore = selectedLives.size() > 0;

    }

    /**
     * Starts the selected tab from scratch. Detaching the adapter clears the old rows, and page 1
     * is requested with the current tab flag.
     */
    private void loadList() {
        adapter = null;
        hasMore = true;
        page = 1;
        list.setAdapter(adapter);
        list.showProgress();
        presenter.getAllLiveItem(newLivesSelected, page);
    }

    /**
     * The selected tab gets white text, a filled background and a bold typeface. The other tab
     * gets the outlined background and the regular typeface.
     */
    private void setButtonDrawable() {
        nowLive.setTextColor(getActivity().getResources().getColor(newLivesSelected ? R.color.white : R.color.live_future_color));

        nowLive.setBackground(getActivity().getResources().getDrawable(newLivesSelected ? R.drawable.bg_round_btn_fill_20 : R.drawable.bg_round_btn_empty_20));

        nowLive.setTypeface(newLivesSelected ? UiUtils.getBoldTypeface(getContext()) : UiUtils.getTypeface(getContext()));


        oldLive.setTextColor(getActivity().getResources().getColor(newLivesSelected ? R.color.home_text_color_desc : R.color.white));

        oldLive.setBackground(getActivity().getResources().getDrawable(newLivesSelected ? R.drawable.bg_round_btn_empty_20 : R.drawable.bg_round_btn_fill_20));

        oldLive.setTypeface(!newLivesSelected ? UiUtils.getBoldTypeface(getContext()) : UiUtils.getTypeface(getContext()));
    }

    // Scrolls to the first live that starts less than an hour from now, or to the top if there is none.
    private void scrollToToday(List<LivesItem> data) {
        JalaliCalendar calendar = new JalaliCalendar();
        // Only the date part of startDate is read, from a form like "y/m/d ...": the third field
        // is cut at the first space. Dates in the past give a negative difference, so they also
        // match.
        int selPos = 0;
        for (int i = 0; i < data.size(); i++) {
            LivesItem item = data.get(i);
            JalaliCalendar itemCal = new JalaliCalendar();
            itemCal.setYear(Integer.parseInt(item.getStartDate().split("/")[0]));
            itemCal.setMonth(Integer.parseInt(item.getStartDate().split("/")[1]));
            itemCal.setDay(Integer.parseInt(item.getStartDate().split("/")[2].split(" ")[0]));
            if (itemCal.toGregorian().getTimeInMillis() - calendar.toGregorian().getTimeInMillis() < 3600000) {
                selPos = i;
                break;
            }
        }
        ((LinearLayoutManager) list.getList().getLayoutManager()).scrollToPositionWithOffset(selPos, 0);
    }
}
