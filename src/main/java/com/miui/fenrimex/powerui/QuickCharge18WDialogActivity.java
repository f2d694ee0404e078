/*
 * Shows a non-cancelable reverse-charge notice through the AlertActivity base and closes it when
 * reverse quick charge stops. createDialog fills the builder with title, message, two buttons and
 * dismiss listeners, and also registers batteryReceiver. onDialogCreated runs setupAlert only
 * while the activity is alive, and onDestroy unregisters the receiver. The static methods forward
 * to private helpers that back out, finish, cancel the dialog, or call BatteryRecordUtils before
 * dismissing.
 */
package com.miui.fenrimex.powerui;

import battery.health.BatteryRecordUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.miui.common.base.AlertActivity;
import com.miui.common.utils.ReceiverUtils;

import miuix.appcompat.app.AlertDialog;

import app.power.QuickChargeClickListener;
import app.power.QuickChargeDismissListener;
import app.power.QuickCharge18WDismissListenerOne;
import app.power.QuickCharge18WNegativeListener;
import com.miui.securitycenter.R;

public class QuickCharge18WDialogActivity extends AlertActivity {
    /**
     * Only a broadcast whose wired reverse quick charge extra is explicitly 0 backs out. A missing
     * extra defaults to -1 and is ignored, and nothing happens once the activity is finishing or
     * destroyed.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("miui.intent.action.MIUI_PC_BATTERY_CHANGED".equals(intent.getAction())
                    && intent.getIntExtra("miui.intent.extra.EXTRA_WIRED_REVERSE_QUICK_CHARGE", -1) == 0
                    && !isFinishing() && !isDestroyed()) {
                onBackPressed();
            }
        }
    };

    public static void handleDismiss(QuickCharge18WDialogActivity instance, DialogInterface dialog) {
        instance.handleBackPressed(dialog);
    }

    /**
     * These two need no activity: the negative path dismisses after the BatteryRecordUtils call,
     * and the positive path cancels the dialog.
     */
    public static void onNegativeClicked(DialogInterface dialog, int which) {
        dismissAfterReverseCharge(dialog, which);
    }

    public static void onPositiveClicked(DialogInterface dialog, int which) {
        cancelDialog(dialog, which);
    }

    public static void onDismissFinish(QuickCharge18WDialogActivity host, DialogInterface dialog) {
        host.finishOnDismiss(dialog);
    }

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void dismissAfterReverseCharge(DialogInterface dialog, int which) {
        BatteryRecordUtils.isReverseQuickCharge();
        dialog.dismiss();
    }

    /**
     * The liveness check skips onBackPressed when the activity is already finishing or destroyed
     * by the time the dialog is dismissed.
     */
    private void handleBackPressed(DialogInterface dialog) {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    protected void onActivityCreated() {
    }

    @Override
    protected void createDialog(AlertDialog.Builder builder) {
        // Non-cancelable, so the dialog closes only through its buttons, the receiver or the
        // activity ending.
        builder.setTitle(getString(R.string.reverse_charge_notification_title)).setMessage(getString(R.string.reverse_charge_notification_content)).setCancelable(false).setOnDismissListener(new QuickCharge18WDismissListenerOne(this)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, new QuickCharge18WNegativeListener()).setPositiveButton(R.string.ok_continue, new QuickChargeClickListener()).setOnDismissListener(new QuickChargeDismissListener(this));
        IntentFilter filter = new IntentFilter("miui.intent.action.MIUI_PC_BATTERY_CHANGED");
        // The receiver is registered here rather than in onCreate, so it exists only once the base
        // class asks for the dialog; onDestroy unregisters it.
        ReceiverUtils.registerReceiver(this, this.batteryReceiver, filter, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiver broadcastReceiver = this.batteryReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
