package video.thermal;

/**
 * Runs the overheat handling of the manager given at construction.
 */
public final class TriggerOverheatRunnable implements Runnable {
    public final VideoBoxManager manager;

    public TriggerOverheatRunnable(VideoBoxManager videoBoxManager) {
        this.manager = videoBoxManager;
    }

    @Override
    public final void run() {
        this.manager.onOverheat();
    }
}
