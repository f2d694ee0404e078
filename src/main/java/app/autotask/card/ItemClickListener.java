/*
 * Passes row clicks to the CheckableHolder given at construction, which reports its current layout
 * position to the adapter's onItemClick listener if one is set.
 */
package app.autotask.card;

import android.view.View;
import android.view.View.OnClickListener;

public final class  ItemClickListener implements OnClickListener {
   public final CheckableTaskAdapter.CheckableHolder holder;

   public  ItemClickListener(CheckableTaskAdapter.CheckableHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View it) {
      CheckableTaskAdapter.CheckableHolder.handleItemClick(this.holder, it);
   }
}
