/*
 * Dialog click listener that fixes iconSelectedPosition at construction. On each click it passes
 * that position, the dialog and the clicked index from the dialog to the fragment's
 * onPositionClick.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class PermissionAppsPositionClickListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;
    public final int iconSelectedPosition;

    public PermissionAppsPositionClickListener(PermissionAppsModifyFragment fragment, int iconSelectedPosition) {
        this.fragment = fragment;
        this.iconSelectedPosition = iconSelectedPosition;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onPositionClick(this.iconSelectedPosition, dialogInterface, which);
    }
}
