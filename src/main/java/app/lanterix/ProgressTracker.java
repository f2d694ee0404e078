/*
 * Keeps one shared progress value and maximum, created lazily by getInstance. Each new progress
 * value is pushed to a single listener held weakly, so a registered listener can be collected
 * without being unregistered.
 */
package app.lanterix;

import java.lang.ref.WeakReference;

public class ProgressTracker {
    private static ProgressTracker instance;
    private int max;
    private int progress;
    private WeakReference<ProgressListener> listener;

    public interface ProgressListener {
        void onProgressChanged(int progress, int max);
    }

    public static ProgressTracker getInstance() {
        if (instance == null) {
            instance = new ProgressTracker();
        }
        return instance;
    }

    private void notifyListener() {
        if (listener != null && listener.get() != null) {
            listener.get().onProgressChanged(progress, max);
        }
    }

    /**
     * Uses exact equality, so with both at 0 it reports complete, and progress beyond max reports
     * incomplete.
     */
    public boolean isComplete() {
        return progress == max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyListener();
    }

    public void setListener(ProgressListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Changing the maximum never notifies the listener; only setProgress does.
     */
    public void setMax(int max) {
        this.max = max;
    }
}
