/*
 * Scheduled by unbindDravoVia. When run, it reports 1004 to every task still in handlingTasks and
 * empties that list.
 */
package app.dravovia.client;

public final class TaskEndRunnable implements Runnable {
    public final DravoViaManager manager;

    public TaskEndRunnable(DravoViaManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        DravoViaManager.endPendingTasks(manager);
    }
}
