/*
 * Shows a high-temperature charging warning dialog when the activity is created and keeps it open
 * only while a watched condition holds. onCreate builds and shows the dialog, then registers
 * batteryReceiver for one broadcast, chosen by the reverse-charge controller's isActive result.
 * The receiver dismisses the dialog, and any dismissal finishes the activity through the dismiss
 * listener. onDestroy dismisses a dialog that is still showing and unregisters the receiver, so
 * registration and unregistration pair up across the activity's life.
 */
package com.miui.fenrimex.powerui;

import app.dorvotia.ReverseChargeController;
import app.dorvotia.ReverseChargeControllerImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class ChargeHighTempWarningDialogActivity extends BaseActivity {
    private AlertDialog dialog;

    /**
     * Handles both actions, though only the one chosen in onCreate is registered. For
     * ACTION_BATTERY_CHANGED, an EXTRA_PLUGGED of 0 means no power source, and 0 is also the
     * default when the extra is absent; it dismisses the dialog. That broadcast is sticky, so a
     * device already unplugged at registration closes the dialog at once.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            } else if ("miui.intent.action.ACTION_ANTI_BURN".equals(action)) {
                // A missing extra defaults to -1 and is ignored; only an explicit 0 dismisses.
                if (intent.getIntExtra("miui.intent.extra.EXTRA_ANTI_BURN", -1) == 0) {
                    dialog.dismiss();
                }
            }
        }
    };

    private ReverseChargeController antiBurnHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.layout_high_temp_warning_dialog, null);
        antiBurnHelper = new ReverseChargeControllerImpl(this);

        dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setCancelable(true)
            .setView(view)
            .setPositiveButton(R.string.charge_high_temp_warning_dialog_create_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog alertDialog = ChargeHighTempWarningDialogActivity.this.dialog;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // Finishing here as well as in the dismiss listener ends the activity even if
                    // the dialog field is null and nothing gets dismissed.
                    finish();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            }).create();
        dialog.show();

        IntentFilter filter = new IntentFilter();
        // The filter holds exactly one action: the anti-burn broadcast when the controller reports
        // active, otherwise the battery broadcast.
        if (antiBurnHelper.isActive()) {
            filter.addAction("miui.intent.action.ACTION_ANTI_BURN");
        } else {
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        }
        ReceiverUtils.registerReceiver(this, batteryReceiver, filter, 2);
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
