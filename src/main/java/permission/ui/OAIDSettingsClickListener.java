/*
 * Forwards a dialog button click, with its button identifier, to onDialogButtonClick of the
 * OAIDSettings instance captured at construction.
 */
package permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.legacy.OAIDSettingsActivityLegacy.OAIDSettings;

public final class OAIDSettingsClickListener implements DialogInterface.OnClickListener {
   public final OAIDSettings settings;

   public OAIDSettingsClickListener(OAIDSettings settings) {
      this.settings = settings;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      settings.onDialogButtonClick(dialog, which);
   }
}
