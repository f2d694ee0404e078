package app.dock;

/**
 * Captures the arguments so the toast call can run later. Every field is fixed at construction and
 * passed through unchanged.
 */
public final class ActionRunnable implements Runnable {
    public final ActiveController controller;
    public final String packageName;
    public final ActiveController.ActiveCallback callback;
    public final int requestCode;
    public final DockWindowManager panelController;

    public ActionRunnable(ActiveController activeController, String str, ActiveController.ActiveCallback activeCallback, int i, DockWindowManager dockWindowManager) {
        this.controller = activeController;
        this.packageName = str;
        this.callback = activeCallback;
        this.requestCode = i;
        this.panelController = dockWindowManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.controller.callDisplayToast(this.packageName, this.callback, this.requestCode, this.panelController);
    }
}
