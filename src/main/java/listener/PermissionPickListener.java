/*
 * Forwards each pick from the capsule list's item callback to
 * FlaresCapsuleOpenActivity.handlePermissionPick. It passes the activity held since construction
 * and the picked UsageRecord unchanged, so all handling stays in that static method.
 */
package listener;

import com.miui.permcenter.capsule.CapsuleAdapter;
import com.miui.permcenter.capsule.FlaresCapsuleOpenActivity;

import usage.UsageRecord;

/**
 * Opens the permission editor of the row picked in the flares capsule list.
 */
public final class PermissionPickListener implements CapsuleAdapter.ItemCallback {
    private final FlaresCapsuleOpenActivity activity;

    public PermissionPickListener(FlaresCapsuleOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionSelected(UsageRecord record) {
        FlaresCapsuleOpenActivity.handlePermissionPick(activity, record);
    }
}
