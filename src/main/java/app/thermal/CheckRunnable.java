/*
 * Task that registers the manager's activity listener; initActivityListener hands it to
 * AsyncExecutor.
 */
package app.thermal;

public final class CheckRunnable implements Runnable {
    public final HighTempManager manager;

    public CheckRunnable(HighTempManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.beginListening();
    }
}
