package video.thermal;

/**
 * Runs TempCheckTask.triggerOverheatOf on the manager given at construction.
 */
public final class TriggerOverheatRunnable implements Runnable {
    public final VideoBoxManager manager;

    public TriggerOverheatRunnable(VideoBoxManager videoBoxManager) {
        this.manager = videoBoxManager;
    }

    @Override
    public final void run() {
        TempCheckTask.triggerOverheatOf(this.manager);
    }
}
