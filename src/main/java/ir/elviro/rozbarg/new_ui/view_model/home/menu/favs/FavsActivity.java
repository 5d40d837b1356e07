/*
 * Lets the user browse saved favourites in three levels inside one frame. Page one shows folder
 * and item counts for four content types. Page two lists the folders of the chosen type in a
 * two-column grid, and page three lists the items of one folder in a single column. animateToPage
 * puts one page view in the frame at a time and records activePage, which the back button steps
 * down. The presenter loads data and calls back pageCountReceive, folderInTypeReceive and
 * favDataReceive, which fill whichever list the last page setup assigned. Deleting sets status 0
 * in the database on a background thread and removes the entry from the adapter at once.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavItemActionIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavsIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.FavFolderListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.FavItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.SelectedListener;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.presenter.FavsActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.RtlGridLayoutManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavsActivity extends ParentActivity implements FavsIFace
{
    /**
     * Holds the shown page, 1 to 3. onBackPressed steps down from this value, and any value other
     * than 1 or 2 shows page three.
     */
    int activePage = 1;
    FrameLayout frame;
    /**
     * pageTwo and pageThree come from the same layout but are separate inflations, so each page
     * keeps its own path bar and list.
     */
    View pageOne, pageTwo, pageThree;
    FavsActivityPresenter presenter;

    ExtraItemType selectedExtraType;
    LinearLayoutCompat path;
    private RecyclerViewWithEmptyView list;
    private GridLayoutManager layoutManager;

    TextViewEx naghareFolderCount;
    TextViewEx naghareFavCount;
    TextViewEx koshkFolderCount;
    TextViewEx koshkFavCount;
    TextViewEx taghcheFolderCount;
    TextViewEx taghcheFavCount;
    TextViewEx safirFolderCount;
    TextViewEx safirFavCount;

    /**
     * The adapters are fields so that delete callbacks, which run later, act on the adapter
     * currently shown.
     */
    FavFolderListAdapter favFolderListAdapter = null;
    FavItemListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_favs);

        // The pages are inflated before initView because initView looks up the count views and
        // cards inside pageOne. They start with no parent and are attached to the frame by
        // animateToPage.
        pageOne = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p1, null);
        pageTwo = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p2, null);
        pageThree = LayoutInflater.from(this).inflate(R.layout.activity_all_favs_p2, null);

        initView();
        animateToPage(1);

        presenter = new FavsActivityPresenter(this);
        // Counts are requested only after page one is built, so pageCountReceive finds the count
        // views already bound.
        presenter.getCounts();
    }

    /**
     * Runs again every time page one is shown. It looks up the same views again and rebinds the
     * click listeners, which replaces the earlier ones.
     */
    private void initView()
    {
        frame = findViewById(R.id.frame);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        taghcheFolderCount = pageOne.findViewById(R.id.taghche_folder_num);
        taghcheFavCount = pageOne.findViewById(R.id.taghche_fav_num);

        safirFolderCount = pageOne.findViewById(R.id.safir_folder_num);
        safirFavCount = pageOne.findViewById(R.id.safir_fav_num);

        koshkFolderCount = pageOne.findViewById(R.id.koshk_folder_num);
        koshkFavCount = pageOne.findViewById(R.id.koshk_fav_num);

        naghareFolderCount = pageOne.findViewById(R.id.naghare_folder_num);
        naghareFavCount = pageOne.findViewById(R.id.naghare_fav_num);

        pageOne.findViewById(R.id.taghche_card).setOnClickListener(v ->
        {
            selectedExtraType = ExtraItemType.Taghche;
            animateToPage(2);
        });

        pageOne.findViewById(R.id.safir_card).setOnClickListener(v ->
        {
            selectedExtraType = ExtraItemType.Safir;
            animateToPage(2);
        });

        pageOne.findViewById(R.id.koshk_card).setOnClickListener(v ->
        {
            selectedExtraType = ExtraItemType.Koshk;
            animateToPage(2);
        });

        pageOne.findViewById(R.id.naghare_card).setOnClickListener(v ->
        {
            selectedExtraType = ExtraItemType.Naghare;
            animateToPage(2);
        });
    }

    /**
     * Uses selectedExtraType, so a card click must set it before calling animateToPage(2). The
     * folder request goes out before the path bar is rebuilt. folderInTypeReceive then fills list,
     * which now points at page two's list. The path gets the type's label followed by a second
     * crumb that keeps the layout's own text.
     */
    private void initPageTwo()
    {
        path = pageTwo.findViewById(R.id.path);
        list = pageTwo.findViewById(R.id.list);
        layoutManager = new RtlGridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager, true);

        presenter.getFavsFolderFromType(selectedExtraType);

        path.removeAllViews();

        View cLocation = View.inflate(FavsActivity.this, R.layout.cv_fav_pah_item, null);
        View cLocationRoot = View.inflate(FavsActivity.this, R.layout.cv_fav_pah_item, null);
        // The default fp_f2 is also the Taghche label, so a type not handled in the switch shows
        // that label.
        String str = getResources().getString(R.string.fp_f2);
        switch (selectedExtraType)
        {
            case Taghche:
                str = getResources().getString(R.string.fp_f2);
                break;
            case Safir:
                str = getResources().getString(R.string.fp_f1);
                break;
            case Naghare:
                str = getResources().getString(R.string.fp_f4);
                break;
            case Koshk:
                str = getResources().getString(R.string.fp_f3);
                break;
        }
        ((TextViewEx) cLocationRoot.findViewById(R.id.name)).setText(str);

        path.addView(cLocationRoot);
        path.addView(cLocation);
    }

    /**
     * animateToPage(3) only attaches the view, so this method does all of page three's setup
     * itself. It uses a plain single-column GridLayoutManager, unlike page two's RTL grid. Crumbs
     * are added in this order: folder name, type label, then an untitled crumb.
     */
    private void initPageThree(ExtraItemType extraType, Fav folder)
    {
        animateToPage(3);

        path = pageThree.findViewById(R.id.path);
        list = pageThree.findViewById(R.id.list);
        layoutManager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(layoutManager, true);

        presenter.getFavsFromFolder(extraType, folder.getID());

        path.removeAllViews();

        View cLocationRoot = View.inflate(FavsActivity.this, R.layout.cv_fav_pah_item, null);
        View cLocation = View.inflate(FavsActivity.this, R.layout.cv_fav_pah_item, null);
        View cLocationFolder = View.inflate(FavsActivity.this, R.layout.cv_fav_pah_item, null);
        String str = getResources().getString(R.string.fp_f2);
        switch (extraType)
        {
            case Taghche:
                str = getResources().getString(R.string.fp_f2);
                break;
            case Safir:
                str = getResources().getString(R.string.fp_f1);
                break;
            case Naghare:
                str = getResources().getString(R.string.fp_f4);
                break;
            case Koshk:
                str = getResources().getString(R.string.fp_f3);
                break;
        }
        ((TextViewEx) cLocation.findViewById(R.id.name)).setText(str);
        ((TextViewEx) cLocationFolder.findViewById(R.id.name)).setText(folder.getData());

        path.addView(cLocationFolder);
        path.addView(cLocation);
        path.addView(cLocationRoot);
    }

    /**
     * Existing children are removed first, so the frame never holds two pages. Page three gets no
     * setup here, and its callers prepare it through initPageThree.
     */
    private void animateToPage(int page)
    {
        activePage = page;

        if (frame.getChildCount() > 0)
        {
            frame.removeAllViews();
        }

        if (page == 1)
        {
            frame.addView(pageOne);
            initView();
        }
        else if (page == 2)
        {
            frame.addView(pageTwo);
            initPageTwo();
        }
        else
        {
            frame.addView(pageThree);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (activePage > 1)
        {
            // activePage already holds the new page after this call. The check therefore reloads
            // counts when back on page one, or the selected type's folders when back on page two.
            animateToPage(activePage - 1);

            if (activePage == 1)
            {
                presenter.getCounts();
            }
            else
            {
                presenter.getFavsFolderFromType(selectedExtraType);
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void setUniversalMediaPlayer()
    {

    }

    /**
     * Each list holds the folder count at index 0 and the item count at index 1. For example,
     * Safir mapped to [3, 12] shows 3 followed by the folder string and 12 followed by the fav
     * string, each passed through UiUtils.NumberToFarsi. Types missing from the map leave their
     * labels as they were.
     */
    @Override
    public void pageCountReceive(HashMap<ExtraItemType, ArrayList<Integer>> pageCount)
    {
        if (pageCount.containsKey(ExtraItemType.Taghche))
        {
            taghcheFolderCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Taghche).get(0)) + " " + getString(R.string.folder));
            taghcheFavCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Taghche).get(1)) + " " + getString(R.string.fav));
        }

        if (pageCount.containsKey(ExtraItemType.Safir))
        {
            safirFolderCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Safir).get(0)) + " " + getString(R.string.folder));
            safirFavCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Safir).get(1)) + " " + getString(R.string.fav));
        }

        if (pageCount.containsKey(ExtraItemType.Koshk))
        {
            koshkFolderCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Koshk).get(0)) + " " + getString(R.string.folder));
            koshkFavCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Koshk).get(1)) + " " + getString(R.string.fav));
        }

        if (pageCount.containsKey(ExtraItemType.Naghare))
        {
            naghareFolderCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Naghare).get(0)) + " " + getString(R.string.folder));
            naghareFavCount.setText(UiUtils.NumberToFarsi(pageCount.get(ExtraItemType.Naghare).get(1)) + " " + getString(R.string.fav));
        }
    }

    /**
     * A new adapter is built on every load. A folder click opens page three using the type stored
     * on the folder itself, not selectedExtraType.
     */
    @Override
    public void folderInTypeReceive(List<FavFolderItem> items)
    {
        favFolderListAdapter = new FavFolderListAdapter(this, items, new SelectedListener()
        {
            @Override
            public void onItemClickListener(FavFolderItem item)
            {
                initPageThree(ExtraItemType.getExtraItemType(item.getFolder().getType()), item.getFolder());
            }

            @Override
            public void onItemEditListener(FavFolderItem item)
            {
                DialogHelper.showEditFavFolderBottomSheet(FavsActivity.this, new OperationListener()
                {
                    @Override
                    public void onOperationComplete(Object data)
                    {
                        // After an edit, the folder reload is posted to the UI thread and uses the
                        // currently selected type.
                        runOnUiThread(() -> presenter.getFavsFolderFromType(selectedExtraType));
                    }
                }, item.getFolder());
            }

            @Override
            public void onItemDeleteListener(FavFolderItem item)
            {
                DialogHelper.showDeleteBottomSheet(FavsActivity.this, new OperationListener()
                {
                    @Override
                    public void onOperationComplete(Object data)
                    {
                        // Only a Boolean true confirms the delete. A null or any other result
                        // leaves the folder untouched.
                        if (data != null && data instanceof Boolean && (boolean) data)
                        {
                            item.getFolder().setStatus(0);

                            // In the background, the folder is saved with status 0, then its items
                            // for the selected type are loaded, each set to status 0 and saved
                            // together. The adapter removal below does not wait for this write.
                            UiUtils.callOnBackground(() ->
                            {
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFav(item.getFolder());
                                List<Fav> items = Database.getInstance(FavsActivity.this).DaoAccess().getFavItemInFolderSync(selectedExtraType.value, item.getFolder().getID());
                                for (Fav fav : items)
                                {
                                    fav.setStatus(0);
                                }
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFavs(items);
                                return 0;
                            });
                            favFolderListAdapter.deleteItem(item.getFolder());
                            // When the last folder is removed, the list gets a fresh empty adapter
                            // with no listener in place of the emptied one.
                            if (favFolderListAdapter.getItemCount() == 0)
                            {
                                list.setAdapter(null);
                                list.setAdapter(new FavFolderListAdapter(FavsActivity.this, new ArrayList<>(), null));
                            }
                        }
                    }
                }, getString(R.string.delete_folder_detail));
            }
        });
        list.setAdapter(favFolderListAdapter);
    }

    @Override
    public void favDataReceive(List<Fav> items)
    {
        // Items are deleted one at a time, and only the item itself gets status 0. openItem does
        // nothing when an item is tapped.
        adapter = new FavItemListAdapter(this, items, new FavItemActionIFace()
        {
            @Override
            public void deleteItem(Fav item)
            {
                DialogHelper.showDeleteBottomSheet(FavsActivity.this, new OperationListener()
                {
                    @Override
                    public void onOperationComplete(Object data)
                    {
                        if (data != null && data instanceof Boolean && (boolean) data)
                        {
                            item.setStatus(0);

                            UiUtils.callOnBackground(() ->
                            {
                                Database.getInstance(FavsActivity.this).DaoAccess().updateFav(item);
                                return 0;
                            });
                            adapter.deleteItem(item);
                        }
                    }
                });
            }

            @Override
            public void openItem(Fav item)
            {

            }
        });
        list.setAdapter(adapter);
    }
}
