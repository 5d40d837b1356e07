package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

/**
 * The sponsor of a live, as the server names it.
 */
public class LiveSponsor extends LiveTitledItem {
}
