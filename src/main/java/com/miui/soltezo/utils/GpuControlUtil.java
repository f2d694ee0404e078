/*
 * Reads and writes GPU-related flags and lists in AppSettingsPrefs, and checks whether the GPU
 * tuner can really be opened. isGpuTunerEnabled needs both the stored flag and an installed
 * activity for a fixed explicit component. openUgdDownload sends a VIEW intent for a market URI.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.securitycenter.Application;
import app.settings.AppSettingsPrefs;

import java.util.ArrayList;

public abstract class GpuControlUtil {
    private static boolean isIntentResolvable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // Uses the application context, so any passed context works. A null result from
        // resolveActivity means no installed activity matches.
        if (context.getApplicationContext().getPackageManager().resolveActivity(intent, 0) != null) {
            return true;
        }
        return false;
    }

    public static void resetGpuModes() {
        // Each list is replaced by a new empty ArrayList rather than removed.
        AppSettingsPrefs.putList("key_gpu_mode", new ArrayList());
        AppSettingsPrefs.putList("key_gpu_resolution", new ArrayList());
        AppSettingsPrefs.putList("key_gpu_graph", new ArrayList());
    }

    public static boolean isFirstStartGpu() {
        // Defaults to true, so a fresh install counts as a first start until
        // setFirstStartGpu(false) is called.
        return AppSettingsPrefs.getBoolean("key_first_start_gpu", true);
    }

    public static boolean isGpuTunerEnabled() {
        Intent intent = new Intent();
        intent.setClassName("com.miui.securityadd", "com.miui.soltezo.SolteZoRichWebActivity");
        // The stored flag is checked first, so the package lookup is skipped when the flag is off.
        if (!AppSettingsPrefs.getBoolean("key_gpu_tuner", false) || !isIntentResolvable(Application.getInstance().getApplicationContext(), intent)) {
            return false;
        }
        return true;
    }

    public static boolean isGpuUgdEnabled() {
        return AppSettingsPrefs.getBoolean("key_gpu_ugd", false);
    }

    public static void setFirstStartGpu(boolean value) {
        AppSettingsPrefs.putBoolean("key_first_start_gpu", value);
    }

    public static void setGpuTuner(boolean value) {
        AppSettingsPrefs.putBoolean("key_gpu_tuner", value);
    }

    public static void setGpuUgd(boolean value) {
        AppSettingsPrefs.putBoolean("key_gpu_ugd", value);
    }

    public static void openUgdDownload(Context context) {
        try {
            Uri parse = Uri.parse("mimarket://details?id=com.xiaomi.ugd");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(parse);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("GpuControlUtil", "download error", e);
        }
    }
}
