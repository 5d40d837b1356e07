/*
 * Callback that receives a clicked item untyped, as an Object.
 */
package ir.elviro.rozbarg.iface;

public interface ClickListener {
    void onClickListener(Object item);
}
