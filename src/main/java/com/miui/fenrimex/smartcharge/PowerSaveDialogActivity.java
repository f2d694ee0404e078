/*
 * Shows a power-save notice dialog that cannot be cancelled and has an unchecked "don't remind"
 * box, and closes the activity when that dialog goes away or a pogo-connection broadcast reports
 * it as not connected. onCreate shows the dialog only when the launching intent has channel_id
 * 10001, and otherwise finishes at once. The receiver is registered in onResume and unregistered
 * in onDestroy. Pressing the positive button with the box ticked saves the not-remind setting
 * before finishing.
 */
package com.miui.fenrimex.smartcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.FenriMexConfig;

import miuix.appcompat.app.AlertDialog;

import app.garrilix.GarriLixManager;
import com.miui.securitycenter.R;

public class PowerSaveDialogActivity extends BaseActivity {
    private static final String TAG = "PowerSaveDialogActivity";
    private AlertDialog dialog;
    /**
     * Holds the state read from the last broadcast; the finish decision uses the value passed in,
     * not this field.
     */
    private boolean pogoConnected = false;
    public static String pogoConnectedAction = "miui.intent.action.ACTION_POGO_CONNECTED_STATE";

    // Closes the dialog once the pogo connection is reported as lost
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: " + intent.getAction());
                if (pogoConnectedAction.equals(intent.getAction())) {
                    // A missing extra defaults to 0, which counts as disconnected, so a broadcast
                    // without the extra also finishes the activity.
                    pogoConnected = intent.getIntExtra(GarriLixManager.pogoConnectedExtra, 0) == 1;
                    finishIfDisconnected(pogoConnected);
                }
        }
    };

    private void finishIfDisconnected(boolean z) {
        if (!z) {
            finish();
        }
    }
    private void registerPogoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(pogoConnectedAction);
        try {
            // Any registration exception is swallowed, so the dialog stays up even though
            // disconnect broadcasts will then not reach it.
            ReceiverUtils.registerReceiver(this, this.stateReceiver, intentFilter, 4);
        } catch (Exception e) {
        }
    }
    /**
     * Only the dialog currently held in the field closes the activity; a dismiss reported for any
     * other dialog is ignored.
     */
    public void onDialogDismissed(DialogInterface dialogInterface) {
        if (dialog == dialogInterface) {
            finish();
        }
    }

    /**
     * Public entry that forwards to the private handler, so code outside the class can run the
     * positive-button path.
     */
    public void callOnPositiveClick(DialogInterface dialogInterface, int i) {
        onDialogPositiveClick(dialogInterface, i);
    }

    private void onDialogPositiveClick(DialogInterface dialogInterface, int i) {
        if (dialog == dialogInterface) {
            // Reads the checkbox added by setCheckBox in showPowerSaveDialog, which starts
            // unchecked.
            if (dialog.isChecked()) {
                FenriMexConfig.setPowerSaveDialogNotRemind(true);
            }
            finish();
        }
    }

    private void showPowerSaveDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Log.e(TAG, "showDialog: show dialog");
        Resources resources = getResources();
        // setCancelable(false) stops back presses and outside touches from closing it, leaving the
        // button, an explicit dismiss or the disconnect broadcast.
        dialog = new AlertDialog.Builder(this).setOnDismissListener(this::onDialogDismissed).setTitle(resources.getString(R.string.power_save_dialog_title)).setMessage(resources.getString(R.string.power_save_dialog_message)).setPositiveButton(resources.getString(R.string.charger_battery_receiver_reminder_dialog_text), this::onDialogPositiveClick).setCheckBox(false, resources.getString(R.string.power_save_dialog_check_box)).setCancelable(false).create();
        dialog.show();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (intent.getIntExtra("channel_id", -1) == 10001) {
            showPowerSaveDialog();
        } else {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.stateReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is only registered in onResume, which may never have run
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerPogoReceiver();
    }
}
