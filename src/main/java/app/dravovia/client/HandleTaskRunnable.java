/*
 * Runnable that queueTaskAsync schedules with runHeavy. Running it hands the task to
 * handleRequestTask through dispatchTaskStatic.
 */
package app.dravovia.client;

import request.TrustRequest;

public final class HandleTaskRunnable implements Runnable {
    public final DravoViaManager manager;
    public final TrustRequest task;

    public HandleTaskRunnable(DravoViaManager manager, TrustRequest task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        DravoViaManager.dispatchTaskStatic(manager, task);
    }
}
