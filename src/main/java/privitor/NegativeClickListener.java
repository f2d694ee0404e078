package privitor;

import android.content.DialogInterface;

/**
 * Forwards a dialog click and its which value to PriviTorManager.onRestartButtonClick along
 * with the action listener.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
   public final AiHelperCardView.OnActionListener listener;

   public NegativeClickListener(AiHelperCardView.OnActionListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PriviTorManager.onRestartButtonClick(this.listener, dialog, which);
   }
}
