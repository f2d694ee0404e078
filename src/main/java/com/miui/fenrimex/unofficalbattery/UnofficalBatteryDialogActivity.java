/*
 * Shows a dialog whose negative button is held disabled by a countdown and whose positive button
 * turns off future dialogs and opens UnofficalBatteryActivity. onCreate applies theme animations
 * and builds the dialog; onResume then starts a CountdownButtonTimer, which reads the dialog and
 * writes remainingSeconds through the static accessors. Dismissing the current dialog finishes the
 * activity, and finish replays the animation pair.
 */
package com.miui.fenrimex.unofficalbattery;

import analytics.carsickness.AnalyticsTracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.miui.common.base.BaseActivity;
import com.miui.fenrimex.FenriMexConfig;

import app.lanterix.OverrideAnimUtils;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class UnofficalBatteryDialogActivity extends BaseActivity {
    /**
     * Runs 6000 ms with 1000 ms ticks; a first tick reporting 5999 ms truncates to 5, matching the
     * initial label built from REMINDER_TIMEOUT.
     */
    private static int REMINDER_TIMEOUT_MS = 6000;
    private static final int REMINDER_TIMEOUT = 5;
    private AlertDialog dialog;
    private int[] animations;
    /**
     * Written by the timer on every tick and read back to build the button label.
     */
    private int remainingSeconds;
    private CountDownTimer countDownTimer;

    static AlertDialog getDialog(UnofficalBatteryDialogActivity activity) {
        return activity.dialog;
    }

    static int getRemainingSeconds(UnofficalBatteryDialogActivity activity) {
        return activity.remainingSeconds;
    }

    static void setRemainingSeconds(UnofficalBatteryDialogActivity activity, int seconds) {
        activity.remainingSeconds = seconds;
    }

    private void startCountdown() {
        // start() returns the timer itself, so the field holds the running instance.
        this.countDownTimer = new CountdownButtonTimer(this, REMINDER_TIMEOUT_MS, 1000).start();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int[] iArrA = OverrideAnimUtils.getThemeResourceIds(this);
        this.animations = iArrA;
        overridePendingTransition(iArrA[0], iArrA[1]);
        showDialog(this);
    }

    public void showDialog(Context context) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        // The negative label starts with the plural text for 5 seconds, before any tick runs.
        this.dialog = new AlertDialog.Builder(this, R.style.voice_change_dialog_builder_theme).setView(View.inflate(context, R.layout.unoffical_battery_dialog_view, null)).setNegativeButton(getBaseContext().getResources().getQuantityString(R.plurals.countdown_button_timer_button_text, REMINDER_TIMEOUT, Integer.valueOf(REMINDER_TIMEOUT)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                AnalyticsTracker.trackUnofficalBatteryDialogCancel();
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.unoffical_battery_dialog_dialog_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Turns off further dialogs before opening the info page.
                FenriMexConfig.setUnofficalBatteryDialogEnabled(false);
                AnalyticsTracker.trackUnofficalBatteryDialogConfirm();
                Intent intent = new Intent(getBaseContext(), UnofficalBatteryActivity.class);
                UnofficalBatteryDialogActivity.this.startActivity(intent);
                dialogInterface.dismiss();
            }
        }).show();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == UnofficalBatteryDialogActivity.this.dialog) {
                    UnofficalBatteryDialogActivity.this.finish();
                }
            }
        });
    }

    public void finish() {
        super.finish();
        overridePendingTransition(this.animations[0], this.animations[1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has shown the dialog, so the timer's constructor finds the negative
        // button.
        startCountdown();
    }
}
