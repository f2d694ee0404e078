/*
 * Declares four no-argument lifecycle hooks; nothing in this interface fixes the order in which
 * they are called.
 */
package app.callback2;

public interface LifecycleCallback {
    void onStart();
    void onStop();
    void onCreate();
    void onDestroy();
}
