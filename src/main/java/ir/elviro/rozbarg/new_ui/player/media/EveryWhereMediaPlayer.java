package ir.elviro.rozbarg.new_ui.player.media;

import android.view.View;

/**
 * The bar of the media player that plays across screens. Nothing in the app starts audio, so it
 * only hides its bar when a video takes over.
 */
public class EveryWhereMediaPlayer {
    private final View view;

    public EveryWhereMediaPlayer(View view) {
        this.view = view;
    }

    public void stopMedia() {
        view.setVisibility(View.GONE);
    }
}
