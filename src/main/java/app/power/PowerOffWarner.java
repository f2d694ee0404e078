/*
 * Warns the user about power problems: a low-battery shutdown countdown, a non-standard floating
 * USB charger, an overheating charger or port, heat during wireless charging, and a pending
 * wireless firmware update. Two receivers drive it. batteryReceiver feeds onBatteryChanged, which
 * tracks plug and unplug edges and temperatures. actionReceiver dispatches the custom actions.
 * Most warnings show an activity or dialog when the screen is unlocked and fall back to a
 * notification under the keyguard. State is shared through plugged, dialogShown and
 * lastWarningTime, and through the static highTempActive. The constructor registers everything and
 * onDestroy must be called to unregister it.
 */
package app.power;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import battery.health.BatteryRecordUtils;
import battery.health.BatteryUtils;
import battery.health.DateTextUtils;

import app.charge.ChargeWarningManager;
import app.dorvotia.ReverseChargeController;
import app.dorvotia.ReverseChargeControllerImpl;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.tools.CommonNotification.NotificationBuilder;
import com.miui.common.ui.FoldAwareAlertDialog;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.NotificationChannelUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.fenrimex.powerui.ChargeHighTempWarningDialogActivity;
import com.miui.fenrimex.powerui.ChargeWarningDialogActivity;
import com.miui.fenrimex.powerui.ChargeWirelessCarTempWarningDialogActivity;
import com.miui.securitycenter.R;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

public class PowerOffWarner {
    /**
     * Read once when the class loads and used only to test for the "lilac" prefix when choosing
     * whether to listen for the Type-C high-temperature action.
     */
    private static final String productDevice = SystemPropUtils.getString("ro.product.device", "unknown");
    /**
     * Read once when the class loads; while false, processTemperature returns at once, so wireless
     * heat handling and the set_rx_sleep writes it drives never happen.
     */
    public static boolean highTempStopCharge = SystemPropUtils.getBoolean("persist.vendor.high_temp_stop_charge", false);
    private Context context;
    /**
     * The last "plugged" extra from the battery broadcast, using the BatteryManager values: 0
     * unplugged, 1 AC, 2 USB, 4 wireless; many checks single out 4.
     */
    private int plugged = 0; // 当前状态
    private Handler handler;
    /**
     * True once a countdown dialog or notification has been shown; it blocks a second countdown
     * and is cleared only on a plug-in edge.
     */
    private boolean dialogShown = false;
    private ReverseChargeController chargeHelper;
    private AlarmManager alarmManager;
    private FoldAwareAlertDialog dialog;
    private CountDownTimer countdownTimer;
    /**
     * Written on every timer tick and read when building the countdown notification; before the
     * first tick it is 0, or whatever value a previous countdown left.
     */
    private int countdownSeconds;
    /**
     * Set when a firmware-update request arrives during wireless charging; onBatteryChanged shows
     * the notice and clears the flag on the first broadcast where plugged is no longer 4.
     */
    private boolean wirelessFwUpdate = false;
    private PendingIntent chargeDetectIntent;
    private NotificationBuilder countdownNotification;
    private NotificationBuilder nonstandardChargerNotification;
    private NotificationBuilder highTempNotification;
    private NotificationBuilder wirelessCarTempNotification;
    /**
     * Wall-clock time of the last high-temperature warning, or 0 when there has been none since
     * the last unplug; showHighTempWarning uses it to allow one warning per hour.
     */
    private long lastWarningTime = 0;
    /**
     * Static, so it is shared by every instance; the constructor and onDestroy both reset it, and
     * it is true exactly while checkHighTemp has written "1" to set_rx_sleep.
     */
    private static boolean highTempActive = false;

    /**
     * Posted one second after each plug-in edge and removed on the unplug edge, so the charger
     * type is read after it has had time to settle.
     */
    private Runnable chargerCheckTask = new Runnable() {
        @Override
        public void run() {
            checkChargerDetect();
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                onBatteryChanged(intent);
            }
        }
    };

    /**
     * Handles only the actions added to actionFilter in the constructor; some of them are added
     * only on certain devices.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("PowerOffUI", "receive action = " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "miui.intent.action.ACTION_SHUTDOWN_DELAY":
                    // The extra must be exactly 1, no countdown may already be showing, and the
                    // device must be unplugged.
                    if (intent.getIntExtra("miui.intent.extra.shutdown_delay", -1) == 1 && !dialogShown && plugged <= 0) {
                        startPowerOffCountdown();
                        break;
                    }
                    break;
                case "miui.intent.action.ACTION_WIRELESS_FW_UPDATE":
                    if (intent.getIntExtra("miui.intent.extra.EXTRA_WIRELESS_FW_UPDATE", -1) == 1) {
                        // While charging wirelessly the notice is postponed through
                        // wirelessFwUpdate until wireless charging stops.
                        if (plugged == 4) {
                            wirelessFwUpdate = true;
                        } else {
                            showFirmwareUpdateNotification();
                        }
                    }
                    break;
                case "miui.intent.action.ACTION_ANTI_BURN":
                    int status = intent.getIntExtra("miui.intent.extra.EXTRA_ANTI_BURN",
                            -1);
                    // 1 raises the warning and 0 clears it; any other value, including the default
                    // -1, is ignored.
                    if (status == 1) {
                        showHighTempWarning();
                    } else if (status == 0) {
                        cancelHighTempNotification();
                    }
                    break;
                // Registered only when extreme endurance is supported; unlike the shutdown-delay
                // action it starts the countdown whatever the plug state.
                case "com.miui.securitycenter.extreme.endurance.shutdown":
                    if (!dialogShown) {
                        startPowerOffCountdown();
                    }
                    break;
                case "miui.intent.action.ACTION_CHECK_CHARGE_DETECT":
                    // This broadcast comes from the alarm that checkChargerDetect schedules one
                    // minute after a floating charger is seen.
                    showUsbFloatWarning();
                    break;
                case "miui.intent.action.ACTION_TYPE_C_HIGH_TEMP":
                    int temp = intent.getIntExtra("miui.intent.extra.EXTRA_TYPE_C_HIGH_TEMP", -1);
                    // Warns only above 650 while plugged in and when smart charge mode is
                    // unavailable; showHighTempWarning then limits this to one warning per hour.
                    if (temp > 650 && plugged > 0 && !DateTextUtils.isSmartChargeModeAvailable()) {
                        showHighTempWarning();
                    }
                    break;
            }
        }
    };

    private String[] getWarningTexts() {
        return context.getResources().getStringArray(R.array.miui_power_high_temp_warning_texts);
    }

    /**
     * Order matters: handler and chargeHelper must exist before the sticky battery intent is
     * handled and before chargeHelper.isActive() chooses the filter actions.
     */
    public PowerOffWarner(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
        chargeHelper = new ReverseChargeControllerImpl(context);
        createNotificationChannel();

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The sticky BATTERY_CHANGED intent returned here holds the current state; it is handled
        // through a post to the main looper rather than inside the constructor.
        Intent stickyIntent = ReceiverUtils.registerReceiver(ctx, batteryReceiver, batteryFilter, 4);
        if (stickyIntent != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBatteryChanged(stickyIntent);
                }
            });
        }

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("miui.intent.action.ACTION_SHUTDOWN_DELAY");
        actionFilter.addAction("miui.intent.action.ACTION_WIRELESS_FW_UPDATE");
        actionFilter.addAction("miui.intent.action.ACTION_CHECK_CHARGE_DETECT");

        if (BatteryUtils.isExtremeEnduranceSupported()) {
            actionFilter.addAction("com.miui.securitycenter.extreme.endurance.shutdown");
        }
        // Exactly one of the two heat actions is registered: anti-burn when the reverse-charge
        // controller is active, otherwise Type-C high temperature only on matching devices or when
        // the property is set.
        if (chargeHelper.isActive()) {
            actionFilter.addAction("miui.intent.action.ACTION_ANTI_BURN");
        } else if (productDevice.startsWith("lilac") || SystemPropUtils.getBoolean("persist.vendor.hightemp.notice", false)) {
            actionFilter.addAction("miui.intent.action.ACTION_TYPE_C_HIGH_TEMP");
        }
        ReceiverUtils.registerReceiver(context, actionReceiver, actionFilter, 4);

        // Raises any value below 20, including an absent setting that reads as 0, to 30; values of
        // 20 or more are left untouched.
        if (Settings.Global.getInt(context.getContentResolver(), "wireless_reverse_charging", 0) < 20) {
            Settings.Global.putInt(context.getContentResolver(), "wireless_reverse_charging", 30);
        }

        Intent detectIntent = new Intent("miui.intent.action.ACTION_CHECK_CHARGE_DETECT");
        // FLAG_RECEIVER_REGISTERED_ONLY keeps manifest receivers from getting this broadcast, so
        // only actionReceiver sees the alarm.
        detectIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        chargeDetectIntent = PendingIntent.getBroadcast(context, 0, detectIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Starts with set_rx_sleep at "0" to match highTempActive being false.
        setRxSleep("0");

        highTempActive = false;
    }

    /**
     * Restores set_rx_sleep and the static flag before unregistering; each receiver can be
     * unregistered only once, so a second call throws from unregisterReceiver.
     */
    public void onDestroy() {
        setRxSleep("0");
        highTempActive = false;
        context.unregisterReceiver(batteryReceiver);
        context.unregisterReceiver(actionReceiver);
    }

    public void createNotificationChannel() {
        if (VERSION.SDK_INT < VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(NotificationManager.class);

        // Channel sound is cleared through NotificationChannelUtils; the notifications below name
        // their own channel through NotificationBuilder.setChannel.
        NotificationChannel notificationChannel = new NotificationChannel("poweroffNotice", context.getString(R.string.power_off_notice), NotificationManager.IMPORTANCE_HIGH);
        NotificationChannelUtils.setChannelSound(notificationChannel, null, null);
        manager.createNotificationChannel(notificationChannel);
    }

    public void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        // The old plug state is saved before plugged is overwritten so that plug and unplug edges
        // can be told apart.
        int pluggedStatus = this.plugged;

        boolean notPlugged;
        int status = intent.getIntExtra("plugged", 0);
        plugged = status;
        boolean isPlugged = (status != 0 ? 1 : 0) != 0;
        boolean wasPlugged = (pluggedStatus != 0 ? 1 : 0) != 0;
        if (isPlugged) {
            notPlugged = false;
        } else {
            notPlugged = true;
        }

        // BatteryManager reports temperature in tenths of a degree Celsius, so the 510 threshold
        // in checkHighTemp means 51.0 °C.
        int temperature = intent.getIntExtra("temperature", 0);

        int boardTemp = BatteryUtils.getBoardTemp(null);

        if (wirelessFwUpdate && plugged != 4) {
            showFirmwareUpdateNotification();
            wirelessFwUpdate = false;
        }
        // Plug-in edge (0 to non-zero): ends any countdown dialog, notification and timer,
        // schedules the charger check and allows a new countdown later.
        if (isPlugged && !wasPlugged) {
            chargeHelper.reset();
            dismissCountdownDialog();
            cancelCountdownNotification();
            cancelCountdown();
            handler.postDelayed(chargerCheckTask, 1000);
            dialogShown = false;
        }
        // Unplug edge: clears the charger warning and its pending check and alarm.
        if (notPlugged && wasPlugged) {
            cancelNonstandardChargerNotification();
            handler.removeCallbacks(chargerCheckTask);
            cancelChargeDetectAlarm();
            // While the reverse-charge controller is active, the anti-burn status 0 clears the
            // heat notice instead.
            if (!chargeHelper.isActive()) {
                cancelHighTempNotification();
            }
            // Resetting to 0 lets the first heat warning of the next plug session show at once.
            lastWarningTime = 0;
        }

        // Runs on every battery broadcast, not only on edges, so heat entry and recovery follow
        // each temperature report.
        processTemperature(temperature, boardTemp, isPlugged, wasPlugged);
    }

    private void dismissCountdownDialog() {
        // Clearing the field matters because the dismiss listener set in showCountdownDialog turns
        // the dialog into the countdown notification only while this field is still set.
        AlertDialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
            dialog = null;
        }
    }

    private void showUsbFloatWarning() {
        String chargerType = BatteryRecordUtils.getBatteryChargeType();
        Log.i("PowerOffUI", "charger type = " + chargerType);
        // Acts only if the charger still reads USB_FLOAT and the device is still plugged in; a
        // locked screen gets a notification, an unlocked one gets the activity.
        if (TextUtils.equals(chargerType, "USB_FLOAT") && plugged > 0) {
            if (isKeyguardLocked2()) {
                showNonstandardChargerNotification();
            } else {
                startChargerErrorActivity();
            }
        }
    }

    private void showHighTempWarning() {
        // At most one warning per hour while plugged in
        if (lastWarningTime != 0 && lastWarningTime + 3600000 > System.currentTimeMillis()) {
            return;
        }
        // The time is recorded before showing. Example: a warning at t blocks others until t + 3
        // 600 000 ms, unless an unplug resets the field to 0.
        lastWarningTime = System.currentTimeMillis();
        if (isKeyguardLocked2()) {
            showHighTempNotification();
        } else {
            startHighTempActivity();
        }
    }

    private void processTemperature(int temperature, int boardTemp, boolean isPlugged, boolean wasPlugged) {
        if (!highTempStopCharge) {
            return;
        }
        // The order is entry check, then recovery, then the wired-charging cleanup; the gap
        // between the entry and exit thresholds keeps the state from flapping.
        Log.i("PowerOffUI", "XX temperature = " + temperature + "boardtemp = " + boardTemp);
        checkHighTemp(temperature, boardTemp);
        checkHighTempRecovered(temperature, boardTemp);
        checkWirelessCarTempRecovery();
    }

    private void checkHighTemp(int temperature, int boardTemp) {
        // Entry needs wireless charging and either 51.0 °C on the battery or a board reading of 48
        // or more. Example: 480 with board 46 neither enters nor leaves.
        if ((temperature >= 510 || boardTemp >= 48) && plugged == 4) {
            // The warning shows only on entry, but set_rx_sleep is written with "1" again on every
            // hot broadcast.
            if (!highTempActive) {
                showWirelessCarTempWarning();
            }
            setRxSleep("1");
            highTempActive = true;
        }
    }

    private void checkHighTempRecovered(int temperature, int boardTemp) {
        // Recovery needs both readings at or below their exit limits (46.0 °C and board 45) and
        // does not check plugged, so it also clears after unplugging once cooled.
        if (temperature <= 460 && boardTemp <= 45 && highTempActive) {
            setRxSleep("0");
            cancelWirelessCarTempNotification();
            highTempActive = false;
        }
    }

    private void checkWirelessCarTempRecovery() {
        String[] warningTexts = getWarningTexts();
        // On AC or USB charging with the heat state still set, and only when
        // ConfigUtils.containsAny accepts the warning texts, the notice is removed; highTempActive
        // and set_rx_sleep are left as they are.
        if ((plugged == 1 || plugged == 2) && highTempActive && ConfigUtils.containsAny(warningTexts)) {
            cancelWirelessCarTempNotification();
        }
    }

    private void showWirelessCarTempWarning() {
        // The notification is always posted; the activity is started as well only when the screen
        // is unlocked.
        if (isKeyguardLocked2()) {
            showWirelessCarTempNotification();
            return;
        }

        showWirelessCarTempNotification();
        startWirelessCarTempActivity();
    }

    private void cancelWirelessCarTempNotification() {
        if (wirelessCarTempNotification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null, R.string.power_off_warner_wireless_car_temp_notification_title);
            wirelessCarTempNotification = null;
        }
    }

    private void startWirelessCarTempActivity() {
        Intent intent = new Intent(context, ChargeWirelessCarTempWarningDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showWirelessCarTempNotification() {
        wirelessCarTempNotification = new NotificationBuilder(context);
        Intent intent = new Intent(context, ChargeWirelessCarTempWarningDialogActivity.class);
        int smallIcon = R.drawable.power_off_warner_large_icon_3;
        int largeIcon = R.drawable.power_off_warner_large_icon_3;
        if (Build.IS_INTERNATIONAL_BUILD) {
            smallIcon = R.drawable.power_off_warner_large_icon_4;
            largeIcon = R.drawable.power_off_warner_large_icon_4;
        }
        // Heads-up, auto-cancel and not ongoing; tapping it opens the same warning activity.
        wirelessCarTempNotification.setImportance(NotificationManager.IMPORTANCE_HIGH).setChannel("com.miui.fenrimex.high", context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setSmallIcon(smallIcon).setHeadsUp(true).setAutoCancel(true).setNotificationId(R.string.power_off_warner_wireless_car_temp_notification_title).setLargeIcon(largeIcon).setTitle(context.getString(R.string.power_off_warner_wireless_car_temp_notification_title)).setContent(context.getString(R.string.power_off_warner_content)).setIntent(intent, 0).setOngoing(false).build4().show();
    }

    private void startChargerErrorActivity() {
        // On devices where isKonghouDevice is true, no charger warning is shown.
        if (DeviceUtils.isKonghouDevice()) {
            return;
        }
        Log.i("PowerOffUI", "showing charger detect error dialog");
        Intent intent = new Intent(context, ChargeWarningDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showNonstandardChargerNotification() {
        if (DeviceUtils.isKonghouDevice()) {
            return;
        }
        nonstandardChargerNotification = new NotificationBuilder(context);

        // With the power feature available, the tap goes to the detect screen with the
        // "charge_nonstandard" reason; otherwise it goes to the plain warning dialog activity.
        Intent detailIntent = DateTextUtils.canShowPowerFeature(context) ?
                ChargeWarningManager.buildDetectIntent(context, "charge_nonstandard") :
                new Intent(context, ChargeWarningDialogActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, detailIntent, PendingIntent.FLAG_IMMUTABLE);
        nonstandardChargerNotification.setImportance(NotificationManager.IMPORTANCE_HIGH).setChannel("com.miui.fenrimex.high", context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setSmallIcon(R.drawable.drop_down_warning_icon).setHeadsUp(true).setPendingIntent(pendingIntent).setAutoCancel(true).setNotificationId(R.string.charger_detect_warning_title).setLargeIcon(R.drawable.miui_power_warning).setTitle(context.getString(R.string.charger_detect_warning_title)).setContent(context.getString(R.string.alert_charger_detect_fail)).build4().show();
    }

    private void startHighTempActivity() {
        Intent intent = new Intent(context, ChargeHighTempWarningDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showHighTempNotification() {
        highTempNotification = new NotificationBuilder(context);
        Intent intent = new Intent(context, ChargeHighTempWarningDialogActivity.class);
        int smallIcon = R.drawable.power_off_warner_large_icon;
        int largeIcon = R.drawable.power_off_warner_large_icon;
        if (Build.IS_INTERNATIONAL_BUILD) {
            smallIcon = R.drawable.power_off_warner_large_icon_2;
            largeIcon = R.drawable.power_off_warner_large_icon_2;
        }
        // Ongoing, so it stays until cancelHighTempNotification runs, either on an unplug edge or
        // on anti-burn status 0.
        highTempNotification.setImportance(NotificationManager.IMPORTANCE_HIGH).setChannel("com.miui.fenrimex.high", context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setSmallIcon(smallIcon).setHeadsUp(true).setAutoCancel(true).setNotificationId(R.string.charger_overheated_title).setLargeIcon(largeIcon).setTitle(context.getString(R.string.charger_overheated_title)).setContent(context.getString(R.string.charger_overheated_content)).setIntent(intent, 0).setOngoing(true).build4().show();
    }

    private void cancelHighTempNotification() {
        if (highTempNotification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null, R.string.charger_overheated_title);
            highTempNotification = null;
        }
    }

    private void showCountdownDialog() {
        // Returns before dialogShown is set, so on these devices nothing is shown, although
        // startPowerOffCountdown still starts the timer.
        if (DeviceUtils.isKonghouDevice()) {
            return;
        }
        dialogShown = true;

        Context dialogContext = FoldAwareAlertDialog.getDisplayContext(context);
        // The message always shows 30, while the button text is replaced on each tick. Because the
        // dialog cannot be cancelled, only the button closes it.
        dialog = new FoldAwareAlertDialog.Builder(dialogContext, R.style.Theme_EnableTranslucentStatusBarAlertDialog_DayNight).setCancelable(false).setMessage(context.getString(R.string.alert_lowpower_poweroff, 30)).setPositiveButton(R.string.alert_lowpower_poweroff_manually, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // When the user presses the button while the dialog is still tracked, the
                // countdown continues as a notification.
                if (PowerOffWarner.this.dialog != null) {
                    showCountdownNotification();
                }
                PowerOffWarner.this.dialog = null;
            }
        }).create();
        dialog.applyWindowType();
        ((AlertDialog) dialog).show();

        // The cutout layout is changed only on devices that are not folded, on API 28 or later,
        // and while the dialog exists.
        if (!DisplayUtils.isFoldedDevice(context) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && dialog != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            WindowParamsUtils.setLayoutInDisplayCutoutMode(params, 1);
            dialog.getWindow().setAttributes(params);
        }
    }

    private void showCountdownNotification() {
        // Also sets dialogShown, so the notification path blocks repeat countdowns just as the
        // dialog does.
        dialogShown = true;
        countdownNotification = new NotificationBuilder(context);
        countdownNotification.setImportance(NotificationManager.IMPORTANCE_HIGH).setChannel("com.miui.fenrimex.high", context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setSmallIcon(R.drawable.drop_down_warning_icon).setHeadsUp(true).setAutoCancel(true).setNotificationId(R.string.alert_lowpower_poweroff_title).setLargeIcon(R.drawable.miui_power_warning).setTitle(context.getString(R.string.alert_lowpower_poweroff_title)).setContent(context.getResources().getQuantityString(R.plurals.alert_lowpower_poweroff_content_notification, countdownSeconds, Integer.valueOf(countdownSeconds))).build4().show();
    }

    private void showFirmwareUpdateNotification() {
        NotificationBuilder notificationBuilder = new NotificationBuilder(context);
        int smallIcon = R.drawable.miui_firmware_overlay_icon;
        if (Build.IS_INTERNATIONAL_BUILD) {
            smallIcon = R.drawable.miui_firmware_overlay_icon_miui_global;
        }
        notificationBuilder.setImportance(NotificationManager.IMPORTANCE_HIGH).setChannel("com.miui.fenrimex.high", context.getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setSmallIcon(smallIcon).setHeadsUp(false).setAutoCancel(true).setNotificationId(R.string.wireless_fw_update_notification_title).setLargeIcon(R.drawable.miui_firmware_overlay_icon).setTitle(context.getString(R.string.wireless_fw_update_notification_title)).setContent(context.getString(R.string.wireless_fw_update_notification_content)).setTicker(context.getString(R.string.wireless_fw_update_notification_ticker)).setIntent(new Intent("com.miui.securitycenter.action.FIRMWARE_UPDATE"), 0).build4().show();
    }

    private boolean isKeyguardLocked2() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private void cancelNonstandardChargerNotification() {
        if (nonstandardChargerNotification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null, R.string.charger_detect_warning_title);
            nonstandardChargerNotification = null;
        }
    }

    private void cancelCountdownNotification() {
        if (countdownNotification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null, R.string.alert_lowpower_poweroff_title);
            countdownNotification = null;
        }
    }

    /**
     * The dialog or notification is shown first, then a 30 000 ms timer ticking every 1 000 ms
     * updates whichever one is still tracked.
     */
    private void startPowerOffCountdown() {
        if (!isKeyguardLocked2()) {
            showCountdownDialog();
        } else {
            showCountdownNotification();
        }
        Log.i("PowerOffUI", "Already displayed power off countdown");

        countdownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 29 987 ms becomes 29 seconds; the
                // truncation never rounds up.
                countdownSeconds = (int) millisUntilFinished / 1000;
                if (dialog != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the same button that onFinish resets.
                    final TextView countdownView = (TextView) ((AlertDialog) dialog).getButton(-1);
                    final Resources res = context.getResources();
                    final int secs = countdownSeconds;
                    final int secsTimes1000 = countdownSeconds;
                    final Object[] args = new Object[1];
                    args[0] = Integer.valueOf(secsTimes1000);
                    countdownView.setText(res.getQuantityString(R.plurals.alert_lowpower_poweroff_content_button, secs, args));
                }
                if (countdownNotification != null) {
                    updateCountdownNotification();
                }
            }

            @Override
            public void onFinish() {
                // At the end the button goes back to its manual label and the warning flag is
                // written, even if the dialog or notification has already been dismissed.
                if (dialog != null) {
                    TextView countdownView = (TextView) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    countdownView.setText(context.getString(R.string.alert_lowpower_poweroff_manually));
                }
                sendLowBatteryCharge();
            }
        };
        countdownTimer.start();
    }

    private void sendLowBatteryCharge() {
        // Writes the "charger,low-battery" flag string through BatteryUtils.
        BatteryUtils.setChargerWarningFlag("charger,low-battery");
    }

    private void cancelChargeDetectAlarm() {
        if (chargeDetectIntent != null) {
            // Cancels any alarm scheduled with this same PendingIntent; harmless if none is
            // pending.
            alarmManager.cancel(chargeDetectIntent);
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void updateCountdownNotification() {
        NotificationBuilder notificationBuilder = countdownNotification;
        Resources res = context.getResources();
        int secs = countdownSeconds;
        // Heads-up is turned off so that the update each second changes the content without
        // popping the notification up again.
        notificationBuilder.setContent(res.getQuantityString(R.plurals.alert_lowpower_poweroff_content_notification, secs, Integer.valueOf(secs))).setHeadsUp(false).setAutoCancel(true).build4().show();
    }

    /**
     * Static, so it works without an instance; callers here pass only "0" or "1".
     */
    public static void setRxSleep(String input) {
        BatteryRecordUtils.setMiChargePath("set_rx_sleep", input);
    }

    private void checkChargerDetect() {
        // Skips wireless charging, a user setting that disables the warning, and any charger type
        // other than USB_FLOAT.
        if (plugged == 4) {
            return;
        }
        if (Settings.System.getInt(context.getContentResolver(), "charger_detect_warning_dialog_disabled", 0) == 1) {
            return;
        }
        String chargerType = BatteryRecordUtils.getBatteryChargeType();
        Log.i("PowerOffUI", "charger type = " + chargerType);
        if (!TextUtils.equals(chargerType, "USB_FLOAT")) {
            return;
        }
        // Any earlier alarm is cancelled first so that only one re-check is pending.
        cancelChargeDetectAlarm();
        Log.i("PowerOffUI", "order time one minute");
        // Re-check the charger in one minute
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Fires 60 000 ms from now; the alarm delivers chargeDetectIntent, which actionReceiver
        // sends to showUsbFloatWarning.
        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 60000, pendingIntent);
        alarmManager.setAlarmClock(alarmClockInfo, chargeDetectIntent);
    }
}
