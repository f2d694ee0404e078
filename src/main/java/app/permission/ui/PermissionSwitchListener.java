/*
 * Ties switch changes to one captured PermissionAppInfo. onCheckedChanged forwards the button, its
 * new state and that app through AppPermissionAdapter.onSwitchChanged to the adapter's
 * PermissionSwitchCallback.
 */
package app.permission.ui;

import android.widget.CompoundButton;

import com.miui.permcenter.model.PermissionAppInfo;

public final class PermissionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AppPermissionAdapter adapter;
    public final PermissionAppInfo appInfo;

    public PermissionSwitchListener(AppPermissionAdapter adapter, PermissionAppInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPermissionAdapter.onSwitchChanged(this.adapter, this.appInfo, compoundButton, isChecked);
    }
}
