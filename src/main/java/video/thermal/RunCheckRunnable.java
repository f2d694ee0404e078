package video.thermal;

/**
 * Runs TempCheckTask.runCheck on the task given at construction.
 */
public final class RunCheckRunnable implements Runnable {
    public final TempCheckTask task;

    public RunCheckRunnable(TempCheckTask tempCheckTask) {
        this.task = tempCheckTask;
    }

    @Override
    public final void run() {
        TempCheckTask.runCheck(this.task);
    }
}
