/*
 * Shows a dialog saying root is required and closes the activity when that dialog goes away.
 * onCreate builds and shows the dialog, its dismiss listener calls finish, and onDestroy dismisses
 * a dialog still on screen.
 */
package com.miui.permcenter.root;

import android.content.DialogInterface;
import android.os.Bundle;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public class NotSupportRootActivity extends AppCompatActivity {
    private AlertDialog dialog;

    private void showRootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.super_power_icon_image);
        builder.setTitle(R.string.sp_root_require_dialog_title);
        builder.setMessage(R.string.sp_root_require_dialog_message);
        // Any way of dismissing the dialog ends the activity.
        builder.setOnDismissListener(this::onDialogDismissed);
        // The button has no click listener of its own; finishing depends on the dismiss listener.
        builder.setPositiveButton(R.string.got_it, (DialogInterface.OnClickListener) null);
        dialog = builder.create();
        dialog.show();
    }

    // Finishes the activity when the dialog is dismissed
    private void onDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showRootDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
