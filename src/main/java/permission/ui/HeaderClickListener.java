/*
 * Handles a tap on the header row by clicking its switch through the adapter, so a tap anywhere on
 * the row toggles it.
 */
package permission.ui;

import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
   public final PermissionListAdapter.HeaderViewHolder holder;

   public HeaderClickListener(PermissionListAdapter.HeaderViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      PermissionListAdapter.onHeaderItemClick(holder, view);
   }
}
