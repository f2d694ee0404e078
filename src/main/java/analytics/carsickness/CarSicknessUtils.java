/*
 * Controls a car-sickness relief mode whose on/off state lives in the system setting
 * settings_car_sickness_mode. initSupportAndObserver checks device support and publishes the
 * result as a secure setting. It then enables or disables the settings activity and, when the mode
 * is supported, registers an observer that starts or stops CarSicknessService on each change to
 * the setting. updateResetState turns the mode off temporarily and back on later, and it keeps the
 * pending restore in app preferences beside the float service start time.
 */
package analytics.carsickness;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import app.settings.AppSettingsPrefs;

import com.miui.carsickness.service.CarSicknessService;
import com.miui.common.utils.AppListUtils;
import com.miui.common.utils.DeviceLevelUtils;
import com.miui.common.utils.DeviceUtils;

import flags.DebugFlags;

public abstract class CarSicknessUtils {
    public static int getDefaultRemindTime(Context context) {
        // Always 1, so the observer below always takes the remind_always branch.
        return 1;
    }

    public static long getFloatServiceStartTime() {
        return AppSettingsPrefs.getLong("start_float_service_time", System.currentTimeMillis());
    }

    public static boolean needsResetState() {
        return AppSettingsPrefs.getBoolean("need_reset_car_sickness_state", false);
    }

    public static boolean isModeEnabled(Context context) {
        // MediaTek devices report the mode as off whatever the setting holds. Only a stored value
        // of exactly 1 counts as on, and a missing setting reads as 0.
        if (!DeviceUtils.isMediatekPlatform() && Settings.System.getInt(context.getContentResolver(), "settings_car_sickness_mode", 0) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isSupported(Context context) {
        // The cheap flag and platform checks run first, so the sensor service is queried only on
        // devices that pass them.
        if (DebugFlags.featureRestricted || DeviceUtils.isMediatekPlatform() || !DeviceLevelUtils.hasCpuCoreInfo()) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        // Needs both the linear acceleration (10) and gyroscope (4) sensors
        if (sensorManager.getDefaultSensor(10) == null || sensorManager.getDefaultSensor(4) == null) {
            return false;
        }
        return true;
    }

    public static boolean isFeatureDisabled(Context context) {
        return false;
    }

    public static void initSupportAndObserver(Context context) {
        boolean isSupported = isSupported(context);
        // Writes 1 or 0 on every call, so readers of car_sickness_is_support see the latest
        // result.
        Settings.Secure.putInt(context.getContentResolver(), "car_sickness_is_support", isSupported ? 1 : 0);
        if (isSupported) {
            AppListUtils.enableComponent(context.getPackageName(), "com.miui.carsickness.ui.CarSicknessReliefSettingsActivity");
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. Each call registers another observer, so calling it twice makes every
            // change handled twice.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("settings_car_sickness_mode"), false, new CarSicknessObserver(context, new Handler()));
            return;
        }
        AppListUtils.disableComponent(context.getPackageName(), "com.miui.carsickness.ui.CarSicknessReliefSettingsActivity");
    }

    public static void setRemindTime(Context context, int i) {
        Settings.System.putInt(context.getContentResolver(), "motion_sickness_relief_remind_time", i);
    }

    public static void updateResetState(Context context, boolean z) {
        // Works as a pair: with mode on, true writes 0 and sets the restore flag, and a later
        // false writes 1 and clears the flag. A false without that earlier true changes nothing.
        // Each write fires the observer.
        if (z) {
            if (isModeEnabled(context)) {
                setModeEnabled(context, false);
                setNeedResetState(true);
            }
        } else if (needsResetState()) {
            setModeEnabled(context, true);
            setNeedResetState(false);
        }
    }

    public static void setNeedResetState(boolean z) {
        AppSettingsPrefs.putBoolean("need_reset_car_sickness_state", z);
    }

    public static void setModeEnabled(Context context, boolean z) {
        Settings.System.putInt(context.getContentResolver(), "settings_car_sickness_mode", z ? 1 : 0);
    }

    public static void setFloatServiceStartTime(long j) {
        AppSettingsPrefs.putLong("start_float_service_time", j);
    }

    private static class CarSicknessObserver extends ContentObserver {
        private Context context;

        public CarSicknessObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The state is read back from the setting rather than taken from selfChange, so a
            // write from any source, setModeEnabled included, leads to the same start or stop.
            boolean enabled = CarSicknessUtils.isModeEnabled(this.context);
            int remindTime = CarSicknessUtils.getDefaultRemindTime(this.context);
            Log.i("CarSicknessUtils", "settings onChange carsickness enable: " + enabled + " remindTime: " + remindTime);
            if (enabled) {
                String action;
                if (1 == remindTime) {
                    action = "miui.carsickness.remind_always";
                } else {
                    action = "miui.carsickness.remind_driving";
                }
                Intent intent = new Intent(this.context, CarSicknessService.class);
                intent.setAction(action);
                this.context.startService(intent);
            } else {
                Intent intent = new Intent(this.context, CarSicknessService.class);
                this.context.stopService(intent);
            }
        }
    }
}
