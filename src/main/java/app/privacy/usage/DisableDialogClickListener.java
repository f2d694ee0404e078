/*
 * Binds a menu item to a dialog button callback: when the dialog reports a click, onDisableClick
 * receives the item captured at construction together with the dialog and the button index.
 */
package app.privacy.usage;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity;

public final class DisableDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionUsageRecordActivity activity;
    public final MenuItem item;

    public DisableDialogClickListener(PermissionUsageRecordActivity permissionUsageRecordActivity, MenuItem menuItem) {
        this.activity = permissionUsageRecordActivity;
        this.item = menuItem;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onDisableClick(this.item, dialogInterface, i);
    }
}
