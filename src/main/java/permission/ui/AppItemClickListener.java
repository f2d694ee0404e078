/*
 * Handles a tap on an app row by clicking that row's switch through the adapter, so the whole row
 * toggles it.
 */
package permission.ui;

import android.view.View;

public final class AppItemClickListener implements View.OnClickListener {
   public final PermissionListAdapter.AppViewHolder holder;

   public AppItemClickListener(PermissionListAdapter.AppViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      PermissionListAdapter.onAppItemClick(holder, view);
   }
}
