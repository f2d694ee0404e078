/*
 * Runnable posted to refresh the dock window; when run it does not refresh inline but queues a
 * MoveEndCallback on the shared TaskScheduler, and that callback later calls refreshDockWindow on
 * the service.
 */
package com.miui.soltezo.service;

import melveNo.TaskScheduler;

class DockRefreshTask implements Runnable {
    final DockWindowManagerService service;

    DockRefreshTask(DockWindowManagerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        TaskScheduler.getInstance().execute(
                new MoveEndCallback(this));
    }

    /**
     * Static bridge so the nested callback can reach the private refreshDock method.
     */
    public static void runRefresh(DockRefreshTask task) {
        task.refreshDock();
    }

    private void refreshDock() {
        this.service.refreshDockWindow();
    }

    /**
     * Runs the dock window refresh of a DockRefreshTask on the task scheduler.
     */
    private static class MoveEndCallback implements Runnable {
        private final DockRefreshTask task;

        MoveEndCallback(DockRefreshTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Runs whenever the scheduler executes it, not when DockRefreshTask.run returns.
            DockRefreshTask.runRefresh(this.task);
        }
    }
}
