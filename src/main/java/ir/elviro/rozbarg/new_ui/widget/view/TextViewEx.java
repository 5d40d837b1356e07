/*
 * Both constructors end in the two-argument one, which sets UiUtils.getTypeface unless the view
 * already has a bold typeface, so a bold style from XML keeps its weight.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.elviro.rozbarg.util.UiUtils;

/**
 * A text view in the app's typeface.
 */
public class TextViewEx extends AppCompatTextView {
    public TextViewEx(Context context) {
        this(context, null);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTypeface() == null || !getTypeface().isBold())
            setTypeface(UiUtils.getTypeface(context));
    }
}
