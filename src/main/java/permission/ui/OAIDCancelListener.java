package permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.OAIDAppSettingsActivity;

/**
 * Routes dialog cancellation, such as a back press, to restoreSwitchOnDismiss for the captured activity.
 */
public final class OAIDCancelListener implements DialogInterface.OnCancelListener {
   public final OAIDAppSettingsActivity activity;

   public OAIDCancelListener(OAIDAppSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      OAIDAppSettingsActivity.restoreSwitchOnDismiss(activity, dialog);
   }
}
