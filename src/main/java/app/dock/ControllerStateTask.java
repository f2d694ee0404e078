/*
 * Runnable bound to one controller that, when run, calls its scheduleGameTimeWindow.
 */
package app.dock;

public final class ControllerStateTask implements Runnable {
    public final DockWindowManager controller;

    public ControllerStateTask(DockWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.scheduleGameTimeWindow();
    }
}
