package app.autotask.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hands every click to AppSelectAdapter.onItemViewClick with the owner and holder fixed at
 * construction.
 */
public final class ForwardClickListener implements OnClickListener {
   public final AppSelectAdapter owner;
   public final AppSelectAdapter.AppViewHolder holder;

   public ForwardClickListener(AppSelectAdapter owner, AppSelectAdapter.AppViewHolder holder) {
      this.owner = owner;
      this.holder = holder;
   }

   @Override
   public final void onClick(View it) {
      this.owner.onItemViewClick(this.holder, it);
   }
}
