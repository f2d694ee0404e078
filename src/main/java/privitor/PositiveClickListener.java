package privitor;

import android.content.DialogInterface;

/**
 * Forwards a dialog click and its which value to PriviTorManager.onCancelButtonClick along
 * with the action listener.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
   public final AiHelperCardView.OnActionListener listener;

   public PositiveClickListener(AiHelperCardView.OnActionListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PriviTorManager.onCancelButtonClick(this.listener, dialog, which);
   }
}
