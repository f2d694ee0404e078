/*
 * Popup menu listener that forwards each item click to
 * AutoStartManagementActivity.dispatchMenuItem with the held activity, and returns that call's
 * result as the handled flag.
 */
package autostart;

import android.view.MenuItem;

import com.miui.permcenter.autostart.AutoStartManagementActivity;

import miuix.appcompat.widget.PopupMenu;

public final class AutoStartMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AutoStartManagementActivity activity;

    public AutoStartMenuListener(AutoStartManagementActivity autoStartManagementActivity) {
        this.activity = autoStartManagementActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return AutoStartManagementActivity.dispatchMenuItem(this.activity, menuItem);
    }
}
