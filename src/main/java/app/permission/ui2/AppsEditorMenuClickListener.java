/*
 * Popup menu item handler that calls the activity's handleMenuItem with the chosen item. It also
 * passes a boolean fixed at construction, so two instances built with different flags can route
 * the same menu differently, and it returns the activity's result unchanged.
 */
package app.permission.ui2;

import android.view.MenuItem;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

import miuix.appcompat.widget.PopupMenu;

public final class AppsEditorMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final PermissionAppsEditorActivity activity;
    public final boolean flag;

    public AppsEditorMenuClickListener(PermissionAppsEditorActivity permissionAppsEditorActivity, boolean z) {
        this.activity = permissionAppsEditorActivity;
        this.flag = z;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return this.activity.handleMenuItem(this.flag, menuItem);
    }
}
