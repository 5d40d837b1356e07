/*
 * A dialog-like view that shows one question item with its title, its long description and an
 * action button. The button's label and color come from the item. Tapping it starts a dial, SMS or
 * in-app activity based on the item's type, and then reports to the listener. The close icon
 * reports false to the same listener.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;

public class QuestionDetailView extends FrameLayout {
    AppCompatImageView close;
    ButtonEx call;
    TextViewEx title, text;
    Context context;

    public QuestionDetailView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public QuestionDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Every constructor ends up here, so context is set before initView inflates the layout with
     * it.
     */
    public QuestionDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeFromXml(context, attrs);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_question_detail, this);
        close = findViewById(R.id.close);
        call = findViewById(R.id.call);
        title = findViewById(R.id.title);
        title.setMaxLines(1);
        text = findViewById(R.id.text);
    }

    public void setData(QuestionItem item, OperationListener listener) {
        title.setText(item.getName());
        title.setTextColor(item.getColor());
        text.setText(item.getDescriptionLong());
        // The call label is the default, in case the type matches none of the cases.
        String label = context.getString(R.string.call);
        switch (item.getType()) {
            case CALL:
                label = context.getString(R.string.call);
                break;
            case SMS:
                label = context.getString(R.string.sms);
                break;
            case URL:
                label = context.getString(R.string.samane);
                break;
        }
        // The button reads as the action word followed by the item name, and it is tinted with the
        // item's color.
        call.setText(label + " " + item.getName());
        call.setBackgroundTintList(ColorStateList.valueOf(item.getColor()));
        call.setOnClickListener(view -> {
            switch (item.getType()) {
                case CALL:
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getNumber()));
                    context.startActivity(callIntent);
                    break;
                case SMS:
                    String uri = "smsto:" + item.getNumber();
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    context.startActivity(smsIntent);
                    break;
                case URL:
                    // For URL items, the value from getNumber is passed on as the target.
                    ActivityStarter.startActivity(context, item.getNumber());
                    break;

            }

            // Runs after every action. The listener gets null here and false from the close icon,
            // which lets it tell the two cases apart.
            listener.onOperationComplete(null);
        });
        close.setOnClickListener(view -> {
            listener.onOperationComplete(false);

        });


    }

    private void setAttributeFromXml( Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HomeMainItem, 0, 0);
        ta.recycle();
    }
}
