/*
 * Single-method callback that tells its listener about a boolean visibility state change.
 */
package app.dock;

public interface VisibilityCallback {
    void onStateChanged(boolean visible);
}
