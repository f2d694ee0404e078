/*
 * Builds and shows the dialog itself in onCreate; its dismiss listener finishes the activity, so
 * OK, back and any other dismissal all close it.
 */
package com.miui.soltezo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.gamestorage.SlowChargingClickListener;

import com.miui.securitycenter.R;

/**
 * Opened from the game slow-charging notification: tells what the mode does and closes when the
 * dialog goes away.
 */
public class SlowChargingAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.speed_charging_notification_title)
                .setMessage(R.string.speed_charging_notification_message)
                .setPositiveButton(android.R.string.ok, new SlowChargingClickListener())
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    /**
     * Takes the arguments of a DialogInterface click listener and only dismisses the dialog, which
     * then finishes the activity through the dismiss listener.
     */
    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
