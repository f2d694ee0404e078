/*
 * Keeps each package's download status, progress and auto-open flag in maps guarded by the
 * instance lock, and tells listeners about each reported change. A report updates the maps under
 * the lock, then posts one task to the main thread that calls every callback on every listener, so
 * listeners hear changes later and in the order they were posted. updateStatus writes without
 * notifying anyone.
 */
package home.cards;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download state of the apps the cards offer, by package: the status the market last
 * reported (-1 none, 10 just started, 2, 5 and 6 downloading, 3 paused, others as the market
 * sends them), the progress in percent (-1 unknown) and whether the app opens once installed.
 * Listeners hear each change on the main thread.
 */
public class DownloadStateHelper {
    public static final int STATE_NONE = -1;
    public static final int STATE_PAUSED = 3;

    /**
     * Callers listen under different names; each has a no-op default so a listener takes only
     * the one it needs.
     */
    public interface ItemChangeListener {
        default void onItemChanged(String packageName, int status, int progress) {
        }

        default void onStateChanged(String packageName, int oldState, int state) {
        }

        default void onProgress(String packageName, int current, int total) {
        }

        default void onItemDataChanged(String packageName, int status, int progress) {
        }

        default void onItemDataChanged(String packageName) {
        }
    }

    private static DownloadStateHelper instance;
    /**
     * Keyed by package name; a package with no entry reads as STATE_NONE.
     */
    private final Map<String, Integer> states = new HashMap<>();
    /**
     * Holds percent values; a missing entry reads as -1.
     */
    private final Map<String, Integer> progresses = new HashMap<>();
    private final Map<String, Boolean> autoOpen = new HashMap<>();
    /**
     * Copy-on-write, so the posted loop walks a fixed snapshot even if listeners are added or
     * removed during it.
     */
    private final CopyOnWriteArrayList<ItemChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks always run on the main looper, whatever thread made the report.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadStateHelper() {
    }

    /**
     * The context is not kept; the first call creates the one instance.
     */
    public static synchronized DownloadStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStateHelper();
        }
        return instance;
    }

    public void addListener(ItemChangeListener listener) {
        // A listener already present is not added twice, so it is called only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ItemChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getState(String packageName) {
        // Unknown packages give STATE_NONE rather than null.
        Integer state = states.get(packageName);
        return state != null ? state : STATE_NONE;
    }

    public synchronized int getProgress(String packageName) {
        Integer progress = progresses.get(packageName);
        return progress != null ? progress : -1;
    }

    public boolean isPaused(String packageName) {
        return getState(packageName) == STATE_PAUSED;
    }

    public boolean isDownloading(String packageName) {
        int state = getState(packageName);
        // States 2, 5, 6 and 10 count as downloading; paused, none and any other value do not.
        return state == 2 || state == 5 || state == 6 || state == 10;
    }

    public synchronized void setAutoOpen(String packageName, boolean open) {
        autoOpen.put(packageName, open);
    }

    /**
     * Records a status without telling the listeners.
     */
    public synchronized void updateStatus(String packageName, int status) {
        states.put(packageName, status);
    }

    public void reportStatus(String packageName, int status) {
        // Keeps the last progress. For example, after progress 40, reportStatus(pkg, 3) stores 3
        // and 40, listeners get onItemChanged(pkg, 3, 40) and onProgress(pkg, 40, 100), and
        // isPaused then gives true.
        reportStatusWithProgress(packageName, status, getProgress(packageName));
    }

    public void reportStatusWithProgress(String packageName, int status, int progress) {
        int oldState;
        synchronized (this) {
            // The old state is read under the same lock as the write, so onStateChanged gets
            // exactly the value this report replaced.
            oldState = getState(packageName);
            states.put(packageName, status);
            progresses.put(packageName, progress);
        }
        // The lock is released before posting, and the listeners run later on the main thread,
        // outside it.
        notifyListeners(packageName, oldState, status, progress);
    }

    /**
     * An uninstalled app has nothing downloading any more.
     */
    public void onPackageRemoved(String packageName) {
        int oldState;
        synchronized (this) {
            oldState = getState(packageName);
            states.remove(packageName);
            progresses.remove(packageName);
            autoOpen.remove(packageName);
        }
        // Listeners hear the package drop to STATE_NONE with progress -1.
        notifyListeners(packageName, oldState, STATE_NONE, -1);
    }

    private void notifyListeners(String packageName, int oldState, int state, int progress) {
        mainHandler.post(() -> {
            // Every listener gets all five callbacks per change; the defaults do nothing, so each
            // listener acts only on the ones it overrides.
            for (ItemChangeListener listener : listeners) {
                listener.onItemChanged(packageName, state, progress);
                listener.onStateChanged(packageName, oldState, state);
                // Progress is passed against a total of 100, as a percent.
                listener.onProgress(packageName, progress, 100);
                listener.onItemDataChanged(packageName, state, progress);
                listener.onItemDataChanged(packageName);
            }
        });
    }
}
