/*
 * Lazily created process-wide registry of listeners, built with double-checked locking on a
 * volatile field. notifyDataChanged calls each registered listener synchronously on the caller's
 * thread.
 */
package antispam;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process: the screens showing antispam logs register here and are told when the logs
 * changed, e.g. after entries were deleted.
 */
public class AntispamLogChangeNotifier {
    private static volatile AntispamLogChangeNotifier instance;
    /**
     * Copy-on-write: notifying iterates a snapshot, so a listener may unregister itself during the
     * callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface DataChangeListener {
        void onDataChanged();
    }

    private AntispamLogChangeNotifier() {
    }

    public static AntispamLogChangeNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (AntispamLogChangeNotifier.class) {
                if (instance == null) {
                    instance = new AntispamLogChangeNotifier();
                }
            }
        }
        return instance;
    }

    public void register(DataChangeListener listener) {
        // Registering the same listener twice keeps one entry, so that listener is told only once.
        listeners.addIfAbsent(listener);
    }

    public void unregister(DataChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataChanged() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
