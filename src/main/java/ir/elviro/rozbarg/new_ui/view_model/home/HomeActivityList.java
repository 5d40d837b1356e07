/*
 * Extends the tile home screen with a list layout whose collapsing app bar fades the action bar in
 * and the top image out as the user scrolls, while shrinking the user image and moving it toward
 * the left edge. Two offset listeners take turns on the app bar. The scroll listener drives the
 * fade and the image while the main page is shown. Switching to another bottom page collapses the
 * bar, and one second later the no-scroll listener replaces the scroll listener to hold the bar
 * shut. A back press first pops the fragment back stack, then leaves a non-home page, and on home
 * needs a second press within two seconds to finish.
 */
package ir.elviro.rozbarg.new_ui.view_model.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.UiUtils;

public class HomeActivityList extends HomeActivityTiles
{
    AppCompatImageView topImg;
    AppCompatImageView userImg;

    AppBarLayout.BaseOnOffsetChangedListener offsetChangedListenerScroll;
    AppBarLayout.BaseOnOffsetChangedListener offsetChangedListenerNoScroll;
    /**
     * Kept as a field, not created per call, so that returning to the main page can cancel a
     * listener swap that is still pending.
     */
    private final Handler listenerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_list);

        initView();
    }

    private void initView()
    {
        appBarLayout = findViewById(R.id.app_bar_layout);
        topImg = findViewById(R.id.top_img);
        userImg = findViewById(R.id.user_img);

        actionBar = findViewById(R.id.action_bar);

        frame = findViewById(R.id.frame);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);

        // Worked example with h = 128dp and the 44dp bar: fading starts once the offset passes h/2
        // - 44 = 20dp, and alpha = 1 - (1.5h - offset - 44) / 1.5h. Just past 20dp, sub = 192 - 20
        // - 44 = 128dp, so alpha jumps from 0 to about 0.33. At 64dp, sub = 84dp and alpha is
        // about 0.56. At 128dp, alpha would be about 0.9, but the check below forces it to 1.
        offsetChangedListenerScroll = (appBarLayout1, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            int height = UiUtils.dpToPx(getContext(), 128);
            if (offset > (height / 2) - UiUtils.dpToPx(getContext(), 44))
            {
                int total = height * 3 / 2;
                int sub = total - offset + -UiUtils.dpToPx(getContext(), 44);
                float alpha = 1f - (float) sub / (float) total;
                setActionBarAlpha(alpha);

                if (offset >= height)
                {
                    setActionBarAlpha(1f);
                }
            }
            else
            {
                setActionBarAlpha(0);
            }

            if (actionBar != null)
            {
                // The top image takes the inverse alpha, so the two views crossfade: the image is
                // fully visible when the bar is clear, and hidden when the bar is opaque.
                topImg.setAlpha(1 - actionBar.getAlpha());
            }

            evaluateUserImage(offset);
        };
        // keeps the app bar collapsed while a non-home page is shown
        // Each layout reports the offset again, so collapsing only when not yet collapsed keeps the
        // bar from being laid out anew on every frame.
        offsetChangedListenerNoScroll = (appBarLayout1, verticalOffset) ->
        {
            if (verticalOffset > -appBarLayout1.getTotalScrollRange())
            {
                appBarLayout1.setExpanded(false, false);
            }
        };

        appBarLayout.addOnOffsetChangedListener(offsetChangedListenerScroll);

        initSlideMenu();

        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
        findViewById(R.id.news).setOnClickListener(v -> startActivity(new Intent(HomeActivityList.this, NewsActivity.class)));
    }

    @Override
    public void goToBottomPage(int position)
    {
        super.goToBottomPage(position);

        // The collapse is animated. The scroll listener stays attached for the following 1000 ms,
        // so the fade and the user image still follow the animated collapse before the no-scroll
        // listener takes over.
        if (position != main && appBarLayout != null)
        {
            appBarLayout.setExpanded(false, true);

            listenerHandler.postDelayed(() ->
            {
                appBarLayout.removeOnOffsetChangedListener(offsetChangedListenerScroll);
                appBarLayout.addOnOffsetChangedListener(offsetChangedListenerNoScroll);
            }, 1000);
        }
        else
        {
            // Home (page 0) re-expands the bar. A listener swap still pending is dropped, and the
            // no-scroll listener has to be removed, or it would collapse the bar again on every
            // offset change.
            listenerHandler.removeCallbacksAndMessages(null);
            appBarLayout.setExpanded(true, true);
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListenerNoScroll);
            appBarLayout.addOnOffsetChangedListener(offsetChangedListenerScroll);
        }
    }

    @Override
    public void backPressed()
    {
        // A non-null pair holds a page index and a fragment to return to. Null means the back
        // stack is empty.
        Pair object = popFragmentFromBackStack();
        if (object != null)
        {
            backTo((int) object.first, (Fragment) object.second);
        }
        else
        {
            if (curFragment != homeFragment)
            {
                // When the bottom navigation has at least one cell, its last cell is clicked. With
                // no cells, the main page is opened directly.
                if (bottomNavigation.getCells().size() - 1 >= 0)
                {
                    bottomNavigation.performClick(bottomNavigation.getCells().size() - 1);
                }
                else
                {
                    goToBottomPage(main);
                }
            }
            else
            {
                // The first press on the home fragment only sets the flag and shows a snackbar. A
                // second press finishes the activity only if it comes within 2000 ms, before the
                // posted reset clears the flag.
                if (doubleBackToExitPressedOnce)
                {
                    finish();
                }
                else
                {
                    this.doubleBackToExitPressedOnce = true;
                    showSnackBar(getResources().getString(R.string.back));

                    new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                }
            }
        }
    }

    private void evaluateUserImage(int distance)
    {
        evaluateUserImageSize(distance);
        evaluateUserImagePosition(distance);
    }

    /**
     * The scale is (H - distance) / H, where H is the top image's measured height, floored at 0.5.
     * It is applied to a 112dp by 220dp base. For example, distance = H/4 gives 0.75, so the image
     * is 84dp by 165dp. Any distance of H/2 or more holds it at 56dp by 110dp.
     */
    private void evaluateUserImageSize(int distance)
    {
        float height = topImg.getMeasuredHeight();
        float imgSize = ((height - distance) / height);

        if (imgSize < .5f)
            imgSize = .5f;

        float dW = UiUtils.dpToPx(getContext(), 112);
        float dH = UiUtils.dpToPx(getContext(), 220);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) userImg.getLayoutParams();
        layoutParams.width = (int) (dW * imgSize);
        layoutParams.height = (int) (dH * imgSize);
        userImg.setLayoutParams(layoutParams);
    }

    /**
     * This scale subtracts the toolbar height and has no floor. At scale 1, x = 20dp + (screen
     * width - 152dp) and y = 20dp. At scale 0, x = 20dp and y = 10dp. Negative scales past full
     * collapse are clamped to those minimums below.
     */
    private void evaluateUserImagePosition(int distance)
    {
        float height = topImg.getMeasuredHeight() - findViewById(R.id.anim_toolbar).getMeasuredHeight();
        float imgSize = ((height - distance) / height);

        float dW = UiUtils.dpToPx(getContext(), 20);
        float wWidth = getScreenWidth() - UiUtils.dpToPx(getContext(), 152);

        int x = (int) (dW + (wWidth * imgSize));

        float dH = UiUtils.dpToPx(getContext(), 10);
        float hHeight = UiUtils.dpToPx(getContext(), 10);

        int y = (int) (dH + (hHeight * imgSize));

        if (x < UiUtils.dpToPx(getContext(), 20))
        {
            x = UiUtils.dpToPx(getContext(), 20);
        }
        if (y < UiUtils.dpToPx(getContext(), 10))
        {
            y = UiUtils.dpToPx(getContext(), 10);
        }

        userImg.setX(x);
        userImg.setY(y);
    }

    /**
     * With anim set, the frame runs its transition and the swap happens only when the animation
     * ends. The swap is skipped if the current fragment already has the same class name (compared
     * ignoring case), so repeated taps on one page do not replace it again.
     */
    @Override
    public void replaceFragment(final Fragment fragment, final boolean addToBackStack, boolean anim)
    {
        if (anim)
        {
            AnimationUtils.setTransitionAnimation(frame, height, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    if (!fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName()))
                    {
                        replaceFragment(fragment, addToBackStack);
                    }
                }
            });
        }
        else
        {
            replaceFragment(fragment, addToBackStack);
        }
    }
}
