// Stand-in for the maker's miui.cloud.provider.MiuiSettings, written from its callers in this tree.
package miui.cloud.provider;

import android.content.Context;
import android.provider.Settings;

public class MiuiSettings {
    /** The cloud virtual SIM: off unless the global settings "virtual_sim_enabled"/"virtual_sim_slot" say otherwise. */
    public static class VirtualSim {
        public static boolean isVirtualSimEnabled(Context context) {
            return Settings.Global.getInt(context.getContentResolver(), "virtual_sim_enabled", 0) == 1;
        }

        public static int getVirtualSimSlotId(Context context) {
            return Settings.Global.getInt(context.getContentResolver(), "virtual_sim_slot", -1);
        }
    }
}
