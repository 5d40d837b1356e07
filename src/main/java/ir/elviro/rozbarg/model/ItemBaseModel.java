package ir.elviro.rozbarg.model;

/**
 * Base of the items that the app lists and stores: an id and the item written out as text.
 */
public abstract class ItemBaseModel {

    public abstract String getID();

    public abstract String toDataString();
}
