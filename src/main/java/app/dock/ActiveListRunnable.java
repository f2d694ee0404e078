package app.dock;

/**
 * Deferred call to the controller's timeout handling. It holds nothing but the controller.
 */
public final class ActiveListRunnable implements Runnable {
    public final ActiveController controller;

    public ActiveListRunnable(ActiveController activeController) {
        this.controller = activeController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.controller.callTimeout();
    }
}
