package video.thermal;

/**
 * Runs the temperature check of the task given at construction.
 */
public final class RunCheckRunnable implements Runnable {
    public final TempCheckTask task;

    public RunCheckRunnable(TempCheckTask tempCheckTask) {
        this.task = tempCheckTask;
    }

    @Override
    public final void run() {
        this.task.check();
    }
}
