/*
 * Manages charge-related toggles: a low-power charging restriction value, a per-user battery-error
 * flag, and a nightly wireless silent-charging window from 22:00 to 07:00. The restriction value
 * is read and written through BatteryRecordUtils first, with a sysfs file as the fallback.
 * setWirelessSilenceAlarm uses the current time to decide whether silence should be on now,
 * applies that through SmartChargeUtils, and schedules an alarm clock for the next boundary. The
 * start and end alarms both target AlarmReceiver and differ only in their action, so
 * cancelWirelessSilenceAlarm can rebuild matching intents to cancel them.
 */
package battery.health;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.powercenter.provider.AlarmReceiver;

import app.power.ChargeSettingsUtils;
import charge.settings.ChargeModePrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.miui.securitycenter.R;

public abstract class ChargeGuideHelper {
    /**
     * Argument strings passed to the provider method by setDorvoTiaState to open or close the
     * silence alarm.
     */
    public static String openState = "OPEN";
    public static String closeState = "CLOSE";

    /**
     * Cancelling works because the rebuilt intents have the same component and action as the
     * scheduled ones, so AlarmManager treats them as matches.
     */
    public static void cancelWirelessSilenceAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getStartSilencePendingIntent(context));
        am.cancel(getEndSilencePendingIntent(context));
        Log.i("ChargeUtils", "cancelWirelessSilenceAlarm");
    }

    /**
     * Null or empty input is ignored. The value is written only when it differs from the current
     * one, so a repeated call causes no extra write.
     */
    public static void updateLpdRestrictState(String state) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        if (!state.equals(readLpdRestrictState())) {
            writeLpdRestrictState(state);
        }
    }

    /**
     * The setting defaults to 0, so the result is true only when the stored value is exactly 1.
     * Any other value, or a missing setting, gives false.
     */
    public static boolean isChargeBatteryError() {
        boolean isError = true;
        if (android.provider.Settings.System.getIntForUser(AppContextHolder.getContext().getContentResolver(), "charge_battery_error_state", 0, UserUtils.getCurrentUserId()) != 1) {
            isError = false;
        }
        return isError;
    }

    /**
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this returns
     * 22:00:00.000 of the current day.
     */
    private static long getSilenceStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(11, 22);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 07:00 of the current day, not the next day. setWirelessSilenceAlarm relies on this
     * to detect the early-morning part of the window.
     */
    private static long getSilenceEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(11, 7);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The start and end intents differ only in their action, which keeps the two alarms distinct
     * for AlarmManager.
     */
    private static PendingIntent getStartSilencePendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_START_WIRELESS_CHARGE_SILENCE");
        return ReceiverUtils.getBroadcastAsUser(context, UserUtils.getCurrentUserId(), intent);
    }

    private static PendingIntent getEndSilencePendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_END_WIRELESS_CHARGE_SILENCE");
        return ReceiverUtils.getBroadcastAsUser(context, UserUtils.getCurrentUserId(), intent);
    }

    /**
     * The steps run in this order. Smart charging is restored, the guide is marked initialized,
     * the silence mode is reapplied, the guide flag is cleared, and the stored reverse-charging
     * limit is validated.
     */
    public static void initWirelessSilenceState(Context context) {
        boolean isOfferedValue = true;
        if (FenriMexConfig.isSmartChargeEnabled()) {
            SmartChargeHelper.setSmartChargeState(false, true);
        } else if (SmartChargeHelper.getSmartChargeMode(context) == 1) {
            SmartChargeHelper.setSmartChargeState(true, false);
        }
        if (!FenriMexConfig.isChargeGuideInitialized()) {
            FenriMexConfig.setChargeGuideInitialized(true);
        }
        // In night mode the provider arms the window alarm. In always mode silent charging is
        // switched on directly, with no alarm.
        if ("WIRELESS_SILENCE".equals(ChargeModePrefs.getDorvoTiaMode())) {
            String dorvoTiaTimeMode = ChargeModePrefs.getDorvoTiaTimeMode();
            if ("WIRELESS_TIME_NIGHT".equals(dorvoTiaTimeMode)) {
                setDorvoTiaState(context, true);
            } else if ("WIRELESS_TIME_ALWAYS".equals(dorvoTiaTimeMode)) {
                SmartChargeUtils.setWirelessSilenceCharge(true);
            }
        }
        FenriMexConfig.setChargeGuideFlag(false);
        // 30 is both the read default and the reset value. For example, a stored 25 with offered
        // values {30, 50} is rewritten as 30.
        int storedLimit = Settings.Global.getInt(context.getContentResolver(), "wireless_reverse_charging", 30);
        int[] intArray = context.getResources().getIntArray(R.array.battery_wireless_reversed_limit_values);
        // isOfferedValue stays true only if the stored limit equals one of the values offered in the resource
        // array.
        int i = 0;
        while (true) {
            if (i >= intArray.length) {
                isOfferedValue = false;
                break;
            } else if (storedLimit == intArray[i]) {
                break;
            } else {
                i++;
            }
        }
        // Reset to the default when the stored limit is not one of the offered values
        if (!isOfferedValue) {
            Settings.Global.putInt(context.getContentResolver(), "wireless_reverse_charging", 30);
        }
    }

    /**
     * Returns the value from BatteryRecordUtils when it is non-empty. Otherwise it reads the sysfs
     * file. On a read error it logs and returns the empty or null value from the first lookup.
     */
    public static String readLpdRestrictState() {
        String lpdState = BatteryRecordUtils.getMiChargePath("lpd_charging");
        if (TextUtils.isEmpty(lpdState)) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/sys/class/qcom-battery/lpd_charging"));
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                // Lines are joined with no separator, so a value split over several lines comes
                // back as one string.
                lpdState = sb.toString();
            } catch (IOException e) {
                Log.e("ChargeUtils", "readLpdRestrictValue error:", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        Log.e("ChargeUtils", "readLpdRestrictValue error:", e);
                    }
                }
            }
        }
        Log.i("ChargeUtils", "readLpdRestrictValue:" + lpdState);
        return lpdState;
    }

    /**
     * The alarm is set with setAlarmClock, whose info object holds the trigger time. When it
     * fires, the start or end broadcast is delivered to AlarmReceiver according to isStart.
     */
    private static void setSilenceAlarmClock(Context context, boolean isStart, long time) {
        PendingIntent eventPendingIntent = PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(time, eventPendingIntent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAlarmClock(clockInfo, isStart ? getStartSilencePendingIntent(context) : getEndSilencePendingIntent(context));
        StringBuilder sb = new StringBuilder();
        sb.append("setAlarmReceiverClock time:");
        sb.append(time);
        Log.i("ChargeUtils", sb.toString());
    }

    /**
     * Stores 1 or 0 for the current user, which is the encoding that isChargeBatteryError reads
     * back.
     */
    public static void setChargeBatteryErrorState(boolean isError) {
        android.provider.Settings.System.putIntForUser(AppContextHolder.getContext().getContentResolver(), "charge_battery_error_state", isError ? 1 : 0, UserUtils.getCurrentUserId());
    }

    /**
     * The sysfs file is written only when BatteryRecordUtils reports failure. The file is
     * overwritten (append is false), and errors are logged, not thrown.
     */
    private static void writeLpdRestrictState(String value) {
        if (!BatteryRecordUtils.setMiChargePath("lpd_charging", value)) {
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter("/sys/class/qcom-battery/lpd_charging", false);
                fileWriter.write(value);
                StringBuilder sb = new StringBuilder();
                sb.append("setLpdRestrictState:");
                sb.append(value);
                Log.i("ChargeUtils", sb.toString());
            } catch (Exception e) {
                Log.e("ChargeUtils", "setLpdRestrictState error:", e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        Log.e("ChargeUtils", "setLpdRestrictState fw close error!", e);
                    }
                }
            }
        }
    }

    /**
     * The protect state is updated before the provider is asked to skip protection this time. Any
     * failure, including a missing provider, is caught and logged.
     */
    public static void setNoProtectOnce(Context context) {
        try {
            ChargeSettingsUtils.updateProtectState(context);
            context.getContentResolver().call(Uri.parse("content://com.miui.powercenter.provider"), "setThisTimeNoProtectWorking", null, null);
        } catch (Exception e) {
            Log.e("ChargeUtils", "getOnceOnProtect: ", e);
        }
    }

    /**
     * Always schedules 22:00 of the current day. setWirelessSilenceAlarm calls this only when the
     * time is between 07:00 and 22:00, so the alarm lies in the future.
     */
    public static void setStartWirelessSilenceAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(11, 22);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        setSilenceAlarmClock(context, true, calendar.getTimeInMillis());
        StringBuilder sb = new StringBuilder();
        sb.append("setStartWirelessSilenceAlarm time:");
        sb.append(formatTime(calendar.getTimeInMillis()));
        Log.i("ChargeUtils", sb.toString());
    }

    public static void setStopWirelessSilenceAlarm(Context context, boolean isNextDay) {
        Calendar calendar = Calendar.getInstance();
        int amount = isNextDay ? 1 : 0;
        // Field 6 is DAY_OF_YEAR. Adding 1 moves the stop time to 07:00 tomorrow, and adding 0
        // keeps it at today's 07:00.
        calendar.add(6, amount);
        calendar.set(11, 7);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        setSilenceAlarmClock(context, false, calendar.getTimeInMillis());
        StringBuilder sb = new StringBuilder();
        sb.append("setStopWirelessSilenceAlarm time:");
        sb.append(formatTime(calendar.getTimeInMillis()));
        Log.i("ChargeUtils", sb.toString());
    }

    /**
     * Examples: at 23:30 silence turns on and a stop alarm is set for 07:00 tomorrow. At 03:00 it
     * turns on and stops at 07:00 today. At 12:00 it turns off and a start alarm is set for 22:00
     * today.
     */
    public static void setWirelessSilenceAlarm(Context context) {
        long now = System.currentTimeMillis();
        boolean isNextDay = now >= getSilenceStartTime();
        boolean isDay = now < getSilenceEndTime();
        // The time is inside the window when it is after today's 22:00 or before today's 07:00.
        if (isNextDay || isDay) {
            SmartChargeUtils.setWirelessSilenceCharge(true);
            setStopWirelessSilenceAlarm(context, isNextDay);
        } else {
            SmartChargeUtils.setWirelessSilenceCharge(false);
            setStartWirelessSilenceAlarm(context);
        }
        Log.i("ChargeUtils", "setWirelessSilenceAlarm");
    }

    public static void setDorvoTiaState(Context context, boolean open) {
        try {
            // The open or close state travels as the string argument of the provider call.
            // Exceptions are caught, so a failed call only logs.
            context.getContentResolver().call(Uri.parse("content://com.miui.powercenter.provider"), "setStartSilenceAlarm", open ? openState : closeState, (Bundle) null);
            StringBuilder sb = new StringBuilder();
            sb.append("setDorvoTia: ");
            sb.append(open);
            Log.i("ChargeUtils", sb.toString());
        } catch (Exception error) {
            Log.e("ChargeUtils", "setDorvoTia: ", error);
        }
    }

    /**
     * Formats with the default locale and time zone, for log messages only.
     */
    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
