/*
 * Runnable bound to one controller that, when run, calls its initShortcutItems.
 */
package app.dock;

public final class ControllerResetTask implements Runnable {
    public final DockWindowManager controller;

    public ControllerResetTask(DockWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.initShortcutItems();
    }
}
