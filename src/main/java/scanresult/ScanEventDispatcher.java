/*
 * One shared instance holds at most one listener, and each setListener replaces the last. dispatch
 * calls the listener on the calling thread and drops the result when no listener is set.
 */
package scanresult;

/**
 * Passes the scan items' results to the screen that shows them, if one listens.
 */
public class ScanEventDispatcher {
    public enum ScanCategory {
        SYSTEM,
        SECURITY,
        CLEANUP
    }

    public interface Listener {
        void onScanItemResult(ScanCategory category, String itemKey, ScanItemResult result);
    }

    private static final ScanEventDispatcher instance = new ScanEventDispatcher();
    private volatile Listener listener;

    public static ScanEventDispatcher getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dispatch(ScanCategory category, String itemKey, ScanItemResult result) {
        // Reads the volatile field once, so a listener cleared on another thread after the null
        // check is not called.
        Listener l = listener;
        if (l != null) {
            l.onScanItemResult(category, itemKey, result);
        }
    }
}
