/*
 * Declares a pair of pause and resume hooks for implementers; it holds no state.
 */
package ui;

public interface LifecycleCallbacks {

    void onPause();

    void onResume();
}
