/*
 * Restart-dialog callback that passes the which value to the owner's onFillSelected, which acts
 * only on -1.
 */
package privitor;

public final class FillSelectionAction implements AiHelperCardView.OnActionListener {
   public final AiHelperCardView owner;

   public FillSelectionAction(AiHelperCardView owner) {
      this.owner = owner;
   }

   @Override
   public final void onSelected(int which) {
      AiHelperCardView.dispatchFillSelected(this.owner, which);
   }
}
