/*
 * Click handler for one switch row of AppPermissionAdapter. It stores the adapter, the app and the
 * holder, and on click forwards them to AppPermissionAdapter.onItemClick. Its field named checked
 * holds the adapter's restricted flag, which decides whether a click opens the permission screen
 * or toggles the switch.
 */
package app.permission.ui;

import android.view.View;

import com.miui.permcenter.model.PermissionAppInfo;

public final class PermissionItemClickListener implements View.OnClickListener {
    public final AppPermissionAdapter adapter;
    public final boolean checked;
    public final PermissionAppInfo appInfo;
    public final AppPermissionAdapter.SwitchViewHolder holder;

    public PermissionItemClickListener(AppPermissionAdapter adapter, boolean checked, PermissionAppInfo appInfo, AppPermissionAdapter.SwitchViewHolder switchViewHolder) {
        this.adapter = adapter;
        this.checked = checked;
        this.appInfo = appInfo;
        this.holder = switchViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppPermissionAdapter.onItemClick(this.adapter, this.checked, this.appInfo, this.holder, view);
    }
}
