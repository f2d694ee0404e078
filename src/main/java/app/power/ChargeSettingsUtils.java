/*
 * Posts and withdraws charging notices on one high-importance channel and opens the charging
 * dialogs as new-task activities. Every notice goes through show, which creates the channel on
 * first use and posts under a fixed id from the constant block. The warning notice alone adds an
 * offset from the mode name's hash, so different modes get different ids. Each cancel method
 * removes by the same id, and a few also record in FenriMexConfig that a reminder was shown or
 * cancelled. The charge-protect methods turn a mode name into a protect type and open or close
 * protection through ChargeProtectHelper.
 */
package app.power;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.dorvotia.DorvoTiaRemindActivity;
import com.miui.fenrimex.powerui.ChargeWirelessCarTempWarningDialogActivity;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.securitycenter.R;

import java.text.NumberFormat;

import battery.health.BatteryUtils;

/**
 * The charging notices (posted on the power centre's high-priority channel and withdrawn again),
 * the charging dialogs, and the charge-protect mode.
 */
public class ChargeSettingsUtils {
    private static final String CHANNEL = "com.miui.powercenter.high";
    /**
     * The ids are consecutive, and cancel must receive exactly the id that show used, since no tag
     * is given.
     */
    private static final int ID_WARNING = 0x5043_0001;
    private static final int ID_LOW_TEMP_FAST_CHARGE = 0x5043_0002;
    private static final int ID_LOW_TX_OFFSET = 0x5043_0003;
    private static final int ID_REVERSE_QUICK_CHARGE = 0x5043_0004;
    private static final int ID_HOTSPOT_HIGH_TEMP = 0x5043_0005;
    private static final int ID_HIGH_FPS = 0x5043_0006;
    private static final int ID_LOW_BATTERY = 0x5043_0007;
    private static final int ID_REVERSE_CHARGE = 0x5043_0008;
    private static final int ID_SAVE_MODE = 0x5043_0009;
    private static final int ID_PERFORMANCE_MODE = 0x5043_000a;
    private static final int ID_TEMP = 0x5043_000b;
    private static final int ID_EXTREME_MODE = 0x5043_000c;
    private static final int ID_DORVO_TIA = 0x5043_000d;
    private static final int ID_POGO_PROTECT = 0x5043_000e;

    /**
     * The channel name comes from a string resource. The platform keeps a channel's importance
     * once it has been created, so IMPORTANCE_HIGH applies only at first creation.
     */
    public static NotificationChannel createHighPriorityChannel(Context context) {
        return new NotificationChannel(CHANNEL,
                context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id),
                NotificationManager.IMPORTANCE_HIGH);
    }

    private static void show(Context context, int id, int textRes, Intent target) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel must exist before notify, since a notice posted to a missing channel is not
        // shown.
        if (nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(createHighPriorityChannel(context));
        }
        // Every notice here shares this title and icon; only the text, id and tap target vary.
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_idle_low_battery)
                .setContentTitle(context.getString(R.string.charging_protection_title))
                .setContentText(context.getString(textRes))
                .setAutoCancel(true);
        if (target != null) {
            // The notice id doubles as the request code, so each notice keeps its own
            // PendingIntent; a null target leaves the notice with no tap action.
            builder.setContentIntent(PendingIntent.getActivity(context, id, target,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Notifying again with the same id replaces the notice rather than adding another.
        nm.notify(id, builder.build());
    }

    private static void cancel(Context context, int id) {
        // Cancels by id with no tag, matching how show posts.
        context.getSystemService(NotificationManager.class).cancel(id);
    }

    private static Intent charging(Context context) {
        return new Intent(context, ChargeFeatureActivity.class);
    }

    public static void showWarningNotification(Context context, String mode) {
        // hashCode % 256 keeps the sign of the hash, so the offset runs from -255 to 255. Example:
        // mode "a" hashes to 97, giving ID_WARNING + 97.
        show(context, ID_WARNING + mode.hashCode() % 256, R.string.charge_notify_warning, charging(context));
    }

    public static void cancelWarningNotification(Context context, String mode) {
        // This uses the same formula, so passing the same mode removes exactly what
        // showWarningNotification posted.
        cancel(context, ID_WARNING + mode.hashCode() % 256);
    }

    public static void onPogoProtectTriggered(Context context) {
        show(context, ID_POGO_PROTECT, R.string.charge_notify_pogo_protect, charging(context));
    }

    public static void onPogoProtectReset(Context context) {
        cancel(context, ID_POGO_PROTECT);
    }

    public static void showLowTempFastChargeNotification(Context context) {
        show(context, ID_LOW_TEMP_FAST_CHARGE, R.string.charge_notify_low_temp_fast_charge, charging(context));
    }

    public static void cancelLowTempFastChargeReminder(Context context) {
        cancel(context, ID_LOW_TEMP_FAST_CHARGE);
    }

    public static void showLowTxOffsetNotification(Context context) {
        show(context, ID_LOW_TX_OFFSET, R.string.charge_notify_low_tx_offset, charging(context));
    }

    public static void cancelLowTxOffsetReminder(Context context) {
        cancel(context, ID_LOW_TX_OFFSET);
    }

    /** The wireless-charging guide; type says which hint it opens with. */
    public static void showLowTxOffsetDialog(Context context, String type) {
        showChargeStandDialog(context, type);
    }

    public static void showChargeStandDialog(Context context, String type) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
        Intent intent = new Intent(context, DorvoTiaRemindActivity.class).putExtra("type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The flag is marked only after startActivity returns, so a launch that throws leaves it
        // unset.
        FenriMexConfig.markUseStandReminderShown();
    }

    public static void showReverseQuickChargeReminder(Context context) {
        show(context, ID_REVERSE_QUICK_CHARGE, R.string.reverse_charge_notification_content, charging(context));
    }

    public static void cancelReverseQuickChargeReminder(Context context) {
        cancel(context, ID_REVERSE_QUICK_CHARGE);
    }

    public static void cancelReverseChargeNotification(Context context) {
        cancel(context, ID_REVERSE_CHARGE);
    }

    public static void notifyHotspotHighTemp(Context context) {
        // There is no tap target here, so tapping the notice opens nothing.
        show(context, ID_HOTSPOT_HIGH_TEMP, R.string.charge_notify_hotspot_high_temp, null);
    }

    public static void cancelHotspotHighTemp(Context context) {
        cancel(context, ID_HOTSPOT_HIGH_TEMP);
    }

    public static void showHighFpsNotification(Context context) {
        // This notice opens PowerMainActivity rather than the charging screen.
        show(context, ID_HIGH_FPS, R.string.charge_notify_high_fps, new Intent(context, PowerMainActivity.class));
    }

    public static void showHighFpsVideoDialog(Context context) {
        // Only posts the high-FPS notice; no activity is started.
        showHighFpsNotification(context);
    }

    public static void showCarHighTempProtect(Context context) {
        context.startActivity(new Intent(context, ChargeWirelessCarTempWarningDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void cancelLowBatteryNotification(Context context) {
        cancel(context, ID_LOW_BATTERY);
    }

    public static void cancelSaveModeNotification(Context context) {
        cancel(context, ID_SAVE_MODE);
    }

    public static void cancelPerformanceModeNotification(Context context) {
        cancel(context, ID_PERFORMANCE_MODE);
    }

    public static void cancelTempNotification(Context context) {
        cancel(context, ID_TEMP);
    }

    public static void cancelExtremeModeNotification(Context context) {
        cancel(context, ID_EXTREME_MODE);
    }

    public static void cancelDorvoTiaNotification(Context context) {
        cancel(context, ID_DORVO_TIA);
        // The notice is cancelled first, and the cancellation is recorded afterwards.
        FenriMexConfig.markDorvoTiaNotificationCanceled();
    }

    public static void openPowerSaveMode(Context context) {
        // Power save is turned on first, and then the low-battery notice is withdrawn.
        BatteryUtils.setPowerSaveMode(context, true);
        cancelLowBatteryNotification(context);
    }

    /** Starts charge protection of the given mode at the user's protect level. */
    public static void setChargeProtectMode(Context context, String modeName) {
        // Example: MODE_NAVIGATION gives navigation, MODE_HIGH_TEMP gives high_temp, and anything
        // else, MODE_NIGHT and null included, gives always. equals is called on the literal, so a
        // null modeName doesn't throw.
        String type = "MODE_NAVIGATION".equals(modeName) ? "navigation" : "MODE_HIGH_TEMP".equals(modeName) ? "high_temp" : "always";
        ChargeProtectHelper.openProtectCharge(type, FenriMexConfig.getProtectLevel());
    }

    public static void resetChargeSettings(Context context) {
        ChargeProtectHelper.closeCommonProtect();
    }

    /** Applies the user's charge-protect choice again (after boot or a settings change). */
    public static void updateProtectState(Context context) {
        // Both conditions must hold, and MODE_NIGHT then maps to the always type; otherwise common
        // protection is closed.
        if (FenriMexConfig.isNightChargeProtectEnabled() && ChargeProtectHelper.isProtectAvailable()) {
            setChargeProtectMode(context, "MODE_NIGHT");
        } else {
            resetChargeSettings(context);
        }
    }

    public static String formatLevel(int level) {
        // Example: level 85 becomes 0.85 and formats as 85%, with the percent sign placed
        // according to the default locale.
        return NumberFormat.getPercentInstance().format(level / 100.0d);
    }
}
