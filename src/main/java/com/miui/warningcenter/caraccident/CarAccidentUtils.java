/*
 * Persists car accident detection switches and a drive-mode timestamp through AppSettingsPrefs,
 * and combines them with device checks to decide whether detection can or should run. Getters fall
 * back to fixed defaults when a key was never written: both cloud-support switches default to
 * true, while the user enable flag and privacy agreement default to false.
 * initCarAccidentDetectService starts CarAccidentDetectService only once the user enable flag has
 * been stored as true.
 */
package com.miui.warningcenter.caraccident;

import app.settings.AppSettingsPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;

import flags.DebugFlags;
import com.miui.common.utils.ActivityLauncher;
import com.miui.warningcenter.caraccident.service.CarAccidentDetectService;

/**
 * Static helpers over persisted car accident detection settings; every value lives in AppSettingsPrefs
 * under the keys below.
 */
public class CarAccidentUtils {

    // 车祸检测语音检测，默认支持
    private static final String PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_AUDIO_DETECT =
            "key_support_car_accident_audio_detect";

    // 车祸检测云控，默认支持
    private static final String PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_DETECT =
            "key_cloud_support_car_accident_detect";

    // 车祸检测已阅读车祸检测
    public static final String PREFERENCE_KEY_CAR_ACCIDENT_DECTION_AGREE_TO_PRIVACY =
            "key_warnning_car_accident_is_agree_to_privacy";

    // 车祸检测
    public static final String PREFERENCE_KEY_CAR_ACCIDENT_DECTION_ENABLE =
            "key_warnning_car_accident_enable";

    // 进入驾驶模式保存的时间
    private static final String PERFERENCE_KEY_ENTER_DRIVE_MODE_TIME = "key_sensor_enter_drive_mode_time";

    public static boolean getCloudSupportCarAccidentDetect() {
        return AppSettingsPrefs.getBoolean(PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_DETECT, true);
    }

    public static long getEnterDriveModeTime() {
        // With no stored time, the fallback is the clock at the moment of the call, so elapsed
        // time measured from it comes out near zero.
        return AppSettingsPrefs.getLong(PERFERENCE_KEY_ENTER_DRIVE_MODE_TIME, System.currentTimeMillis());
    }

    public static void initCarAccidentDetectService(Context context) {
        // Only the stored user flag is checked here; sensor and cloud support from
        // isSupportCarAccidentDetect are not consulted.
        boolean l = CarAccidentUtils.isCarAccidentDetectionEnable();
        if (l) {
            Intent intent = new Intent(context, CarAccidentDetectService.class);
            intent.setAction("action_start_car_accident_detection");
            context.startService(intent);
        }
    }

    public static boolean isCarAccidentDetectionAgreePrivacy() {
        return AppSettingsPrefs.getBoolean(PREFERENCE_KEY_CAR_ACCIDENT_DECTION_AGREE_TO_PRIVACY, false);
    }

    public static boolean isCarAccidentDetectionEnable() {
        return AppSettingsPrefs.getBoolean(PREFERENCE_KEY_CAR_ACCIDENT_DECTION_ENABLE, false);
    }

    public static boolean isSupportCarAccidentAudioDetect() {
        return AppSettingsPrefs.getBoolean(PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_AUDIO_DETECT, true);
    }

    /**
     * The checks run in order and the first failure returns false at once: the debug flag must be
     * off, a default sensor of the vendor type must exist, and the cloud switch (true if never
     * written) must be on.
     */
    public static boolean isSupportCarAccidentDetect(Context context) {
        if (DebugFlags.enabled) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        // vendor-specific sensor type
        if (sensorManager.getDefaultSensor(33171623) == null) {
            return false;
        }
        if (!CarAccidentUtils.getCloudSupportCarAccidentDetect()) {
            return false;
        }
        return true;
    }

    public static boolean isSupportEmergencyContact(Context context) {
        PackageInfo packageInfo = ActivityLauncher.getPackageInfo(context, "com.android.settings", 128);
        // Any missing level (package, application info or metadata bundle) yields false, and an
        // absent key inside the bundle also reads as false.
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
            return packageInfo.applicationInfo.metaData.getBoolean("miui.supportEmergencyContact");
        }
        return false;
    }

    public static void setCarAccidentDetectionAgreePrivacy(boolean isEnable) {
        AppSettingsPrefs.putBoolean(PREFERENCE_KEY_CAR_ACCIDENT_DECTION_AGREE_TO_PRIVACY, isEnable);
    }

    public static void setCarAccidentDetectionEnable(boolean isEnable) {
        AppSettingsPrefs.putBoolean(PREFERENCE_KEY_CAR_ACCIDENT_DECTION_ENABLE, isEnable);
    }

    public static void setCloudSupportCarAccidentAudioDetect(boolean support) {
        AppSettingsPrefs.putBoolean(PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_AUDIO_DETECT, support);
    }

    /**
     * Storing false makes isSupportCarAccidentDetect return false on later calls even when the
     * sensor exists.
     */
    public static void setCloudSupportCarAccidentDetect(boolean support) {
        AppSettingsPrefs.putBoolean(PERFERENCE_KEY_CLOUD_SUPPORT_CAR_ACCIDENT_DETECT, support);
    }

    public static void setEnterDriveModeTime(long time) {
        AppSettingsPrefs.putLong(PERFERENCE_KEY_ENTER_DRIVE_MODE_TIME, time);
    }

}
