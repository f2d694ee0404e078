package com.miui.common.utils;

import reflect.ReflectChain;

public final class SatelliteUtils {
    public static final SatelliteUtils INSTANCE = new SatelliteUtils();

    private SatelliteUtils() {
    }

    public static final boolean isSatelliteEnabled() {
        // Gets the default instance reflectively, then calls isSatelliteEnabled on it.
        return ReflectChain.ReflectBuilder.forName("miui.telephony.TelephonyManagerEx").invokeStatic("getDefault", null).current().invoke("isSatelliteEnabled", null).get();
    }
}
