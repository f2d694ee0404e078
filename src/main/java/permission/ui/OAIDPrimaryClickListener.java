/*
 * Routes a click on a dialog button to OAIDAppSettingsActivity.onRestoreClick for the captured
 * activity, passing the dialog and the button identifier unchanged.
 */
package permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.OAIDAppSettingsActivity;

public final class OAIDPrimaryClickListener implements DialogInterface.OnClickListener {
   public final OAIDAppSettingsActivity activity;

   public OAIDPrimaryClickListener(OAIDAppSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      OAIDAppSettingsActivity.onRestoreClick(activity, dialog, which);
   }
}
