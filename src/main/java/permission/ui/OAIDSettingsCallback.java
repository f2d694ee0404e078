package permission.ui;

import functions.NoArgFunction;

import com.miui.idprovider.ui.OAIDAppSettingsActivity;

/**
 * Each invoke refreshes the list of the activity captured at construction.
 */
public final class OAIDSettingsCallback implements NoArgFunction {
   public final OAIDAppSettingsActivity activity;

   public OAIDSettingsCallback(OAIDAppSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      OAIDAppSettingsActivity.notifyAdapterSafely(activity);
      return kotlin.Unit.INSTANCE;
   }
}
