/*
 * Receiver owned by a SideBarRepository that answers two actions by posting work through
 * TaskScheduler.runLight. "dock_app_status_changed" leads to owner.refreshDock, and
 * "com.miui.action.UPDATE_PREDICT_LIST" leads to owner.updatePredictList. Any other action
 * schedules nothing.
 */
package dock.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melveNo.TaskScheduler;

class DockStatusReceiver extends BroadcastReceiver {
    final SideBarRepository owner;

    DockStatusReceiver(SideBarRepository owner) {
        super();
        this.owner = owner;
    }

    /**
     * Static entry points that let StatusChangedTask and PredictListTask reach the private
     * handlers.
     */
    public static void runPredictUpdate(DockStatusReceiver receiver) {
        receiver.onPredictUpdate();
    }

    public static void runStatusChanged(DockStatusReceiver receiver) {
        receiver.onStatusChanged();
    }

    private void onStatusChanged() {
        owner.refreshDock();
    }

    private void onPredictUpdate() {
        owner.updatePredictList();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Each matched case returns right after scheduling, so the handler runs later on the
        // scheduler rather than inside onReceive.
        switch (action) {
            case "dock_app_status_changed": {
                TaskScheduler.getInstance().runLight(new StatusChangedTask(this));
                return;
            }
            case "com.miui.action.UPDATE_PREDICT_LIST": {
                TaskScheduler.getInstance().runLight(new PredictListTask(this));
                return;
            }
        }
    }
}
