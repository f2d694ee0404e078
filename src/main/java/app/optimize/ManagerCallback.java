/*
 * Bridges a FingerprintDialog.ResultCallback to BatteryRecordManager: when tasks are loaded, the
 * list goes unchanged to manager.handleTasksLoaded together with the listener and context fixed at
 * construction.
 */
package app.optimize;

import android.content.Context;

import java.util.List;

public final class ManagerCallback implements FingerprintDialog.ResultCallback {
    public final BatteryRecordManager manager;
    public final BatteryRecordManager.TaskListener listener;
    public final Context context;

    public ManagerCallback(BatteryRecordManager manager, BatteryRecordManager.TaskListener listener, Context context) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onTasksLoaded(List tasks) {
        this.manager.handleTasksLoaded(this.listener, this.context, tasks);
    }
}
