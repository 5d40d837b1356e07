package ir.elviro.rozbarg.model;

/**
 * EventBus event posted when the server answers 401: the stored token is no longer accepted.
 */
public class ReLogin {
}
