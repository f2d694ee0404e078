/*
 * Forwards a checked change on one app row's switch to the adapter, along with the model captured
 * when the row was bound, so the callback learns which app was toggled.
 */
package permission.ui;

import android.widget.CompoundButton;

import com.miui.permcenter.model.PermissionAppInfo;

public final class PermissionSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final PermissionListAdapter adapter;
   public final PermissionAppInfo model;

   public PermissionSwitchListener(PermissionListAdapter adapter, PermissionAppInfo model) {
      this.adapter = adapter;
      this.model = model;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      PermissionListAdapter.onAppSwitchChanged(adapter, model, button, checked);
   }
}
