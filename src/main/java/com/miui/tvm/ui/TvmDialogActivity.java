/*
 * Shows a two-button dialog when created and is itself the click listener. Dismissing the dialog,
 * which follows either button, finishes the activity. OK starts the verification on a background
 * thread through AsyncExecutor. Any other button reports status 5 straight away on the main
 * thread.
 */
package com.miui.tvm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;

import com.miui.common.utils.AsyncExecutor;
import com.miui.securitycenter.R;
import com.miui.tvm.TvmManager;

/**
 * Asks the user whether to download (status 0) or upgrade (status 1) the trusted VM image.
 * Agreeing starts the verification and download; declining reports status 5 (user cancel).
 */
public class TvmDialogActivity extends Activity implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value but 1, including a missing extra, shows the download title.
        int status = getIntent().getIntExtra("status", 0);
        new AlertDialog.Builder(this)
                .setTitle(status == 1 ? R.string.tvm_dialog_upgrade_title : R.string.tvm_dialog_download_title)
                .setMessage(R.string.tvm_dialog_message)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Runs off the main thread because startTvmVerification is a remote call, as its
            // RemoteException shows.
            AsyncExecutor.execute(() -> {
                try {
                    TvmManager.getInstance().startTvmVerification();
                } catch (RemoteException e) {
                    // A failed remote call still reports a status, 7, so the request gets an
                    // answer.
                    TvmManager.getInstance().reportStatus(7);
                }
            });
        } else {
            // Every button except OK counts as a cancel.
            TvmManager.getInstance().reportStatus(5);
        }
    }
}
