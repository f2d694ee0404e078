/*
 * Pairs a CardClickListener with its card so that the which value given to onSelected reaches that
 * listener's selection handling.
 */
package privitor;

import gamemode.GameModeCard;

public final class CardSelectionAction implements AiHelperCardView.OnActionListener {
   public final CardClickListener listener;
   public final GameModeCard card;

   public CardSelectionAction(CardClickListener listener, GameModeCard card) {
      this.listener = listener;
      this.card = card;
   }

   @Override
   public final void onSelected(int which) {
      CardClickListener.dispatchSelect(this.listener, this.card, which);
   }
}
