/*
 * Holds the values needed to apply one permission change. When a dialog button is clicked, it
 * passes them all, plus the dialog and button index, to
 * MediaPermissionManager.confirmPermissionChange. The listener only stores values, and any
 * decision about whether or how to apply the change is made in that static method.
 */
package app.dns;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.permcenter.AppPermissionInfo;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final AppPermissionInfo permissionInfo;
    public final Context context;
    public final int permissionType;
    public final int permissionMode;
    public final String packageName;
    public final PermissionCallback dialog;

    /**
     * Argument order matters: permissionType, then permissionMode, then packageName.
     */
    public PermissionClickListener(AppPermissionInfo appPermissionInfo, Context context, int permissionType, int permissionMode, String packageName, PermissionCallback permissionCallback) {
        this.permissionInfo = appPermissionInfo;
        this.context = context;
        this.permissionType = permissionType;
        this.permissionMode = permissionMode;
        this.packageName = packageName;
        this.dialog = permissionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Fields are passed in the order the constructor took them. permissionType and
        // permissionMode are both ints, so swapping either pair would still compile but send the
        // wrong values.
        MediaPermissionManager.confirmPermissionChange(permissionInfo, context, permissionType, permissionMode,
                packageName, dialog, dialogInterface, which);
    }
}
