package ir.elviro.rozbarg.new_ui.widget.residemenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that slides in over the activity's content. It lies hidden on the window's decor view
 * until opened.
 */
public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private float scaleValue = 1f;
    private boolean opened;

    public ResideMenu(Context context) {
        super(context);
        setVisibility(GONE);
        // Touches on the open menu don't reach the activity below.
        setClickable(true);
    }

    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * The part of the screen width that the menu view covers.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * The menu opens only through openMenu, so there is no swipe to disable.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    /**
     * Sets the menu view, laid on the right side.
     */
    public void setRightMenu(View menu) {
        removeAllViews();
        int width = (int) (getResources().getDisplayMetrics().widthPixels * scaleValue);
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /**
     * Shows the menu, sliding in from the right for DIRECTION_RIGHT, else from the left.
     */
    public void openMenu(int direction) {
        opened = true;
        setVisibility(VISIBLE);
        int width = getResources().getDisplayMetrics().widthPixels;
        setTranslationX(direction == DIRECTION_RIGHT ? width : -width);
        animate().translationX(0).setDuration(250).start();
    }

    public void closeMenu() {
        opened = false;
        animate().cancel();
        setTranslationX(0);
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return opened;
    }
}
