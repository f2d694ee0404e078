/*
 * Runnable that carries a package name, callback, request code and DockWindowManager, and on run
 * hands them with its GameToastManager to the static dispatchDisplayToast; the fields are final,
 * so each run repeats the same call.
 */
package app.dock;

public final class ActionRunnable implements Runnable {
    public final GameToastManager controller;
    public final String packageName;
    public final GameToastManager.ToastCallback callback;
    public final int requestCode;
    public final DockWindowManager panelController;

    public ActionRunnable(GameToastManager activeController, String str, GameToastManager.ToastCallback activeCallback, int i, DockWindowManager dockWindowManager) {
        this.controller = activeController;
        this.packageName = str;
        this.callback = activeCallback;
        this.requestCode = i;
        this.panelController = dockWindowManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameToastManager.dispatchDisplayToast(this.controller, this.packageName, this.callback, this.requestCode, this.panelController);
    }
}
