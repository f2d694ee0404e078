/*
 * Runnable that calls setShouldFilterToolbox on the controller, using the boolean fixed at
 * construction, when it runs.
 */
package app.dock;

public final class ControllerVisibilityTask implements Runnable {
    public final DockWindowManager controller;
    public final boolean visible;

    public ControllerVisibilityTask(DockWindowManager controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public final void run() {
        controller.setShouldFilterToolbox(visible);
    }
}
