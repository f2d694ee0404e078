/*
 * Reflective access to the platform DeviceStateManager. The class initializer creates one shared
 * instance. Reads of the current state fall back to a caller-supplied default whenever the lookup
 * fails.
 */
package com.miui.common.utils;

import android.util.Log;

public abstract class FlipDeviceWrapper {
    /**
     * Stays null if creating the instance by reflection failed, and every later read then takes
     * the fallback path.
     */
    private static Object flipDeviceStateManager;

    static {
        initDeviceStateManager();
    }

    private static void initDeviceStateManager() {
        try {
            Class mDeviceStateManagerClazz = Class.forName("android.hardware.devicestate.DeviceStateManager");
            // Uses the no-argument constructor through newInstance, and any failure is logged and
            // swallowed.
            flipDeviceStateManager = mDeviceStateManagerClazz.newInstance();
        } catch (Exception e) {
            Log.e("FlipDeviceWrapper", "init instance fail : " + e);
        }
    }

    public static int getFlipDeviceScreenState(int defaultDeviceChipState) {
        try {
            // A null manager, a missing method or a cast failure is caught as a Throwable, so this
            // method never throws and returns the default instead.
            int flipState = ((Integer) reflect.ReflectionUtils.invoke(flipDeviceStateManager, "getCurrentState", null)).intValue();
            Log.i("FlipDeviceWrapper", "getFlipDeviceScreenState = " + flipState);
            return flipState;
        } catch (Throwable th) {
            Log.e("FlipDeviceWrapper", "getFlipDeviceScreenState error : " + th);
            return defaultDeviceChipState;
        }
    }
}
