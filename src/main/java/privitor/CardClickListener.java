/*
 * Handles a click on one position card by sending a CardSelectionAction through the owner's
 * restart dialog. When that action later calls dispatchSelect with -1, this card becomes the only
 * selected one and the config takes its gravity and the default ratio. The fill button is
 * deselected, and the game is resized, restarted and tracked with the card's key.
 */
package privitor;

import android.view.View;

import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;

import app.dock.DockWindowManager;
import gamemode.GameModeCard;
import gamemode.GameModeConstants;

import java.util.Iterator;

class CardClickListener implements View.OnClickListener {
   final GameModeCard card;
   final AiHelperCardView owner;

   CardClickListener(AiHelperCardView owner, GameModeCard card) {
      this.owner = owner;
      this.card = card;
   }

   /**
    * Static entry point that lets CardSelectionAction reach the private handleSelect.
    */
   public static void dispatchSelect(CardClickListener listener, GameModeCard card, int which) {
      listener.handleSelect(card, which);
   }

   private void handleSelect(GameModeCard card, int which) {
      // -1 is the dialog's positive button
      if (-1 == which) {
         DockWindowManager.sendRemoveGameTurboView(AiHelperCardView.getHostContext(this.owner));
         Iterator iterator = AiHelperCardView.getCards(this.owner).iterator();

         // Clears every card first so that exactly this card is selected after the next step.
         while(iterator.hasNext()) {
            ((GameModeCard)iterator.next()).selected = false;
         }

         card.selected = true;
         AiHelperCardView.refreshViews(this.owner);
         // Gravity and ratio are written before restoreGameSize so the saved config reflects this
         // card.
         AiHelperCardView.getConfig(this.owner).gravity = card.gravity;
         AiHelperCardView.getConfig(this.owner).aspectRatio = Float.toString(GameModeConstants.ratioDefault);
         AiHelperCardView.getFillButton(this.owner).setSelected(false);
         PriviTorManager.restoreGameSize(this.owner.getContext(), AiHelperCardView.getConfig(this.owner));
         PriviTorManager.restartGame(AiHelperCardView.getHostContext(this.owner), AiHelperCardView.getSceneKey(this.owner));
         GameToolBox2BuryPoint.trackClick(EntryMapBuilder.of("click_restart", card.key));
      }

   }

   @Override
   public void onClick(View view) {
      AiHelperCardView owner = this.owner;
      GameModeCard card = this.card;
      AiHelperCardView.dispatchAction(owner, new CardSelectionAction(this, card));
   }
}
