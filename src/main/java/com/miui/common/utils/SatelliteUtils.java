/*
 * Reports satellite state from three sources: a reflective chain on the telephony extension's
 * default instance, the satellite_state system setting, and a device-support query on the class
 * named by telephonyManagerClassName. Only a successful answer to the support query is kept in a
 * static field.
 */
package com.miui.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import flags.DebugFlags;
import reflect.ReflectionUtils;
import reflect.ReflectChain;

public final class SatelliteUtils {
    public static final SatelliteUtils INSTANCE = new SatelliteUtils();

    private SatelliteUtils() {
    }

    public static final boolean isSatelliteEnabled() {
        return ReflectChain.ReflectBuilder.forName("miui.telephony.TelephonyManagerEx").invokeStatic("getDefault", null).current().invoke("isSatelliteEnabled", null).get();
    }

    private static Boolean cachedDeviceSupport;
    public static String telephonyManagerClassName = "miui.telephony.TelephonyManagerEx";

    public static boolean isSatelliteEnable(Context context) {
        // A null context gives false, any nonzero setting value counts as enabled, and the result
        // is logged on every call.
        boolean z = context != null && Settings.System.getInt(context.getContentResolver(), "satellite_state", 0) != 0;
        StringBuilder m = new StringBuilder();
        m.append("isSatelliteEnable: ");
        m.append(z);
        Log.d("SatelliteUtils", m.toString());
        return z;
    }

    public static boolean isSupportSatelliteByDevice() {
        // With the debug flag set, support is false and the cache is neither read nor filled.
        if (DebugFlags.featureDisabled) {
            return false;
        }
        // There is no locking, so concurrent first calls may each run the query; a failed query
        // leaves the field null, so the next call retries.
        if (cachedDeviceSupport == null) {
            try {
                Boolean supported = (Boolean) ReflectionUtils.invoke(
                        ReflectionUtils.invokeStatic(Class.forName(telephonyManagerClassName), "getDefault", null),
                        "isSupportSatelliteByDevice", new Class[0]);
                // throws when the call returned null, so nothing is cached
                supported.booleanValue();
                cachedDeviceSupport = supported;
                StringBuilder m = new StringBuilder();
                m.append("isSupportSatelliteByDevice:");
                m.append(cachedDeviceSupport);
                Log.i("SatelliteUtils", m.toString());
            } catch (Exception e) {
                Log.e("SatelliteUtils", "isSupportSatelliteByDevice error:", e);
            }
        }
        Boolean supported = cachedDeviceSupport;
        // A null cache after a failed query reads as unsupported.
        return supported != null && supported.booleanValue();
    }
}
