/*
 * Receiver owned by a SideBarRepository that turns managed-profile broadcasts into work posted
 * through TaskScheduler.runLight. Available and added events go through ProfileAddedTask and
 * runProfileAdded to owner.refreshDock. Unavailable and removed events go through
 * ProfileRemovedTask to owner.handleProfileRemoved. A null intent or empty action is logged and
 * dropped, and other actions are dropped without scheduling anything.
 */
package dock.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import melveNo.TaskScheduler;

class WorkProfileReceiver extends BroadcastReceiver {
    final SideBarRepository owner;

    WorkProfileReceiver(SideBarRepository owner) {
        super();
        this.owner = owner;
    }

    public static void runProfileAdded(WorkProfileReceiver receiver) {
        receiver.onProfileAdded();
    }

    public static void runProfileRemoved(WorkProfileReceiver receiver) {
        receiver.onProfileRemoved();
    }

    private void onProfileAdded() {
        owner.refreshDock();
    }

    private void onProfileRemoved() {
        owner.handleProfileRemoved();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;

        // These guards exit before the switch, since switching on a null String would throw a
        // NullPointerException.
        if (intent == null) {
            Log.d("GDAppManager", "onReceive: intent is null");
            return;
        }
        action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.d("GDAppManager", "onReceive: action is empty");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("work profile receive action ");
        sb.append(action);
        Log.d("GDAppManager", sb.toString());
        switch (action) {
            // Available falls through to added, so a profile becoming available triggers the same
            // dock refresh as a newly added one.
            case Intent.ACTION_MANAGED_PROFILE_AVAILABLE:
            case Intent.ACTION_MANAGED_PROFILE_ADDED:
                TaskScheduler.getInstance().runLight(new ProfileAddedTask(this));
                return;
            // Unavailable is handled exactly like removal, through owner.handleProfileRemoved.
            case Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE:
            case Intent.ACTION_MANAGED_PROFILE_REMOVED:
                TaskScheduler.getInstance().runLight(new ProfileRemovedTask(this));
                return;
            default:
                return;
        }
    }
}
