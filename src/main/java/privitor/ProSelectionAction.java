/*
 * Restart-dialog callback that passes the which value to the owner's onProSelected, which acts
 * only on -1.
 */
package privitor;

public final class ProSelectionAction implements AiHelperCardView.OnActionListener {
   public final AiHelperCardView owner;

   public ProSelectionAction(AiHelperCardView owner) {
      this.owner = owner;
   }

   @Override
   public final void onSelected(int which) {
      AiHelperCardView.dispatchProSelected(this.owner, which);
   }
}
