/*
 * Reads and writes barrage display settings (speed, color, font size, bullet-chat switch) kept in
 * system and secure settings, probes the installed barrage package to decide which feature level
 * it supports, and reports the current settings through ToolboxEventTracker. The getters create a
 * missing setting by writing its default back, so later reads find a stored value. Reporting runs
 * only when the V2 or V3 check passes, and it gathers every setting through the getters. The V2
 * and V3 checks both require the notification service to resolve and a non-international build.
 */
package com.miui.soltezo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.widget.Toast;

import app.settings.AppSettingsPrefs;
import app.barrage.AppListLoader;
import com.miui.common.AppContextHolder;
import com.miui.soltezo.model.BarrageAppInfo;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import melveNo.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

public abstract class BarrageUtils {
    private static final String TAG = "k";
    private static final String[] BARRAGE_COLORS = new String[]{"white", "red", "yellow", "blue", "black", "purple"};
    private static final int[] FONT_SIZES = new int[]{14, 16, 18, 20, 22};

    /**
     * Public entry point for reporting. registerBarrageListener hands this method to
     * TaskScheduler.
     */
    public static void reportStatus() {
        reportBarrageState();
    }

    /**
     * If the setting is missing, stores and returns 0.5, so the first call on a fresh device
     * persists the default.
     */
    public static float getSpeedFactor(Context context) {
        float speedFactor;
        try {
            speedFactor = Settings.System.getFloat(context.getContentResolver(), "key_barrage_speed_factor");
        } catch (SettingNotFoundException e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fail get : key_barrage_speed_factor, reason : ");
            stringBuilder.append(e.getMessage());
            Log.i(str, stringBuilder.toString());
            speedFactor = 0.5f;
            Settings.System.putFloat(context.getContentResolver(), "key_barrage_speed_factor", 0.5f);
        }
        return speedFactor;
    }

    /**
     * Missing setting yields index 0 and writes 0 back; the stored value is not range-checked
     * here.
     */
    public static int getSelectedColorIndex(Context context) {
        return getIntSetting("key_selected_color_index_position", 0, context, true);
    }

    /**
     * Default level 2 maps to FONT_SIZES[2], which is 18, when reported.
     */
    public static int getFontSizeScaleLevel(Context context) {
        return getIntSetting("key_barrage_font_size_scale_level", 2, context, true);
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, needed so metaData is populated. A missing package
     * throws and ends in the catch, so an uninstalled package, absent meta-data and a missing
     * "version" key all yield 0.
     */
    private static int getBarrageVersion() {
        try {
            ApplicationInfo appInfo = Application.getInstance().getPackageManager().getApplicationInfo("com.xiaomi.barrage", 128);
            if (appInfo == null) {
                return 0;
            }
            if (appInfo.metaData == null) {
                return 0;
            }
            return appInfo.metaData.getInt("version");
        } catch (Exception e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fail call isSupportBarrageV2 : ");
            stringBuilder.append(e.getMessage());
            Log.e(str, stringBuilder.toString());
            return 0;
        }
    }

    /**
     * keyValue starts at defaultValue, so a missing key returns the default whether or not it is
     * written back; updateDeafultValue only controls the write.
     */
    private static int getIntSetting(String key, int defaultValue, Context context, boolean updateDeafultValue) {
        int keyValue = defaultValue;
        try {
            keyValue = Settings.System.getInt(context.getContentResolver(), key);
        } catch (SettingNotFoundException e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fail get : ");
            stringBuilder.append(key);
            stringBuilder.append(", reason : ");
            stringBuilder.append(e.getMessage());
            Log.i(str, stringBuilder.toString());
            if (updateDeafultValue) {
                Settings.System.putInt(context.getContentResolver(), key, defaultValue);
            }
        }
        return keyValue;
    }

    /**
     * True only when the secure value is exactly 1; 0, any other number, or a missing key gives
     * false.
     */
    public static boolean isBulletChatEnabled(Context context) {
        boolean result = false;
        try {
            int intValue = Secure.getInt(context.getContentResolver(), "gb_bullet_chat");
            if (intValue == 1) {
                result = true;
            }
            return result;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only if an intent service with the listener action resolves to exactly this
     * package and class. Entries without serviceInfo leave c null, and equals(null) is false, so
     * they never match.
     */
    public static boolean isNotificationListenerEnabled() {
        Context context = Application.getInstance();
        ComponentName componentName = new ComponentName("com.xiaomi.barrage", "com.xiaomi.barrage.service.NotificationMonitorService");
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("android.service.notification.NotificationListenerService");
        intent.setClassName("com.xiaomi.barrage", "com.xiaomi.barrage.service.NotificationMonitorService");
        for (ResolveInfo resolveInfo : packageManager.queryIntentServices(intent, 0)) {
            ComponentName c;
            if (resolveInfo.serviceInfo == null) {
                c = null;
            } else {
                c = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
            }
            if (componentName.equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run cheapest first, and any exception returns false. Supported means the service
     * resolves, the build is not international, and the package's meta-data "version" equals 2.
     */
    public static boolean isSupportBarrageV2() {
        boolean z = false;
        try {
            if (!isNotificationListenerEnabled()) {
                return false;
            }
            if (Build.IS_INTERNATIONAL_BUILD) {
                return false;
            }
            if (getBarrageVersion() == 2) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fail call isSupportBarrageV2 : ");
            stringBuilder.append(e.getMessage());
            Log.e(str, stringBuilder.toString());
            return false;
        }
    }

    /**
     * Same guards as V2, but support comes from the meta-data boolean "is_support_v3", which
     * defaults to false when absent.
     */
    public static boolean isSupportBarrageV3() {
        try {
            if (!isNotificationListenerEnabled()) {
                return false;
            }
            if (Build.IS_INTERNATIONAL_BUILD) {
                return false;
            }
            ApplicationInfo appInfo = Application.getInstance().getPackageManager().getApplicationInfo("com.xiaomi.barrage", 128);
            if (appInfo == null) {
                return false;
            }
            if (appInfo.metaData == null) {
                return false;
            }
            return appInfo.metaData.getBoolean("is_support_v3", false);
        } catch (Exception e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("fail call isSupportBarrageV2 : ");
            stringBuilder.append(e.getMessage());
            Log.e(str, stringBuilder.toString());
            return false;
        }
    }

    private static void reportBarrageState() {
        String colorString;
        int i;
        try {
            // The timestamp is stored before any setting is read, so a later exception still
            // leaves it updated.
            if (isSupportBarrageV2() || isSupportBarrageV3()) {
                AppSettingsPrefs.putLong("key_barrage_last_report", System.currentTimeMillis());
                float speedFactor = getSpeedFactor(Application.getInstance());
                int colorIndex = getSelectedColorIndex(Application.getInstance());
                int fontSizeScaleLevel = getFontSizeScaleLevel(Application.getInstance());
                boolean isBulletChatOpen = isBulletChatEnabled(Application.getInstance());
                // Speed factor mapped to a level from 1 to 5
                String speedString = String.valueOf(Math.min((((int) (100.0f * speedFactor)) / 20) + 1, 5));
                // Out-of-range indexes fall back to the first color rather than throwing.
                colorString = BARRAGE_COLORS[0];
                if (colorIndex >= 0 && colorIndex < BARRAGE_COLORS.length) {
                    colorString = BARRAGE_COLORS[colorIndex];
                }
                String colorString2 = colorString;
                // colorString is reused here for the font size text; the color itself was saved in
                // colorString2.
                colorString = String.valueOf(FONT_SIZES[0]);
                // Example: level 2 reports "18"; level 7 falls back to "14".
                if (fontSizeScaleLevel >= 0 && fontSizeScaleLevel < FONT_SIZES.length) {
                    colorString = String.valueOf(FONT_SIZES[fontSizeScaleLevel]);
                }
                String fontSizeString = colorString;
                ArrayList<Map<String, String>> barrageApps = null;
                // Repeats the V3 probe, so the per-app list is sent only to V3 installs; otherwise
                // barrageApps stays null.
                if (isSupportBarrageV3()) {
                    List<BarrageAppInfo> appInfos = new AppListLoader().getBarrageApps();
                    barrageApps = new ArrayList();
                    for (i = 0; i < appInfos.size(); i++) {
                        BarrageAppInfo appInfo = (BarrageAppInfo) appInfos.get(i);
                        Map<String, String> map = new HashMap();
                        // Each map pairs a package name with its selected state as the string
                        // "true" or "false".
                        map.put("app_pkg", appInfo.getPackageName());
                        map.put("if_open_barrage_notice_switch", String.valueOf(appInfo.isSelected()));
                        barrageApps.add(map);
                    }
                }
                ToolboxEventTracker.reportBarrageSettings(speedString, colorString2, fontSizeString, isBulletChatOpen ? "true" : "false", barrageApps);
                Log.i(TAG, "barragev2/v3 reported");
            }
        } catch (Exception e) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("report fail : ");
            stringBuilder.append(e.getMessage());
            Log.e(str, stringBuilder.toString());
        }
    }

    /**
     * Defers the report to TaskScheduler instead of running it inside the caller.
     */
    public static void registerBarrageListener() {
        TaskScheduler.getInstance().execute(BarrageUtils::reportStatus);
    }

    /**
     * Stores 1 or 0, matching the exact-1 test in isBulletChatEnabled.
     */
    public static void setBulletChatEnabled(Context context, boolean isOpen) {
        Secure.putInt(context.getContentResolver(), "gb_bullet_chat", isOpen ? 1 : 0);
    }

    /**
     * No range check; the report caps high speeds at level 5.
     */
    public static void setSpeedFactor(float speedFactor, Context context) {
        Settings.System.putFloat(context.getContentResolver(), "key_barrage_speed_factor", speedFactor);
    }

    /**
     * No bounds check; invalid indexes are reported as the first color.
     */
    public static void setSelectedColorIndex(int position, Context context) {
        Settings.System.putInt(context.getContentResolver(), "key_selected_color_index_position", position);
    }

    public static void setFontSizeScaleLevel(int level, Context context) {
        Settings.System.putInt(context.getContentResolver(), "key_barrage_font_size_scale_level", level);
    }

    /**
     * Shown only on non-international builds with bullet chat switched on.
     */
    public static void showBulletChatToast() {
        if (!Build.IS_INTERNATIONAL_BUILD && isBulletChatEnabled(AppContextHolder.getContext())) {
            GameBoxToastHelper.showToast(AppContextHolder.getContext().getResources().getString(R.string.bullet_chat_feature_intro), Toast.LENGTH_LONG);
        }
    }

    /**
     * Shown only when the notification service resolves, not on international builds.
     */
    public static void showBarrageToast() {
        if (!Build.IS_INTERNATIONAL_BUILD && isNotificationListenerEnabled()) {
            GameBoxToastHelper.showToast(AppContextHolder.getContext().getResources().getString(R.string.barrage_feature_intro), Toast.LENGTH_LONG);
        }
    }
}
