package ir.elviro.rozbarg.new_ui.player.media;

/**
 * EventBus event: toggles playback of the media that is showing.
 */
public class PlayPause {
}
