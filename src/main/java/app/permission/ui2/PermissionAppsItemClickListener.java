/*
 * Dialog click listener that fixes a list position at construction. On each click it passes that
 * position, the dialog and the clicked index to the fragment's onAppItemClick.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class PermissionAppsItemClickListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;
    public final int position;

    public PermissionAppsItemClickListener(PermissionAppsModifyFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.onAppItemClick(this.position, dialog, which);
    }
}
