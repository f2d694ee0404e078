/*
 * Shows a wireless car-charging temperature warning dialog and closes it based on later battery
 * broadcasts. onCreate builds a fold-aware dialog, sets the static warningEnabled flag to true and
 * registers batteryReceiver for ACTION_BATTERY_CHANGED. The receiver uses that flag to skip the
 * first broadcast it sees, clearing the flag, and from then on checks the battery readings. Any
 * dismissal finishes the activity through the dismiss listener. onDestroy unregisters the
 * receiver, clears the flag and dismisses a dialog that is still showing.
 */
package com.miui.fenrimex.powerui;

import battery.health.BatteryUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.common.ui.FoldAwareAlertDialog;
import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.R;

public class ChargeWirelessCarTempWarningDialogActivity extends BaseActivity {
    private FoldAwareAlertDialog dialog;
    /**
     * Static, so it is shared by all instances of this activity rather than held per dialog;
     * onCreate resets it to true.
     */
    private static boolean warningEnabled = true;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While the flag is true, the broadcast only clears it, so the sticky
            // ACTION_BATTERY_CHANGED delivered on registration is never checked against the
            // temperature rules.
            if (!isWarningEnabled()) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int chargeType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    int temperature = intent.getIntExtra("temperature", 0);
                    int chargeAtSpeed = BatteryUtils.getTemperature(null);
                    // Example: temperature 470 with EXTRA_PLUGGED 1 (AC) or 2 (USB) closes the
                    // dialog, while 470 with any other plug value, such as 4 for wireless, keeps
                    // it open. Temperature 400 with a BatteryUtils reading of 40 closes it
                    // whatever the plug type.
                    if (temperature > 460 || chargeAtSpeed > 45) {
                        if (chargeType == 1 || chargeType == 2) {
                            closeDialog(ChargeWirelessCarTempWarningDialogActivity.this);
                        }
                    } else {
                        closeDialog(ChargeWirelessCarTempWarningDialogActivity.this);
                    }
                }
                setWarningEnabled(false);
                return;
            }
            setWarningEnabled(false);
        }
    };

    static boolean isWarningEnabled() {
        return warningEnabled;
    }

    static void setWarningEnabled(boolean enabled) {
        warningEnabled = enabled;
    }

    static void closeDialog(ChargeWirelessCarTempWarningDialogActivity instance) {
        instance.dismissDialog();
    }

    /**
     * The null and isShowing checks make this a no-op when there is nothing to close, so the
     * button, the receiver and onDestroy can all call it.
     */
    private void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FoldAwareAlertDialog localDialog = new FoldAwareAlertDialog.Builder(
                FoldAwareAlertDialog.getDisplayContext(this),
                R.style.charger_battery_receiver_builder_theme)
                .setCancelable(true)
                .setTitle(getString(R.string.power_center_wireless_car_charge_temp_warning_title))
                .setMessage(getString(R.string.power_center_wireless_car_charge_temp_warning_message))
                .setPositiveButton(R.string.charge_wireless_car_temp_warning_dialog_create_text, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        ChargeWirelessCarTempWarningDialogActivity.closeDialog(ChargeWirelessCarTempWarningDialogActivity.this);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override // android.content.DialogInterface.OnDismissListener
                    public void onDismiss(DialogInterface dialog) {
                        ChargeWirelessCarTempWarningDialogActivity.this.finish();
                    }
                })
                .create();
        this.dialog = localDialog;
        localDialog.show();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        warningEnabled = true;
        ReceiverUtils.registerReceiver(this, this.batteryReceiver, intentFilter, 4);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the flag is cleared and the dialog dismissed, so it
        // cannot act on the dialog during teardown.
        unregisterReceiver(this.batteryReceiver);
        super.onDestroy();
        setWarningEnabled(false);
        dismissDialog();
    }
}
