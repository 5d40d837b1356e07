package ir.elviro.rozbarg.util;

/**
 * Calendar kinds.
 */
public class CalenderHelper {

    /**
     * The server numbers these from 1 in this order: ordinal() + 1.
     */
    public enum CalenderType {
        shamsi, miladi, ghamari
    }
}
