/*
 * Hosts the main screen: five page fragments behind a bottom navigation bar, a right-side slide
 * menu, and calendar dialogs for jumping to a date or listing events. A tab click stores the tab
 * id in curTabId and passes pages[id] to the three-argument replaceFragment. That method animates
 * the action bar and the frame, and when the frame animation ends it calls the two-argument form,
 * which adds or reuses the fragment, hides the others and records curFragment. Back navigation
 * pops the (tab id, fragment) pairs that the two-argument form pushed, and backTo brings the bar
 * and the page back in line. HomePresenter fetches calendar, version, notification and link data
 * and answers through this class's HomeIFace callbacks.
 */
package ir.elviro.rozbarg.new_ui.view_model.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rey.material.widget.FrameLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.BackPress;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.IFace.HomeIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragmentTilesView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.KoshkFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.NaghareFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.presenter.HomePresenter;
import ir.elviro.rozbarg.new_ui.view_model.setting.SettingActivity;
import ir.elviro.rozbarg.new_ui.widget.bottomnavigation.CustomBottomNavigation;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.EventListView;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.GoToDateView;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenu;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenuItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityTiles extends ParentActivity implements HomeIFace {
    public HomePresenter homePresenter;
    /**
     * Set by the first back press on the home page and cleared by a 2000 ms delayed task; finish
     * runs only while it is true.
     */
    boolean doubleBackToExitPressedOnce;
    public ResideMenu resideMenu;
    public FrameLayout frame;
    public FrameLayout actionBar;
    public AppBarLayout appBarLayout;
    /**
     * These ids are both CustomBottomNavigation model ids and indices into pages, so each constant
     * must equal the position of its fragment in that array.
     */
    public final static int main = 0, taghche = 1, safir = 2, koshk = 3, naghare = 4;
    /**
     * Id of the selected tab. It starts at 0 (main), so the first page shown is home, and the
     * two-argument replaceFragment pushes it together with curFragment onto the back stack.
     */
    int curTabId;
    /**
     * Fragment last shown by the two-argument replaceFragment. Several methods call getClass on
     * it, so they expect a page to have been shown first, which initBottomBar does during
     * onCreate.
     */
    public Fragment curFragment;
    public HomeFragment homeFragment = new HomeFragmentTilesView();
    public QuestionFragment taghcheFragment = new QuestionFragment();
    public SafirFragment safirFragment = new SafirFragment();
    public KoshkFragment koshkFragment = new KoshkFragment();
    public NaghareFragment naghareFragment = new NaghareFragment();
    /**
     * Order is main, taghche, safir, koshk, naghare, matching the constants 0 to 4; reordering
     * either one breaks tab lookup.
     */
    public final Fragment[] pages = new Fragment[]{
            homeFragment, taghcheFragment, safirFragment, koshkFragment, naghareFragment
    };
    public CustomBottomNavigation bottomNavigation;
    public CalenderView calenderView;
    /**
     * Screen height in pixels, set in onCreate and passed to AnimationUtils.setTransitionAnimation
     * for the frame.
     */
    int height = 0;
    public PopupWindow eventListDialog;
    /**
     * Latest unread count from newNotificationCount; it is still 0 when the slide menu is first
     * built, so the message-box badge starts at 0.
     */
    int messageCount = 0;
    /**
     * Badge view of the first menu item, assigned in initSlideMenu; newNotificationCount writes
     * through it.
     */
    TextViewEx messageBoxCount;
    /**
     * Reassigned on each showGoToDialog; dateSelected dismisses whichever dialog it currently
     * holds.
     */
    public BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        initView();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        frame = findViewById(R.id.frame);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        calenderView = new CalenderView(this);
        initBottomBar();
        initSlideMenu();
        // initSlideMenu assigns messageBoxCount, which newNotificationCount dereferences, so the
        // menu is built before the presenter that delivers the count is created.
        homePresenter = new HomePresenter(this);
        // Answers to these requests come back through this class's HomeIFace methods, such as
        // hasNewVersion, newNotificationCount and setProducerLink.
        homePresenter.getFullYearCalender();
        homePresenter.getNewVersion();
        homePresenter.getNotification();
        homePresenter.getProducerLink();
        setUniversalMediaPlayer();
        findViewById(R.id.news).setOnClickListener(view -> startActivity(new Intent(this, NewsActivity.class)));
        findViewById(R.id.search).setOnClickListener(view -> startActivity(new Intent(getContext(), SearchActivity.class)));

        // When started with an "ex" string extra, that string is sent to WebService.log on a
        // background call.
        if (getIntent().hasExtra("ex")) {
            UiUtils.callOnBackground(WebService.getInstance(this).log(getIntent().getStringExtra("ex")));
        }
    }

    /**
     * Builds the right-hand menu: a profile header from PrefManager, then one ResideMenuItem per
     * menuText entry, with menuIcon giving the icon at the same index, so the two arrays must stay
     * the same length.
     */
    public void initSlideMenu() {
        findViewById(R.id.menu).setOnClickListener(view -> toggleMenu());
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.bg_slide_menu);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.7f);
        // Swiping is disabled for both directions, so the menu is opened through toggleMenu.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        View menuLayout = View.inflate(this, R.layout.cv_home_navigation_menu, null);
        name = menuLayout.findViewById(R.id.name);
        number = menuLayout.findViewById(R.id.number);
        avatar = menuLayout.findViewById(R.id.avatar);
        name.setText(PrefManager.getInstance(this).getName());
        number.setText(UiUtils.NumberToFarsi(PrefManager.getInstance(this).getNumber()));
        UiUtils.loadAvatarImage(this, avatar, PrefManager.getInstance(this).getImage());

        // Name, number and avatar all open ProfileActivity. The launch waits 200 ms after
        // closeMenu, the same delay the menu items use.
        name.setOnClickListener(view -> {
            resideMenu.closeMenu();
            new Handler().postDelayed(() -> startActivity(new Intent(this, ProfileActivity.class)), 200);
        });

        number.setOnClickListener(view -> name.performClick());
        avatar.setOnClickListener(view -> name.performClick());
        LinearLayout linear = menuLayout.findViewById(R.id.menu_items);
        linear.removeAllViews();
        // This local height shadows the field. It is half the screen height, and each item gets a
        // sixth of it; a 1920 px screen gives 960 and items 160 px high.
        int height = (int) (getScreenHeight() * 0.5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 6);
        for (int i = 0; i < menuText.length; i++) {
            ResideMenuItem item = new ResideMenuItem(getContext());
            item.setTitle(menuText[i]);
            item.setIcon(menuIcon[i]);
            // Only the first item (message box) carries a badge, and its TextView is kept so
            // newNotificationCount can update it later.
            if (i == 0) {
                item.setBadgeCount(this.messageCount);
                messageBoxCount = item.getTvBadge();
            }
            if (i == 2)
                item.setIconPadding(UiUtils.dpToPx(this, 10));
            item.setLayoutParams(layoutParams);
            // Copied into a final local so each click lambda sees its own loop index.
            final int index = i;
            item.setOnClickListener(view -> {
                resideMenu.closeMenu();
                new Handler().postDelayed(() -> {
                    // Indices 0 to 3 follow the menuText order: message box, notes, favs, about.
                    if (index == 0)
                        startActivity(new Intent(this, MessageBoxActivity.class));
                    else if (index == 1)
                        startActivity(new Intent(this, NotesActivity.class));
                    else if (index == 2)
                        startActivity(new Intent(this, FavsActivity.class));
                    else if (index == 3)
                        startActivity(new Intent(this, AboutActivity.class));
                    else if (index == menuIcon.length - 1)
                        startActivity(new Intent(this, SettingActivity.class));
                }, 200);
            });
            linear.addView(item);
        }
        menuLayout.findViewById(R.id.close_menu).setOnClickListener(view -> {
            if (resideMenu.isOpened())
                resideMenu.closeMenu();
        });

        // producerLink is empty until the presenter calls setProducerLink, so a click before then
        // passes an empty string.
        menuLayout.findViewById(R.id.other_product).setOnClickListener(view -> ActivityStarter.startActivity(this, producerLink));

        // The whole inflated layout becomes the right-side menu, the side toggleMenu opens.
        resideMenu.setRightMenu(menuLayout);
    }

    private String producerLink = "";

    private void initBottomBar() {
        // Cells are added in a different order from their ids; pages[model.getId()] picks
        // the page by id, not by position. Home (id 0) is added last, so it is the last cell,
        // which backPressed relies on.
        bottomNavigation.add(new CustomBottomNavigation.Model(taghche, R.drawable.ic_navigation_taghche, getString(R.string.fp_f2)));
        bottomNavigation.add(new CustomBottomNavigation.Model(koshk, R.drawable.ic_navigation_koshk, getString(R.string.fp_f3)));
        bottomNavigation.add(new CustomBottomNavigation.Model(naghare, R.drawable.ic_navigation_naghareh, getString(R.string.fp_f4)));
        bottomNavigation.add(new CustomBottomNavigation.Model(safir, R.drawable.ic_navigation_safir, getString(R.string.fp_f1)));
        bottomNavigation.add(new CustomBottomNavigation.Model(main, R.drawable.ic_navigation_menu_home, getString(R.string.home)));
        bottomNavigation.setTextTypeface(UiUtils.getTypeface(this));
        // curTabId is updated before the page swap, so backTo and later back stack pushes see the
        // new tab.
        bottomNavigation.setOnClickMenuListener(model -> {
            curTabId = model.getId();
            replaceFragment(pages[curTabId], false, true);
        });
        bottomNavigation.setOnShowListener(model -> {
        });
        bottomNavigation.setOnReselectListener(model -> {
        });
        // Highlights home without animation and shows pages[0] with no transition. This first call
        // also sets curFragment for the first time.
        bottomNavigation.show(main, false);
        replaceFragment(pages[curTabId], false, false);
    }

    /**
     * Parallel arrays for the slide menu, holding the title and icon at each index.
     */
    private int[] menuText = {R.string.message_box, R.string.notes, R.string.favs, R.string.about_us};
    private int[] menuIcon = {R.drawable.ic_message_box, R.drawable.ic_note_whitout_plus, R.drawable.ic_fav, R.drawable.ic_about};
    AppCompatImageView avatar;
    TextViewEx name, number;

    /**
     * Opens on the right side, where setRightMenu placed the menu layout.
     */
    public void toggleMenu() {
        if (!resideMenu.isOpened()) {
            resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
        } else {
            resideMenu.closeMenu();
        }
    }

    /**
     * position is a tab id, not a cell index. It selects the bar cell with animation and also
     * indexes pages.
     */
    public void goToBottomPage(int position) {
        curTabId = position;
        bottomNavigation.show(position, true);
        replaceFragment(pages[position], false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resideMenu is null only before initSlideMenu has run. Once it exists, the header is
        // refreshed from PrefManager so values saved while another activity was in front show
        // here, and the notification count is fetched again.
        if (resideMenu != null) {
            name.setText(PrefManager.getInstance(this).getName());
            number.setText(UiUtils.NumberToFarsi("0" + PrefManager.getInstance(this).getNumber()));
            UiUtils.loadAvatarImage(this, avatar, PrefManager.getInstance(this).getImage());
            homePresenter.getNotification();
        }
    }

    /**
     * Compares class names ignoring case, not instances, so any fragment of the current page's
     * class matches.
     */
    public boolean checkCurrentFragment(Fragment fragment) {
        return fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName());
    }

    @Override
    public void setUniversalMediaPlayer() {
        setEveryWhereMediaPlayer(findViewById(R.id.every_where_media_player));
    }

    @Override
    public void hasNewVersion(UpdateResult updateResult) {
        // isForce is passed to the update sheet; nothing is shown when no update exists.
        if (updateResult.hasUpdate()) {
            DialogHelper.showUpdateBottomSheet(this, updateResult.isForce());
        }
    }

    @Override
    public void newNotificationCount(int count) {
        this.messageCount = count;
        this.messageBoxCount.setText(String.valueOf(count));
        // The action bar contents are replaced on each animated page change, so menu_badge may be
        // absent, hence the null check below.
        View hamburgerCount = actionBar.findViewById(R.id.menu_badge);
        // Both badges hide at 0 and show for any positive count; a count of 3 shows "3" on the
        // message-box item and makes the hamburger badge visible.
        messageBoxCount.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        if (hamburgerCount != null) {
            hamburgerCount.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setProducerLink(String link) {
        this.producerLink = link;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then lets a page implementing BackPress handle it, and
        // only then falls back to backPressed.
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            if (curFragment != null && (curFragment instanceof BackPress)) {
                ((BackPress) curFragment).onBackPressed();
            } else
                backPressed();
        }
    }

    public void backPressed() {
        // The pair holds (tab id, fragment) as pushed by the two-argument replaceFragment with
        // backStack true; first is unboxed to int.
        Pair pair = this.popFragmentFromBackStack();
        if (pair != null) {
            backTo((int) pair.first, (Fragment) pair.second);
        } else {
            if (curFragment == homeFragment) {
                // A second back press within two seconds closes the app
                if (!doubleBackToExitPressedOnce) {
                    doubleBackToExitPressedOnce = true;
                    showSnackBar(getResources().getString(R.string.back));
                    new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                } else {
                    finish();
                }
            } else {
                // With at least one cell, clicking the last cell (home) takes the normal tab path.
                // With no cells, the home fragment is shown directly without transition.
                if (bottomNavigation.getCells().size() - 1 >= 0) {
                    bottomNavigation.performClick(bottomNavigation.getCells().size() - 1);
                } else {
                    replaceFragment(homeFragment, false);
                }
            }
        }
    }

    /**
     * Like backPressed, but does nothing when the back stack is empty: no exit prompt and no
     * fallback to home.
     */
    public void back() {
        Pair pair = this.popFragmentFromBackStack();
        if (pair != null) {
            backTo((int) pair.first, (Fragment) pair.second);
        }
    }

    /**
     * The bar animates only when the tab differs. The page is swapped, with transition and without
     * a push, only when its class differs from the current page's class, so popping to the page
     * already shown changes nothing on screen.
     */
    public void backTo(int itemId, Fragment fragment) {
        if (itemId != curTabId) {
            curTabId = itemId;
            bottomNavigation.show(itemId, true);
        }
        if (!(fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName()))) {
            replaceFragment(fragment, false, true);
        }
    }

    /**
     * Shows fragment in R.id.frame without animation. Fragments are tagged with their class name,
     * so there is at most one per class; if that tag already exists, the existing instance is
     * shown instead of the argument.
     */
    public void replaceFragment(Fragment fragment, boolean backStack) {
        if (backStack) {
            // Saves the outgoing tab id and page, which backPressed and back later pop.
            pushFragmentToBackStack(curTabId, curFragment);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(fragment.getClass().getName()) == null) {
            transaction.add(R.id.frame, fragment, fragment.getClass().getName());
        } else {
            fragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        }
        // Every other added fragment is hidden rather than removed, so pages keep their views and
        // state between tab switches.
        for (int j = 0; j < fragmentManager.getFragments().size(); j++) {
            if (fragmentManager.getFragments().get(j) != fragment && fragmentManager.getFragments().get(j).isAdded()) {
                transaction.hide(fragmentManager.getFragments().get(j));
            }
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, where commit would throw.
        transaction.commitAllowingStateLoss();
        curFragment = fragment;
        // Showing a hidden fragment does not call its onResume, so it is called by hand for these
        // two page types.
        if (fragment instanceof HomeFragmentTilesView) {
            fragment.onResume();
        } else if (fragment instanceof QuestionFragment) {
            fragment.onResume();
        }
    }

    public void setActionBarAlpha(float alpha) {
        if (actionBar != null)
            actionBar.setAlpha(alpha);
    }

    /**
     * With transition, two animations run: one on the action bar that rebuilds its contents for
     * the new page, and one on the frame whose end performs the swap. Without transition this is
     * the two-argument form.
     */
    public void replaceFragment(final Fragment fragment, final boolean backStack, boolean transition) {
        if (transition) {
            // The action bar animation runs only after some page has been shown.
            if (curFragment != null) {
                AnimationUtils.setActionbarAnimation(actionBar, (int) getResources().getDimension(R.dimen.actionbar_dimen), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The old bar view is dropped and replaced by a layout chosen by the page
                        // type.
                        actionBar.removeAllViews();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
                        // By default the frame sits below the bar (top margin of actionbar_dimen)
                        // on a white tint; the home page resets the margin to 0 and uses
                        // action_bar_color.
                        params.topMargin = (int) getContext().getResources().getDimension(R.dimen.actionbar_dimen);
                        setActionBarAlpha(1f);
                        actionBar.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                        if (fragment instanceof HomeFragmentTilesView) {
                            actionBar.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.action_bar_color)));
                            setActionBarAlpha(1f);
                            params.topMargin = UiUtils.dpToPx(getContext(), 0);
                            View view = getLayoutInflater().inflate(R.layout.app_bar_main_view, null);
                            actionBar.addView(view);
                            // Listeners are attached again because removeAllViews discarded the
                            // views that held them; news and search are found through the
                            // activity, whose view tree now includes the new bar view.
                            view.findViewById(R.id.menu).setOnClickListener(view1 -> toggleMenu());
                            findViewById(R.id.news).setOnClickListener(view1 -> startActivity(new Intent(getContext(), NewsActivity.class)));
                            findViewById(R.id.search).setOnClickListener(view1 -> startActivity(new Intent(getContext(), SearchActivity.class)));
                        } else if (fragment instanceof QuestionFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_taghche_view, null));
                        } else if (fragment instanceof SafirFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_safir_view, null));
                        } else if (fragment instanceof KoshkFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_koshk_view, null));
                        } else if (fragment instanceof NaghareFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_naghare_view, null));
                        }
                        // Line breaks in the title description and right text become spaces, so a
                        // two-line string shows on one line.
                        TextViewEx desc = actionBar.getChildAt(0).findViewById(R.id.title_desc);
                        if (desc != null) {
                            desc.setText(desc.getText().toString().replaceAll("\n", " "));
                        }
                        TextViewEx rightText = actionBar.getChildAt(0).findViewById(R.id.right_text);
                        if (rightText != null) {
                            rightText.setText(rightText.getText().toString().replaceAll("\n", " "));
                        }
                        // The changed params are applied only here, at the end of the action bar
                        // animation, so the frame margin changes when the new bar appears.
                        frame.setLayoutParams(params);
                    }
                });
            }
            AnimationUtils.setTransitionAnimation(frame, height, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The swap runs only if the page class differs from curFragment's, so a
                    // request for the page already shown just plays the animations.
                    if (!fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName())) {
                        replaceFragment(fragment, backStack);
                    }
                }
            });
        } else {
            replaceFragment(fragment, backStack);
        }
    }

    /**
     * Opens a bottom sheet date picker preset to the given day. Shamsi dates go straight to the
     * calendar view, miladi dates are converted first, and ghamari dates are handed to the
     * presenter.
     */
    public void showGoToDialog(int year, int month, int day) {
        bottomSheetDialog = new BottomSheetDialog(this);
        // On dismiss the bottom sheet container is emptied, dropping this GoToDateView.
        bottomSheetDialog.setOnDismissListener(dialogInterface -> ((android.widget.FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        GoToDateView goToDateView = new GoToDateView(getContext());
        goToDateView.setCurrent(year, month, day);
        goToDateView.setCallback(new GoToDateView.GoToDateCallBack() {
            @Override
            public void onCancel() {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onDateSelected(int year, int month, int day, CalenderHelper.CalenderType calenderType) {
                switch (calenderType) {
                    case shamsi:
                        getCalenderView().daySelectedFromOutside(year, month, day);
                        bottomSheetDialog.dismiss();
                        break;
                    case miladi:
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.set(Calendar.YEAR, year);
                        // month is 1-based and Calendar.MONTH counts from 0 (0 is January), so
                        // one is taken off. The time of day stays at the current time.
                        gregorianCalendar.set(Calendar.MONTH, month - 1);
                        gregorianCalendar.set(Calendar.DAY_OF_MONTH, day);
                        JalaliCalendar jalaliCalendar = new JalaliCalendar();
                        jalaliCalendar.fromGregorian(gregorianCalendar);
                        getCalenderView().daySelectedFromOutside(jalaliCalendar.getYear(), jalaliCalendar.getMonth(), jalaliCalendar.getDay());
                        bottomSheetDialog.dismiss();
                        break;
                    case ghamari:
                        // The sheet is not dismissed here; dateSelected dismisses it and moves the
                        // calendar when given a shamsi date string.
                        homePresenter.convertGhamariToShamsi(year, month, day);
                        break;
                    default:
                        break;
                }
            }
        });
        bottomSheetDialog.setContentView(goToDateView);
        bottomSheetDialog.show();
    }

    public void showEventListDialog() {
        EventListView eventListView = new EventListView(this);
        eventListView.setSize(getScreenWidth(), getScreenHeight());
        // The popup is screen-sized and focusable (third argument), so it receives touches and the
        // back key until dismissed.
        eventListDialog = new PopupWindow(eventListView, getScreenWidth(), getScreenHeight(), true);
        eventListDialog.setAnimationStyle(R.style.popup_window_animation);
        eventListDialog.showAtLocation((View) findViewById(R.id.frame), Gravity.TOP, 0, 0);
        // Events are requested after the popup is shown, and the list fills in when the web call
        // answers.
        setEvents(eventListView);
        eventListView.getBack().setOnClickListener(view -> eventListDialog.dismiss());
    }

    /**
     * Works in two LiveData stages. The raw JSONArray from the events web call is parsed into
     * CalenderEventsItem objects, which are posted to a second LiveData whose observer hands them
     * to the view.
     */
    private void setEvents(EventListView eventListView) {
        MutableLiveData<JSONArray> liveData = new MutableLiveData<>();
        MutableLiveData<ArrayList> liveArrayData = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).getEvents(), liveData);
        liveData.observe(getLifecycleOwner(), arrayList -> {
            try {
                ArrayList<CalenderEventsItem> events = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(arrayList.toString());
                JalaliCalendar calendar = new JalaliCalendar();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    CalenderEventsItem eventsItem = new CalenderEventsItem();
                    eventsItem.setCalenderType(CalenderHelper.CalenderType.shamsi);
                    eventsItem.setName(item.optString("title"));
                    // date.shamsi is read as slash-separated year/month/day, so "a/b/c" gives day
                    // c and month b; the year is not stored.
                    eventsItem.setDay(Integer.valueOf(item.getJSONObject("date").getString("shamsi").split("/")[2]));
                    eventsItem.setMonth(Integer.valueOf(item.getJSONObject("date").getString("shamsi").split("/")[1]));
                    calendar.setMonth(eventsItem.getMonth());
                    calendar.setDay(eventsItem.getDay());
                    eventsItem.setThumb("");
                    eventsItem.setHoliday(item.getInt("holiday"));
                    // Items whose title is missing, empty or the text "null" are skipped;
                    // optString returns an empty string for a missing key.
                    if (eventsItem.getName() != null && !eventsItem.getName().equalsIgnoreCase("null") && eventsItem.getName().length() > 0) {
                        events.add(eventsItem);
                    }
                }
                // postValue delivers the list on the main thread, where the second observer runs.
                liveArrayData.postValue(events);
            } catch (Exception e) {
            }
        });
        // Clicking an event opens its page through goToPage and then closes the popup.
        liveArrayData.observe(getLifecycleOwner(), arrayList -> eventListView.setData(arrayList, (eventsItem, x, y) -> {
            goToPage(eventsItem.getType(), eventsItem.getId(), eventsItem.getName(), eventsItem.getThumb());
            eventListDialog.dismiss();
        }));
    }

    /**
     * shamsi is split on slashes into year, month and day at indices 0, 1 and 2. bottomSheetDialog
     * must already have been created by showGoToDialog.
     */
    public void dateSelected(String shamsi) {
        bottomSheetDialog.dismiss();
        getCalenderView().daySelectedFromOutside(Integer.valueOf(shamsi.split("/")[0]), Integer.valueOf(shamsi.split("/")[1]), Integer.valueOf(shamsi.split("/")[2]));
    }

    public CalenderView getCalenderView() {
        return calenderView;
    }
}
