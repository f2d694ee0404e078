/*
 * Picks an EarthquakeAlgorithms implementation on each call: the policy flag from
 * EarthquakeWarningManager selects a version key, the static map turns that key into a class name,
 * and the class is instantiated reflectively.
 */
package com.miui.earthquakewarning.algorithms;

import android.util.Log;

import com.miui.earthquakewarning.EarthquakeWarningManager;

import app.screencapture.ReflectInvokeUtils;

import java.util.HashMap;
import java.util.Map;

public class EarthquakeAlgorithmsManager {
    private static String TAG = "EarthquakeAlgorithmsManager";
    private static Map<String, String> sAlgorithms;

    static {
        Map<String, String> hashMap = new HashMap<>();
        sAlgorithms = hashMap;
        hashMap.put("1", "com.miui.earthquakewarning.algorithms.EarthquakeAlgorithmsV1");
        sAlgorithms.put("2", "com.miui.earthquakewarning.algorithms.EarthquakeAlgorithmsV2");
    }
    public static EarthquakeAlgorithms getAlgorithms() {
        try {
            String version = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? "2" : "1";
            // The static block fills both keys, so either version resolves to a class name.
            Class<?> aClass = Class.forName(sAlgorithms.get(version));
            return (EarthquakeAlgorithms) ReflectInvokeUtils.createInstance(aClass, null);
        } catch (Exception e) {
            Log.e(TAG, "getAlgorithms: ", e);
            // Any exception in the flag check, class loading, instantiation or cast is logged and
            // answered with V1.
            return new EarthquakeAlgorithmsV1();
        }
    }
}
