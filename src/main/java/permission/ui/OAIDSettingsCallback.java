package permission.ui;

import functions.NoArgFunction;

import com.miui.idprovider.ui.OAIDAppSettingsActivity;

/**
 * Each invoke returns whatever notifyAdapterSafely returns for the activity captured at
 * construction.
 */
public final class OAIDSettingsCallback implements NoArgFunction {
   public final OAIDAppSettingsActivity activity;

   public OAIDSettingsCallback(OAIDAppSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      return OAIDAppSettingsActivity.notifyAdapterSafely(activity);
   }
}
