/*
 * Both constructors end in the two-argument one, which applies UiUtils.getBoldTypeface after the
 * superclass has read the XML attributes, so a typeface set in a layout is replaced.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ir.elviro.rozbarg.util.UiUtils;

/**
 * A button in the app's bold typeface.
 */
public class ButtonEx extends AppCompatButton {
    public ButtonEx(Context context) {
        this(context, null);
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UiUtils.getBoldTypeface(context));
    }
}
