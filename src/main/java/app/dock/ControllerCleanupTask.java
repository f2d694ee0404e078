/*
 * Runnable bound to one controller that, when run, calls its hideTimingBubbleNow.
 */
package app.dock;

public final class ControllerCleanupTask implements Runnable {
    public final DockWindowManager controller;

    public ControllerCleanupTask(DockWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.hideTimingBubbleNow();
    }
}
