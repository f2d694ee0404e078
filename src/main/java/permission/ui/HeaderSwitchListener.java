/*
 * Forwards the header switch's checked change to the adapter, which records the new state and
 * reports it to the callback with no app attached.
 */
package permission.ui;

import android.widget.CompoundButton;

public final class HeaderSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final PermissionListAdapter adapter;

   public HeaderSwitchListener(PermissionListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      PermissionListAdapter.onHeaderSwitchChanged(adapter, button, checked);
   }
}
