package app.autotask.card;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hands every click to MoveEndCallback.handleItemClick with the owner and holder fixed at
 * construction.
 */
public final class ForwardClickListener implements OnClickListener {
   public final MoveEndCallback owner;
   public final app.autotask.card.MoveEndCallback.AppViewHolder holder;

   public ForwardClickListener(MoveEndCallback owner, app.autotask.card.MoveEndCallback.AppViewHolder holder) {
      this.owner = owner;
      this.holder = holder;
   }

   @Override
   public final void onClick(View it) {
      this.owner.handleItemClick(this.holder, it);
   }
}
