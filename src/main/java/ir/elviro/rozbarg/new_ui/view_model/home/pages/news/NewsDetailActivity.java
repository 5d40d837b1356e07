package ir.elviro.rozbarg.new_ui.view_model.home.pages.news;

import ir.elviro.rozbarg.new_ui.ParentActivity;

/**
 * Opened by the app; its own screen lies outside this part of the app.
 */
public class NewsDetailActivity extends ParentActivity {
    @Override
    public void setUniversalMediaPlayer() {
    }
}
