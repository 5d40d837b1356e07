package ir.elviro.rozbarg.new_ui.view_model.detail.fish;

import ir.elviro.rozbarg.new_ui.ParentActivity;

/**
 * Opened by the app; its own screen lies outside this part of the app.
 */
public class FishDetailActivity extends ParentActivity {
    @Override
    public void setUniversalMediaPlayer() {
    }
}
