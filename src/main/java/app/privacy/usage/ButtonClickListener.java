/*
 * Routes each click on a view to the activity's onTabClick, passing the clicked view through
 * unchanged to the activity captured at construction.
 */
package app.privacy.usage;

import android.view.View;

import com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final PermissionUsageRecordActivity activity;

    public ButtonClickListener(PermissionUsageRecordActivity permissionUsageRecordActivity) {
        this.activity = permissionUsageRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onTabClick(view);
    }
}
