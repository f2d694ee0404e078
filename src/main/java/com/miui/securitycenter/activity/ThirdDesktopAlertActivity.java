/*
 * Shows a dialog from onCreate and finishes the activity on every way out. The positive button
 * first launches the system home settings; the negative button and cancelling only finish.
 */
package com.miui.securitycenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.miui.securitycenter.R;

import security.callbacks.ThirdDesktopAlertCancelListener;
import security.callbacks.ThirdDesktopAlertClickListener;

/**
 * Warns that a third-party home app is the default launcher; confirming opens the home app
 * settings to change it. The screen is only the dialog and closes with it.
 */
public class ThirdDesktopAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener serves both buttons, and handleDialogClick tells them apart by which.
        ThirdDesktopAlertClickListener listener = new ThirdDesktopAlertClickListener(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.third_desktop_alert_title)
                .setMessage(R.string.third_desktop_alert_message)
                .setPositiveButton(R.string.third_desktop_alert_change, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(new ThirdDesktopAlertCancelListener(this))
                .show();
    }

    public static void handleDialogClick(ThirdDesktopAlertActivity activity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The settings screen is started before finish, so it opens on top as this screen goes
            // away.
            activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        }
        activity.finish();
    }

    public static void handleDialogCancel(ThirdDesktopAlertActivity activity, DialogInterface dialog) {
        // Back or a tap outside cancels the dialog; finishing here keeps an empty activity from
        // staying on screen.
        activity.finish();
    }
}
