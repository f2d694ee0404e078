package app.dock;

/**
 * Runnable that forwards to DockWindowManager.showCasualGuide for one controller.
 */
public final class ControllerUpdateTask implements Runnable {
    public final DockWindowManager controller;

    public ControllerUpdateTask(DockWindowManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.showCasualGuide();
    }
}
