package app.callback;

/**
 * One action with no arguments and no result.
 */
public interface ActionCallback {
    void execute();
}
