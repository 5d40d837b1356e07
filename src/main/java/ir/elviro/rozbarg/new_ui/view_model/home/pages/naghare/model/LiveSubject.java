package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

/**
 * The subject of a live, as the server names it.
 */
public class LiveSubject extends LiveTitledItem {
}
