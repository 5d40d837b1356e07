/*
 * Base activity that each screen extends. It reads the screen size from fresh display metrics,
 * shows short snack bars, and keeps a last-in-first-out list of (tab, fragment) pairs. It routes
 * an ExtraItemType to its detail screen through ActivityStarter, and holds one media player bar
 * that a static field shares across activities.
 */
package ir.elviro.rozbarg.new_ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.player.media.EveryWhereMediaPlayer;
import ir.elviro.rozbarg.util.ActivityStarter;

import java.util.ArrayList;

/**
 * Base of every screen: screen size, snack bar, a fragment back stack per tab, item navigation and
 * the media player that plays across screens.
 */
public abstract class ParentActivity extends AppCompatActivity {
    /**
     * An instance field, so each activity keeps its own stack; the same pair may be pushed twice.
     */
    private final ArrayList<Pair<Integer, Fragment>> fragmentBackStack = new ArrayList<>();
    /**
     * Static, so one player is shared by every ParentActivity, and the latest
     * setEveryWhereMediaPlayer call replaces it.
     */
    private static EveryWhereMediaPlayer player;

    public abstract void setUniversalMediaPlayer();

    public Context getContext() {
        return this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics are read on each call, so the next read reflects a rotation.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public void showSnackBar(String text) {
        // Anchored to the window's content view, so it works whatever layout the subclass sets.
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
    }

    public void pushFragmentToBackStack(int tab, Fragment fragment) {
        fragmentBackStack.add(new Pair<>(tab, fragment));
    }

    /**
     * Returns the last pushed tab and fragment, or null when the stack is empty.
     */
    public Pair<Integer, Fragment> popFragmentFromBackStack() {
        if (fragmentBackStack.isEmpty())
            return null;
        return fragmentBackStack.remove(fragmentBackStack.size() - 1);
    }

    /**
     * Opens the detail screen of an item of the given type.
     */
    public void goToPage(ExtraItemType type, String id, String name, String thumb) {
        if (type == null)
            return;
        switch (type) {
            case Taghche:
                ActivityStarter.goToFishDetail(this, id, 0);
                break;
            case Koshk:
                ActivityStarter.goToKoshkDetail(this, id);
                break;
            case Safir:
                // Safir and Naghare open by path: for example, Safir with id 42 gives
                // "/podcast/42". name and thumb are not used.
                ActivityStarter.startActivity(this, "/podcast/" + id);
                break;
            case Naghare:
                ActivityStarter.startActivity(this, "/live/" + id);
                break;
        }
    }

    public void setEveryWhereMediaPlayer(View view) {
        // A null view keeps the current player rather than clearing it.
        if (view != null)
            player = new EveryWhereMediaPlayer(view);
    }

    public EveryWhereMediaPlayer getPlayer() {
        // Null until some activity has passed a view.
        return player;
    }
}
