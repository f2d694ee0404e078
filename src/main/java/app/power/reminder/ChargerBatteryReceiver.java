/*
 * Reacts to power broadcasts and battery updates to show or withdraw a low-temperature fast-charge
 * reminder. onReceive forwards the full-charge navigation broadcast to the callbacks added through
 * addPowerOnListener. For the low-temperature broadcasts it shows the reminder, as a notification
 * when the keyguard is locked or as a dialog otherwise. onBatteryChanged tracks temperature and
 * plug type and withdraws the reminder once the device is unplugged or warm enough. The dialog
 * field is shared by the show and dismiss paths, so dismissal reaches only the dialog stored last.
 */
package app.power.reminder;

import battery.health.BatteryUtils;
import battery.health.DeviceFeatures;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.battery.PowerReceiverManager;
import app.power.BatteryChangeListener;
import app.power.ChargeSettingsUtils;

import com.miui.soltezo.utils.KeyguardUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class ChargerBatteryReceiver extends BroadcastReceiver implements BatteryChangeListener {
    private Context context;
    private AlertDialog dialog;
    /**
     * Starts at -1, so the first battery update counts as a change unless the plug type read is
     * also -1.
     */
    private int lastPlugType = -1;
    private int lastTemperature;
    /**
     * Copy-on-write list: onReceive iterates a snapshot, so a listener added during dispatch is
     * skipped that round and no ConcurrentModificationException occurs.
     */
    private CopyOnWriteArrayList<PowerReceiverManager.IntentCallback> powerOnReceiveListeners = new CopyOnWriteArrayList();

    public ChargerBatteryReceiver(Context context) {
        this.context = context;
    }

    private void dismissTempFastChargeReminder() {
        // On devices without smart charge nothing is cancelled, not even a dialog opened by the
        // broadcast paths.
        if (!DeviceFeatures.isSmartChargeSupported()) {
            Log.i("ChargerBatteryIntelligenceReceiver", "dissmissTempFastChargeReminder not support");
        } else {
            ChargeSettingsUtils.cancelLowTempFastChargeReminder(this.context);
            Dialog dialog = this.dialog;
            if (dialog != null && dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

    private void showReminderDialog() {
        // Each call builds a fresh dialog and stores it in the field, and
        // dismissTempFastChargeReminder acts only on the one stored last.
        this.dialog = new AlertDialog.Builder(this.context, R.style.charger_battery_receiver_builder_theme)
                .setCancelable(true)
                .setTitle(R.string.charger_battery_receiver_reminder_dialog_title)
                .setMessage(R.string.charger_battery_receiver_reminder_dialog_message).setPositiveButton(R.string.charger_battery_receiver_reminder_dialog_text, null).create();
        ((Dialog) this.dialog).getWindow().setType(2003);
        ((Dialog) this.dialog).show();
    }

    private void showLowTempReminder() {
        Context context = this.context;
        // Does nothing when the context is null or reminders are turned off.
        if (context != null && BatteryUtils.isChargeReminderEnabled()) {
            if (KeyguardUtils.isKeyguardLocked(this.context)) {
                ChargeSettingsUtils.showLowTempFastChargeNotification(context);
            } else {
                showReminderDialog();
            }
            Log.i("ChargerBatteryIntelligenceReceiver", "showLowTempFastChargeReminder");
        }
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        // The extra is in tenths of a degree: 235 gives 23.5 and truncates to 23, while -105 gives
        // -10.5 and truncates toward zero to -10.
        int temperature = (int) (((float) intent.getIntExtra("temperature", 0)) / 10.0f);
        int plugType = intent.getIntExtra("plugged", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("onBatteryChanged temperature\uff1a");
        sb.append(temperature);
        sb.append(",plugType:");
        sb.append(plugType);
        Log.i("ChargerBatteryIntelligenceReceiver", sb.toString());
        // Dismisses only when the reading differs from the previous one and the device is
        // unplugged (plug type 0) or at -10 or above. A repeat of the same reading does nothing,
        // even if that rule holds.
        if ((!(temperature == this.lastTemperature && plugType == this.lastPlugType)) && (plugType == 0 || temperature >= -10)) {
            dismissTempFastChargeReminder();
        }
        this.lastTemperature = temperature;
        this.lastPlugType = plugType;
    }

    public void addPowerOnListener(PowerReceiverManager.IntentCallback powerOnReceiveListener) {
        this.powerOnReceiveListeners.add(powerOnReceiveListener);
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        String action = intent.getAction();
        StringBuilder sb = new StringBuilder();
        sb.append("onReceive: ");
        sb.append(action);
        Log.i("ChargerBatteryIntelligenceReceiver", sb.toString());

        if ("miui.intent.action.ACTION_FULL_CHARGE_NAVIGATION".equals(action)) {
            for (PowerReceiverManager.IntentCallback listener : this.powerOnReceiveListeners) {
                listener.onReceive(receiverContext, intent);
                Log.i("ChargerBatteryIntelligenceReceiver", "onReceive: powerOnReceiveListener callback");
            }
        } else if ("miui.intent.action.ACTION_LOW_TEMP_FAST_CHARGING".equals(action)) {
            // Shown only when the extra is 1. A missing extra defaults to 0 and is ignored.
            if (intent.getIntExtra("miui.intent.extra.ACTION_LOW_TEMP_FAST_CHARGING", 0) == 1) {
                showLowTempReminder();
            }
        } else if ("miui.intent.action.ACTION_POWER_CENTER_DIALOG".equals(action)
                && "LOW_FAST_CHARGE".equals(intent.getStringExtra("dialog_name"))) {
            // This path skips the keyguard and reminder-setting checks that showLowTempReminder
            // applies.
            showReminderDialog();
        }
    }
}
