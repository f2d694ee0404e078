package app.dns;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.permcenter.AppPermissionInfo;

/**
 * Captures a pending permission change so a dialog click can confirm it later. All fields go
 * unchanged to confirmPermissionChange, along with the dialog and the clicked button.
 */
public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final AppPermissionInfo permissionInfo;
    public final Context context;
    public final int permissionType;
    public final int permissionMode;
    public final String packageName;
    public final PermissionCallback dialog;

    /**
     * Argument order matters: i is the permission type, i2 the mode, str the package name.
     */
    public PermissionClickListener(AppPermissionInfo appPermissionInfo, Context context, int i, int i2, String str, PermissionCallback permissionCallback) {
        this.permissionInfo = appPermissionInfo;
        this.context = context;
        this.permissionType = i;
        this.permissionMode = i2;
        this.packageName = str;
        this.dialog = permissionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MediaPermissionManager.confirmPermissionChange(permissionInfo, context, permissionType, permissionMode,
                packageName, dialog, dialogInterface, i);
    }
}
