/*
 * A thin front for car-sickness relief settings: the mode, the remind mode and the float start
 * time are read and written through CarSicknessUtils, except the remind mode read, which goes to
 * the system setting directly.
 */
package helper;

import android.content.Context;
import android.hardware.SensorManager;

import analytics.carsickness.CarSicknessUtils;

/** Car-sickness relief settings: the on/off mode, the remind mode and the float service start time. */
public class CarSicknessSettings {
    public static boolean isEnabled(Context context) {
        return CarSicknessUtils.isModeEnabled(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        CarSicknessUtils.setModeEnabled(context, enabled);
    }

    /** Reminding only while driving needs the driving detection sensor (type 33171091, wake-up). */
    public static boolean isRemindTimeSupported(Context context) {
        // The second argument asks for the wake-up variant; a device without it returns null,
        // which reports false.
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(33171091, true) != null;
    }

    /** 1: always remind, 0: remind while the vehicle moves. */
    public static int getRemindMode(Context context) {
        // When the setting was never written, the default comes from CarSicknessUtils.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "motion_sickness_relief_remind_time", CarSicknessUtils.getDefaultRemindTime(context));
    }

    public static void setRemindMode(Context context, int mode) {
        CarSicknessUtils.setRemindTime(context, mode);
    }

    public static void setStartTime(long time) {
        CarSicknessUtils.setFloatServiceStartTime(time);
    }
}
