package ir.elviro.rozbarg.model;

/**
 * How a banner group is shown; Gson maps the server's "widget_type" by name.
 */
public enum BannerWidgetType {
    Thin, Mid, Large, TwoMid
}
