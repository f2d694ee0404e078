/*
 * Reads display feature switches and sends a picture-quality mode to SurfaceFlinger through a raw
 * binder transaction. MODE_NAMES and PICTURE_MODES are static lookup tables for indices 0 to 4.
 * setPqMode chooses its transaction code through DeviceUtils.isAndroid12OrLater.
 */
package com.miui.soltezo.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.cloud.os.ServiceManager;
import miui.util.FeatureParser;

public abstract class DeviceFeatures {
    /** Icon keys of the toolbox display modes 0 to 4: HDR, vivid HDR, SDR, smart and sRGB. */
    public static final List<String> MODE_NAMES = Arrays.asList("hdr", "hdr_vivid", "sdr", "smart", "srgb");

    /**
     * Raw map filled once in the static block below. Its keys are autoboxed Integers 0 to 4, so a
     * lookup with a Long or another key type finds nothing.
     */
    public static final Map PICTURE_MODES;

    static {
        HashMap hashMap = new HashMap();
        PICTURE_MODES = hashMap;
        hashMap.put(0, "原始画面");
        hashMap.put(1, "鲜艳画面");
        hashMap.put(2, "明亮画面");
        hashMap.put(3, "明艳画面");
        hashMap.put(4, "HDR画面");
    }

    /**
     * For example, SDK 31 gives 31106 and SDK 30 gives 1106.
     */
    private static int getPqTransactionCode() {
        return DeviceUtils.isAndroid12OrLater() ? 31106 : 1106;
    }

    /**
     * Catching Throwable also turns linkage errors from FeatureParser into false rather than a
     * crash.
     */
    public static boolean isGameModeHdrSupported() {
        try {
            return FeatureParser.getBoolean("support_displayfeature_gamemode_HDR", false);
        } catch (Throwable e) {
            Log.e("DisplayFeatureGameModeU", "isSupportGameModeHDR: FeatureParser error!!!!");
            return false;
        }
    }

    public static boolean isGcpEnabled() {
        return com.miui.common.utils.SystemPropUtils.getBoolean("ro.vendor.gcp.enable", false);
    }

    public static void setPqMode(int value, String pkg, int boosting) {
        // With no service registered under this name, the call logs the value and returns without
        // sending anything.
        IBinder service = ServiceManager.getService("SurfaceFlinger");
        if (service == null) {
            Log.i("DisplayFeatureGameModeU", "setPQMode: flinger is null returned, value = " + value);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // The write order (token, package, value, boosting) has to match the order in which
            // the receiver reads the parcel.
            parcel.writeInterfaceToken("android.ui.ISurfaceComposer");
            parcel.writeString(pkg);
            parcel.writeInt(value);
            parcel.writeInt(boosting);
            int pqTransactionCode = getPqTransactionCode();
            Log.i("DisplayFeatureGameModeU", "setPQMode: f-code=" + pqTransactionCode + "\tvalue=" + value + "\tpkg=" + pkg + "\t boosting=" + boosting);
            // Flags 0 makes this a blocking call, not a one-way call, and the null reply means no
            // result is read back.
            service.transact(pqTransactionCode, parcel, null, 0);
        } catch (Exception e) {
            Log.e("DisplayFeatureGameModeU", "Failed to notifySurfaceFlinger", e);
        } finally {
            // The parcel is recycled in finally, so it is released on both success and failure.
            parcel.recycle();
        }
    }
}
