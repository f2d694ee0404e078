/*
 * Shows a single confirmation dialog whose message depends on the pin_state extra, and finishes
 * when the dialog goes away. The static methods take the activity or dialog as arguments and
 * either dismiss the dialog or finish the activity.
 */
package com.miui.selvaza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import selvaza.listener.SelvaZaDoneDialogClickListener;
import selvaza.listener.SelvaZaDoneDismissListener;

/**
 * Tells that the SIM lock change is done; the activity ends with the dialog.
 */
public class SelvaZaDoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int state = getIntent().getIntExtra("pin_state", 0);
        // pin_state 2 or 3 (bind, unbind) shows the binding message; 0, 1 and a missing extra show
        // the lock message.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.selvaza_done)
                .setMessage(state == 2 || state == 3 ? R.string.selvaza_bind : R.string.selvaza_set)
                .setPositiveButton(android.R.string.ok, new SelvaZaDoneDialogClickListener()).create();
        dialog.setOnDismissListener(new SelvaZaDoneDismissListener(this));
        dialog.show();
    }

    public static void onDoneClick(DialogInterface dialog, int which) {
        // Dismissing fires the dismiss listener set in onCreate.
        dialog.dismiss();
    }

    public static void onDialogCancelled(SelvaZaDoneActivity activity, DialogInterface dialog) {
        activity.finish();
    }

    public static void onCancelDialogClick(SelvaZaDoneActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    public static void onNavigateClick(SelvaZaDoneActivity activity, View view) {
        activity.finish();
    }
}
