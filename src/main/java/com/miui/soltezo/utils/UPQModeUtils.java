/*
 * Decides whether UPQ mode applies to a game package. A static set of supported packages starts
 * with four entries and is replaced by the list a GPU tuner service returns. On cold start, when
 * the support property is true, it binds to that service; UPQServiceConnection reads the list and
 * then unbinds. isUPQModeEnabled requires all of these: not an international build, a supported
 * package, the cooler Bluetooth setting at "1", WQHD+ resolution, and a per-package config value
 * of "4" taken from a JSON map in AppSettingsPrefs.
 */
package com.miui.soltezo.utils;

import android.content.Intent;
import android.content.ServiceConnection;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.Application;
import com.xiaomi.joyose.securitycenter.IGPUTunerInterface;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

import miuix.core.util.SystemProperties;

import org.json.JSONArray;

import app.settings.AppSettingsPrefs;

public abstract class UPQModeUtils {
    private static ServiceConnection serviceConnection;
    /**
     * Shared by isSupportUPQModeApp and updateSupportAppList, which clears and refills it from the
     * tuner reply.
     */
    private static Set supportUPQAppSet;

    static {
        HashSet hashSet = new HashSet();
        supportUPQAppSet = hashSet;
        hashSet.add("com.miHoYo.ys.mi");
        supportUPQAppSet.add("com.miHoYo.Yuanshen");
        supportUPQAppSet.add("com.miHoYo.GenshinImpact");
        supportUPQAppSet.add("com.miHoYo.ys.bilibili");
        // Bind and unbind must use this same connection instance.
        serviceConnection = new UPQServiceConnection();
    }

    /**
     * Package-level hook so UPQServiceConnection can unbind after reading the list.
     */
    static void releaseGpuTuner() {
        unbindGpuTuner();
    }

    private static String getResolutionName() {
        try {
            String str = SystemProperties.get("persist.sys.miui_resolution", null);
            if (str != null && !"".equals(str)) {
                // Only the first comma-separated field is compared. "1080,2400" gives FHD+, while
                // "1440,3200" or any other first value gives WQHD+.
                return Integer.parseInt(str.split(",")[0]) == 1080 ? "FHD+" : "WQHD+";
            }
            // An absent or empty property counts as WQHD+. A parse failure falls to the catch,
            // whose "" makes isWqhdResolution false.
            return "WQHD+";
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getQHDMode fail ");
            sb.append(e);
            Log.e("UPQModeUtils", sb.toString());
            return "";
        }
    }

    public static Map getUPQConfigs() {
        try {
            String config = AppSettingsPrefs.getString("pref_gpu_up_config", "");
            StringBuilder sb = new StringBuilder();
            sb.append("getUPQConfigs : ");
            sb.append(config);
            Log.i("UPQModeUtils", sb.toString());
            if (!TextUtils.isEmpty(config)) {
                // Expects a JSON object mapping package to string, such as
                // {"com.miHoYo.Yuanshen":"4"}. A null parse result becomes an empty map.
                Map map = (Map) new Gson().fromJson(config, (Type) new TypeToken<Map<String, String>>() {}.getType());
                return map == null ? new HashMap<>() : map;
            }
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("getUPQConfigs fail : ");
            sb2.append(e);
            Log.e("UPQModeUtils", sb2.toString());
        }
        // An empty or unparsable config also yields a new empty map, so callers never get null.
        return new HashMap();
    }

    public static void initSupportUPQModeAppList(boolean z) {
        boolean isYsreSupported = isYsreSupported();
        StringBuilder sb = new StringBuilder();
        sb.append("initSupportUPQModeAppList : ");
        sb.append(isYsreSupported);
        sb.append(", isClodStart = ");
        sb.append(z);
        Log.i("UPQModeUtils", sb.toString());
        // Binds only when the device property reports support and the caller passes true.
        if (isYsreSupported && z) {
            Intent intent = new Intent();
            intent.setPackage("com.xiaomi.joyose");
            intent.setAction("gpu_tuner");
            ReceiverUtils.bindService(Application.getInstance(), intent, serviceConnection, 1);
        }
    }

    public static boolean isMiCoolerBtEnabled() {
        return TextUtils.equals(Settings.Global.getString(Application.getInstance().getContentResolver(), "MI_COOLER_BT_STATUS"), "1");
    }

    public static boolean isSupportUPQModeApp(String str) {
        return isYsreSupported() && supportUPQAppSet.contains(str);
    }

    public static boolean isYsreSupported() {
        return TextUtils.equals(SystemProperties.get("persist.sys.smartop.support_ysre", "false"), "true");
    }

    private static boolean isWqhdResolution() {
        return TextUtils.equals(getResolutionName(), "WQHD+");
    }

    public static boolean isUPQModeEnabled(String str) {
        // The && chain stops at the first false, so the config JSON is parsed only after every
        // cheaper check passes.
        return !Build.IS_INTERNATIONAL_BUILD && isSupportUPQModeApp(str) && isMiCoolerBtEnabled() && isWqhdResolution() && isUPQModeConfigOn(str);
    }

    private static boolean isUPQModeConfigOn(String str) {
        // A package missing from the map gives null, which does not equal "4".
        return TextUtils.equals((String) getUPQConfigs().get(str), "4");
    }

    public static void updateSupportAppList(IGPUTunerInterface iGPUTunerInterface) {
        if (iGPUTunerInterface != null) {
            try {
                String supportUPQModeAppList = iGPUTunerInterface.getSupportUPQModeAppList();
                StringBuilder sb = new StringBuilder();
                sb.append("support UQP APPList from joyose: ");
                sb.append(supportUPQModeAppList);
                Log.i("UPQModeUtils", sb.toString());
                // An empty reply keeps the current set. A non-empty reply replaces it completely,
                // so the four seeded packages remain only if the service lists them.
                if (!TextUtils.isEmpty(supportUPQModeAppList)) {
                    supportUPQAppSet.clear();
                    JSONArray jSONArray = new JSONArray(supportUPQModeAppList);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // An element without "pkg" adds "". If parsing throws after clear, the set
                        // keeps only the entries added before the failure.
                        supportUPQAppSet.add(jSONArray.optJSONObject(i).optString("pkg", ""));
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("update Support UPQMode APP : ");
                    sb2.append(supportUPQAppSet);
                    Log.i("UPQModeUtils", sb2.toString());
                }
            } catch (Exception e) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("isSupportUPQ fail : ");
                sb3.append(e);
                Log.e("UPQModeUtils", sb3.toString());
            }
        }
    }

    private static void unbindGpuTuner() {
        ReceiverUtils.unbindService(Application.getInstance(), serviceConnection);
    }
}
