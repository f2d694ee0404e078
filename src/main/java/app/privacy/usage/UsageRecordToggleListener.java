/*
 * Forwards a Boolean passed as a one-argument function call to the activity's onResetRequested and
 * returns that method's result; a non-Boolean argument fails on the cast.
 */
package app.privacy.usage;

import com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity;

import functions.OneArgFunction;

public final class UsageRecordToggleListener implements OneArgFunction {
    public final PermissionUsageRecordActivity activity;

    public UsageRecordToggleListener(PermissionUsageRecordActivity permissionUsageRecordActivity) {
        this.activity = permissionUsageRecordActivity;
    }

    @Override // functions.OneArgFunction
    public final Object invoke(Object obj) {
        return this.activity.onResetRequested((Boolean) obj);
    }
}
