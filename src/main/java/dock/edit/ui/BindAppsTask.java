/*
 * Wraps one PredictListViewModel so its bindApps call can be handed to an executor or handler as a
 * Runnable; each run calls it again.
 */
package dock.edit.ui;

import app.predict.viewmodel.PredictListViewModel;

/**
 * Calls bindApps on whichever thread runs this Runnable.
 */
public final class BindAppsTask implements Runnable {
    public final PredictListViewModel task;

    public BindAppsTask(PredictListViewModel task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.bindApps();
    }
}
