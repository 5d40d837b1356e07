/*
 * Lets an implementer take a back press through onBackPressed.
 */
package ir.elviro.rozbarg.iface;

public interface BackPress {
    void onBackPressed();
}
