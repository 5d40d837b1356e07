package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.new_ui.ParentFragment;

/**
 * The koshk page of the home screen. Its own content lies outside this app's code, so the page is
 * empty.
 */
public class KoshkFragment extends ParentFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
