/*
 * Receives switch toggles; appInfo is null when the header switch changed.
 */
package permission.ui;

import android.widget.CompoundButton;

import com.miui.permcenter.model.PermissionAppInfo;

public interface PermissionSwitchCallback {
   void onSwitchChanged(CompoundButton button, boolean checked, PermissionAppInfo appInfo);
}
