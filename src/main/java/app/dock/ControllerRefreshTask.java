/*
 * Runnable bound to one controller that, when run, calls its showPermissionGuide.
 */
package app.dock;

public final class ControllerRefreshTask implements Runnable {
    public final DockWindowManager controller;

    public ControllerRefreshTask(DockWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.showPermissionGuide();
    }
}
