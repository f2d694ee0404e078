package app.callback;

/**
 * isCheck carries the new toggle state.
 */
public interface DismissCallback {
    void onToggle(boolean isCheck);
}
