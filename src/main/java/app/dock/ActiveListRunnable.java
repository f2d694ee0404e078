/*
 * Runnable whose run only calls GameToastManager.dispatchTimeout with the controller given at
 * construction.
 */
package app.dock;

public final class ActiveListRunnable implements Runnable {
    public final GameToastManager controller;

    public ActiveListRunnable(GameToastManager activeController) {
        this.controller = activeController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameToastManager.dispatchTimeout(this.controller);
    }
}
