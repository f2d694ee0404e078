/*
 * Stores the police-assist switch as an int under one Settings.Secure key, 1 for on and 0 for off;
 * a missing value, or any value other than 1, reads as off.
 */
package com.miui.warningcenter.policeassist;

import android.content.Context;
import android.provider.Settings;

/** The police-assist switch, kept in the secure settings. */
public class PaUtils {

    public static boolean getPoliceAssistToggle(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "com_miui_warningcenter_pa_status", 0) == 1;
    }

    public static void setPoliceAssistToggle(Context context, boolean enabled) {
        Settings.Secure.putInt(context.getContentResolver(), "com_miui_warningcenter_pa_status", enabled ? 1 : 0);
    }
}
