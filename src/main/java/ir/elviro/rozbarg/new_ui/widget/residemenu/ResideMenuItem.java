/*
 * One row of the slide menu, inflated from cv_reside_menu_item into a horizontal LinearLayout with
 * its children centred vertically. Setters fill the icon and title from resources. setBadgeCount
 * writes the number and hides the badge for counts of zero or less, and getTvBadge hands out the
 * badge view itself to callers that set it directly.
 */
package ir.elviro.rozbarg.new_ui.widget.residemenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

/**
 * A row of the slide menu: an icon, a title and a badge that shows only a count above 0.
 */
public class ResideMenuItem extends LinearLayout {
    private final ImageView icon;
    private final TextViewEx title;
    private final TextViewEx badge;

    public ResideMenuItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.cv_reside_menu_item, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        badge = findViewById(R.id.badge);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setBadgeCount(int count) {
        // Digits stay Latin here. The text is written even when the badge is hidden: 3 shows "3",
        // while 0 or -2 hide the badge.
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public TextViewEx getTvBadge() {
        return badge;
    }

    public void setIconPadding(int padding) {
        // The same pixel padding goes on all four sides, shrinking the drawn icon inside its fixed
        // bounds.
        icon.setPadding(padding, padding, padding, padding);
    }
}
