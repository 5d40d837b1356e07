/*
 * Receives an operation's result; WebServiceCaller passes a ResultModel or an Exception.
 */
package ir.elviro.rozbarg.iface;

public interface OperationListener {
    void onOperationComplete(Object data);
}
