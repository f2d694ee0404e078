/*
 * Ranks the device at level 2 when total physical memory is at most 4 GiB and the UI version code
 * is 9 or higher, and at level 1 otherwise. Memory comes from a reflective HardwareInfo call that
 * yields 0 on any failure, and 0 then counts as low memory. A separate check reports whether sysfs
 * lists any cpuN entries.
 */
package com.miui.common.utils;

import android.util.Log;

import java.io.File;

import reflect.ReflectionUtils;

public abstract class DeviceLevelUtils {
    private static final String TAG = "DeviceLevelUtils";

    public static int getDeviceLevel() {
        int miuiVersion = MiuiVersionUtils.getMiuiUiVersionCode();
        if (isLowMemoryDevice() && miuiVersion >= 9) {
            return 2;
        }
        return 1;
    }

    public static boolean hasCpuCoreInfo() {
        return getCoreCount() > 0;
    }

    /** The CPU cores the kernel describes under /sys/devices/system/cpu (cpu0, cpu1, ...). */
    private static int getCoreCount() {
        File[] cores = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu\\d+"));
        return cores == null ? 0 : cores.length;
    }

    public static boolean isLowMemoryDevice() {
        // Integer division truncates to whole GiB, so 4.5 GiB gives 4 and is low, while 6 GiB
        // gives 6 and is not.
        return ((int) (((getTotalMemoryBytes() / 1024) / 1024) / 1024)) <= 4;
    }

    public static long getTotalMemoryBytes() {
        long totalPhysicalMemory = 0;
        try {
            totalPhysicalMemory = ((Long) ReflectionUtils.callStaticMethod(Class.forName("miui.util.HardwareInfo"), long.class, "getTotalPhysicalMemory", null)).longValue();
        } catch (Exception e) {
            Log.d(TAG, "getTotalPhysicalMemory exception ", e);
        }
        return totalPhysicalMemory;
    }
}
