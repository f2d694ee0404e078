/*
 * Switches mobile data on or off by handing the flag to the given TelephonyManager.
 */
package com.miui.autotask.taskitem;

import android.telephony.TelephonyManager;

public abstract class DataConnectionUtils {
    public static void setMobileDataEnabled(TelephonyManager telephonyManager, boolean enabled) {
        telephonyManager.setDataEnabled(enabled);
    }
}
