package video.thermal;

/**
 * Runs TempCheckTask.triggerRecoverOf on the manager given at construction.
 */
public final class TriggerRecoverRunnable implements Runnable {
    public final VideoBoxManager manager;

    public TriggerRecoverRunnable(VideoBoxManager videoBoxManager) {
        this.manager = videoBoxManager;
    }

    @Override
    public final void run() {
        TempCheckTask.triggerRecoverOf(this.manager);
    }
}
