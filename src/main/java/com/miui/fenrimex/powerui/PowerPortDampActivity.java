/*
 * Shows a non-cancelable damp charging-port warning through the AlertActivity base. createDialog
 * fills the builder, and onDialogCreated calls setupAlert only while the activity is alive.
 * Dismissal goes to PowerPortDampDismissListener, and the onDismissed bridge calls onBackPressed.
 * The warning_state extra controls lifetime: false at creation sets finishOnCreate, and false on a
 * later intent finishes the activity. The warning_mode extra picks the charging or the general
 * title, message and buttons.
 */
package com.miui.fenrimex.powerui;

import battery.health.DeviceFeatures;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.AlertActivity;

import app.charge.ChargeWarningManager;

import miuix.appcompat.app.AlertDialog;

import app.power.PowerPortDampClickListener;
import app.power.PowerPortDampDismissListener;
import com.miui.securitycenter.R;

public class PowerPortDampActivity extends AlertActivity {
    /**
     * Static bridges that take the activity explicitly; onNegativeClicked forwards to
     * onPositiveClicked, which starts USB wet detection.
     */
    public static void onDismissed(PowerPortDampActivity host, DialogInterface dialog) {
        host.onBackPressedOnDismiss(dialog);
    }

    public static void onNegativeClicked(PowerPortDampActivity host, DialogInterface dialog, int which) {
        host.onPositiveClicked(dialog, which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Only an explicit warning_state of false sets the flag. A missing extra defaults to true,
        // and a null intent leaves it false. It is assigned before super.onCreate runs.
        finishOnCreate = intent != null && !intent.getBooleanExtra("warning_state", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDialogCreated(AlertDialog dialog) {
        super.onDialogCreated(dialog);
        if (!isFinishing() && !isDestroyed()) {
            setupAlert();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && !intent.getBooleanExtra("warning_state", true)) {
            finish();
        }
    }

    @Override
    protected void onActivityCreated() {
    }

    @Override
    protected void createDialog(AlertDialog.Builder builder) {
        boolean supportDFSUi = DeviceFeatures.canShowPowerFeature(this);
        boolean isCharge = false;
        if (getIntent() != null) {
            isCharge = "MODE_CHARGE".equals(getIntent().getStringExtra("warning_mode"));
        }
        boolean showChargeWarning = isCharge;
        // Example: warning_mode MODE_CHARGE gives the charging title and message and a single
        // recheck button. Any other or missing mode gives the general text, and with the power
        // feature a confirm button is added, wired to PowerPortDampClickListener.
        builder.setCancelable(false).setTitle(showChargeWarning ? R.string.wet_dialog_warning_charging_title : R.string.wet_dialog_warning_title).setMessage(showChargeWarning ? R.string.wet_dialog_warning_charging_message : R.string.wet_dialog_warning_message);
        if (supportDFSUi && !showChargeWarning) {
            // The recheck button has a null listener, so pressing it only closes the dialog.
            builder.setNegativeButton(R.string.wet_dialog_warning_recheck, null).setPositiveButton(R.string.settings_reset_confirm, new PowerPortDampClickListener(this));
        } else {
            builder.setPositiveButton(R.string.wet_dialog_warning_recheck, null);
        }
        builder.setOnDismissListener(new PowerPortDampDismissListener(this));
        StringBuilder sb = new StringBuilder();
        sb.append("createDialog supportDFSUi:");
        sb.append(supportDFSUi);
        Log.i("PowerPortDampActivity", sb.toString());
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        ChargeWarningManager.startUsbWetDetect(this);
    }

    private void onBackPressedOnDismiss(DialogInterface dialog) {
        onBackPressed();
    }
}
