/*
 * Shows a charger-detection warning dialog with a "don't show again" checkbox and closes it when
 * the charger is unplugged. onCreate inflates the layout, keeps the checkbox, and picks the
 * buttons by DeviceFeatures.canShowPowerFeature: either a stop-charging negative button plus a
 * confirm positive button, or a single confirm button. The button and dismiss listeners are
 * separate classes constructed with this activity, and the public static methods forward to the
 * private handlers. Dismissing the dialog finishes the activity; onDestroy dismisses a dialog that
 * is still showing and unregisters the receiver.
 */
package com.miui.fenrimex.powerui;

import battery.health.DeviceFeatures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;

import app.charge.ChargeWarningManager;

import miuix.appcompat.app.AlertDialog;

import app.power.ChargeWarningChoiceListener;
import app.power.ChargeWarningConfirmListener;
import app.power.ChargeWarningDecisionListener;
import app.power.ChargeWarningDismissListener;
import com.miui.securitycenter.R;

public class ChargeWarningDialogActivity extends BaseActivity {
    private AlertDialog dialog;
    private CheckBox checkBox;

    /**
     * An EXTRA_PLUGGED of 0 means no power source. ACTION_BATTERY_CHANGED is sticky, so if the
     * charger is already gone when the receiver is registered, the dialog closes right away, and
     * that in turn finishes the activity.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    };

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * A checked box writes 1 to the system setting charger_detect_warning_dialog_disabled before
     * non-standard charger detection starts. An unchecked box leaves the setting untouched, so
     * this path never turns the dialog back on.
     */
    private void handleNegativeClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            Settings.System.putInt(getContentResolver(), "charger_detect_warning_dialog_disabled", 1);
        }
        ChargeWarningManager.startNonStandardDetect(this);
    }

    /**
     * Only persists the opt-out; this handler takes no other action.
     */
    private void handlePositiveClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            Settings.System.putInt(getContentResolver(), "charger_detect_warning_dialog_disabled", 1);
        }
    }

    private void saveCheckboxState(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            Settings.System.putInt(getContentResolver(), "charger_detect_warning_dialog_disabled", 1);
        }
    }

    /**
     * Static bridges that take the activity explicitly; each passes its arguments straight to the
     * matching private method and adds no logic.
     */
    public static void onCheckedConfirm(ChargeWarningDialogActivity host, DialogInterface dialog, int which) {
        host.saveCheckboxState(dialog, which);
    }

    public static void onPositiveAction(ChargeWarningDialogActivity host, DialogInterface dialog, int which) {
        host.handlePositiveClick(dialog, which);
    }

    public static void onNegativeAction(ChargeWarningDialogActivity host, DialogInterface dialog, int which) {
        host.handleNegativeClick(dialog, which);
    }

    public static void onDismissAction(ChargeWarningDialogActivity host, DialogInterface dialog) {
        host.finishOnDismiss(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.charge_warning_dialog, null);
        // checkBox must be assigned before any button handler runs, since all three handlers read
        // it without a null check.
        checkBox = (CheckBox) view.findViewById(R.id.charge_warning_dialog_check_box);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.power_center_charger_detect_warning_title)
        .setCancelable(true)
        .setView(view)
        .setOnDismissListener(new ChargeWarningDismissListener(this));
        // With the power feature, the dialog offers stopping the charge (negative) and a
        // confirmation (positive); without it, it offers only one confirm button.
        if (DeviceFeatures.canShowPowerFeature(this)) {
            builder.setNegativeButton(R.string.stop_charging, new ChargeWarningConfirmListener(this))
                    .setPositiveButton(R.string.settings_reset_confirm, new ChargeWarningDecisionListener(this));
        } else {
            builder.setPositiveButton(R.string.dialog_confirm, new ChargeWarningChoiceListener(this));
        }
        dialog = builder.create();
        dialog.show();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ReceiverUtils.registerReceiver(this, batteryReceiver, filter, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        unregisterReceiver(batteryReceiver);
    }
}
