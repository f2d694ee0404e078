/*
 * Shows a non-cancelable confirmation dialog when the user unlocks the device. Pressing OK turns
 * on the stored five-G settings 0 and 1. register subscribes this receiver to USER_PRESENT and
 * CLOSE_SYSTEM_DIALOGS. onReceive shows the dialog on unlock and dismisses it when system dialogs
 * close for the recentapps or fs_gesture reasons. The dialog field links showing and dismissing,
 * and a Secure flag records that the dialog has been shown.
 */
package app.dialog2;

import battery.health.RiskPrefs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.miui.common.utils.ReceiverUtils;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class FiveGDialogReceiver extends BroadcastReceiver {

    /**
     * Keeps repeated register calls from registering twice, and keeps unregister from running
     * without a prior register.
     */
    private boolean registered = false;
    private AlertDialog dialog;

    private void showFiveGDialog(final Context context) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK changes state; Cancel uses the same listener and does nothing here.
                if (which == Dialog.BUTTON_POSITIVE) {
                    RiskPrefs.setFiveGDialogConfirmed(true);
                    if (!RiskPrefs.isFiveGSetting(0)) {
                        RiskPrefs.setFiveGSetting(true, 0);
                    }
                    if (!RiskPrefs.isFiveGSetting(1)) {
                        RiskPrefs.setFiveGSetting(true, 1);
                    }
                }
            }
        };
        // If a dialog is already on screen, it is kept rather than stacking a second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.five_g_dialog_receiver_builder_theme);
        builder.setTitle(R.string.five_g_dialog_receiver_builder_title).setMessage(R.string.five_g_dialog_receiver_five_g_dialog_message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
        dialog = builder.create();
        // Back presses and outside taps can't close it; only its buttons or a dismiss from
        // onReceive can.
        dialog.setCancelable(false);
        dialog.getWindow().setType(2038);
        dialog.show();
        // Setting the flag after showing turns on the dismiss branch in onReceive.
        markDialogPopped(context);
    }
    /**
     * True while the Secure flag is still 0, which is also its default when the flag is absent.
     */
    public static boolean isDialogNotPopped(Context context) {
        return Secure.getInt(context.getApplicationContext().getContentResolver(), "is_pc_5g_dialog_popped", 0) == 0;
    }

    private void markDialogPopped(Context context) {
        Secure.putInt(context.getApplicationContext().getContentResolver(), "is_pc_5g_dialog_popped", 1);
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        ReceiverUtils.registerReceiver(context, this, intentFilter, 2);
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once both settings are on, every broadcast is ignored, so the dialog is neither shown
        // nor dismissed.
        if (RiskPrefs.isFiveGSetting(0) && RiskPrefs.isFiveGSetting(1)) {
            return;
        }

        if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            if (isDialogNotPopped(context)) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            // isEmpty also covers a missing extra; any other reason leaves the dialog up.
            if (!TextUtils.isEmpty(reason) && (reason.equals("recentapps") || reason.equals("fs_gesture"))) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            showFiveGDialog(context);
        }
    }
}
