/*
 * Passes a dialog's dismissal, with the activity captured at construction, to
 * GrantPermissionActivity.finishOnDismiss.
 */
package permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.GrantPermissionActivity;

public final class GrantDismissListener implements DialogInterface.OnDismissListener {
   public final GrantPermissionActivity activity;

   public GrantDismissListener(GrantPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      GrantPermissionActivity.finishOnDismiss(activity, dialog);
   }
}
