package video.thermal;

/**
 * Runs the recovery handling of the manager given at construction.
 */
public final class TriggerRecoverRunnable implements Runnable {
    public final VideoBoxManager manager;

    public TriggerRecoverRunnable(VideoBoxManager videoBoxManager) {
        this.manager = videoBoxManager;
    }

    @Override
    public final void run() {
        this.manager.onRecovered();
    }
}
