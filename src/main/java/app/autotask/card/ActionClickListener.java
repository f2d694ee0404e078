/*
 * Relays clicks on a checkable row's delete button to the holder it was built for. The holder
 * reports its current layout position to the adapter listener through onActionClick.
 */
package app.autotask.card;

import android.view.View;
import android.view.View.OnClickListener;

public final class  ActionClickListener implements OnClickListener {
   public final CheckableTaskAdapter.CheckableHolder holder;

   public  ActionClickListener(CheckableTaskAdapter.CheckableHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View it) {
      CheckableTaskAdapter.CheckableHolder.handleActionClick(this.holder, it);
   }
}
