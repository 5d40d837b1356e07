package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

/**
 * The type of a live, as the server names it.
 */
public class LiveType extends LiveTitledItem {
}
