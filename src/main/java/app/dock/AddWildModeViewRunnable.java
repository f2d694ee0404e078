/*
 * Holds a GameToastManager and, when run, passes it to the static dispatchAddWildModeView, so the
 * call can be posted to a handler or queue.
 */
package app.dock;

/**
 * Deferred call that adds the wild mode view through the controller.
 */
public final class AddWildModeViewRunnable implements Runnable {
    public final GameToastManager controller;

    public AddWildModeViewRunnable(GameToastManager activeController) {
        this.controller = activeController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameToastManager.dispatchAddWildModeView(this.controller);
    }
}
