/*
 * Routes a click on a dialog button to OAIDAppSettingsActivity.onDisableConfirmed for the captured
 * activity, passing the dialog and the button identifier through.
 */
package permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.OAIDAppSettingsActivity;

public final class OAIDSecondaryClickListener implements DialogInterface.OnClickListener {
   public final OAIDAppSettingsActivity activity;

   public OAIDSecondaryClickListener(OAIDAppSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      OAIDAppSettingsActivity.onDisableConfirmed(activity, dialog, which);
   }
}
