/*
 * Shows a permission-grant alert dialog for one device permission at a time and reports which
 * button was pressed. showPermissionDialog stores the button labels and the permission, looks up
 * its config entry and calls showDialog. showDialog builds the dialog on its first call and on
 * later calls only refreshes the icon, title and message. Which buttons are visible follows which
 * label slots are null, and clicks go to the registered PermissionResultListener, so
 * setResultListener must be called before any button is pressed. Dismissing the dialog, whether by
 * the user or through dismissDialog, finishes the owning activity.
 */
package com.miui.devicepermission.grantpermission;

import battery.health.BatteryUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import miuix.appcompat.app.AlertDialog;

import permission.config.PermissionConfig;
import permission.config.PermissionEntry;
import com.miui.securitycenter.R;

public class DevicePermissionDialog implements GrantDevicePermissionsViewHandler,
        View.OnClickListener {
    private final Context appContext;
    /**
     * Label slots indexed by button id; only whether slots 1 to 3 are null is read, to show or
     * hide those buttons.
     */
    private CharSequence[] buttonTexts;
    private final Activity activity;
    private GrantDevicePermissionsViewHandler.PermissionResultListener resultListener;
    private AlertDialog dialog;
    private String permission;
    private PermissionEntry permissionInfo;
    /**
     * Custom message text keyed by permission name; a non-empty entry takes the place of the
     * config entry's message resource.
     */
    HashMap messages;


    public DevicePermissionDialog(Activity activity, HashMap messages) {
        this.buttonTexts = new CharSequence[4];
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.messages = messages;
    }

    static void finishActivity(Activity activity) {
        finishIfAlive(activity);
    }

    /**
     * Skips a null activity and one already finishing or destroyed, so repeated dismiss paths call
     * finish at most once on a live activity.
     */
    private static void finishIfAlive(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Slot 0 is not checked, so the allow button stays visible; e.g. texts {allow, null, remind,
     * null} leave buttons 0 and 2 showing and hide 1 and 3.
     */
    private void updateButtonVisibility(AlertDialog dialog) {
        if (buttonTexts[1] == null) {
            dialog.getButton(1).setVisibility(View.GONE);
        } else {
            dialog.getButton(1).setVisibility(View.VISIBLE);
        }

        if (buttonTexts[2] == null) {
            dialog.getButton(2).setVisibility(View.GONE);
        } else {
            dialog.getButton(2).setVisibility(View.VISIBLE);
        }

        if (buttonTexts[3] == null) {
            dialog.getButton(3).setVisibility(View.GONE);
        } else {
            dialog.getButton(3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the dialog already exists, so the next permission reuses the same window with the
     * new entry's icon, title and message.
     */
    private void updateDialogContent(String appLabel) {
        // Dialog icon view
        ImageView bar = dialog.findViewById(android.R.id.icon);
        if (bar != null) {
            bar.setImageResource(permissionInfo.getIconResource());
        }

        // The title resource is a format string into which the app label is substituted.
        dialog.setTitle(String.format(appContext.getString(permissionInfo.getTitleResource()),
                appLabel));
        if (!TextUtils.isEmpty((CharSequence) messages.get(permission))) {
            dialog.setMessage((CharSequence) messages.get(permission));
        } else {
            dialog.setMessage(appContext.getString(permissionInfo.getMessageResource()));
        }

    }


    @Override
    public void showPermissionDialog(CharSequence title,
                                     CharSequence[] buttonTexts, String permission,
                                     String appLabel) {
        this.buttonTexts = buttonTexts;
        this.permission = permission;
        // The config entry supplies the icon, title and message resources read by showDialog and
        // updateDialogContent.
        permissionInfo = PermissionConfig.getPermission(permission);
        showDialog(appLabel);
    }

    public void dismissDialog() {
        // Dismissing runs the new listener, which finishes the activity; with no dialog showing,
        // the activity is finished directly instead.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(new ActivityDismissListener(this.activity));
            dialog.dismiss();
        } else {
            finishIfAlive(this.activity);
        }
    }

    public DevicePermissionDialog setResultListener(GrantDevicePermissionsViewHandler.PermissionResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    @SuppressLint("WrongConstant")
    public void showDialog(String appLabel) {
        BatteryUtils.ensureInitialized(appContext);
        // Built once; later calls take the else branch and reuse this dialog.
        if (dialog == null) {
            DialogInterface.OnDismissListener activityDismissListener = new ActivityDismissListener(this.activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.Theme_AppCompat_Dialog_Alert)
                    .setIcon(permissionInfo.getIconResource())
                    .setTitle(String.format(appContext.getString(permissionInfo.getTitleResource()),
                            appLabel))
                    .setOnDismissListener(activityDismissListener)
                    .setHapticFeedbackEnabled(true);
            // The same message choice as in updateDialogContent: a non-empty custom text first,
            // else the config message.
            if (!TextUtils.isEmpty((CharSequence) messages.get(permission))) {
                builder.setMessage((CharSequence) messages.get(permission));

            } else {
                builder.setMessage(permissionInfo.getMessageResource());
            }
            // Button ids: 0 allow, 1 ask every time, 2 remind, 3 deny
            dialog = builder.addButton(appContext.getString(R.string
                                    .permgrant_deny_button),
                            null, 3)
                    .addButton(appContext.getString(R.string
                                    .permgrant_ask_every_time_button),
                            null, 1)
                    .addButton(appContext.getString(R.string
                                    .permgrant_remind_button),
                            null, 2)
                    .addPositiveButton(appContext.getString(R.string
                                    .permgrant_allow_button),
                            null, 0)
                    .setEnableDialogImmersive(false).show();
            ((AlertDialog) dialog).getButton(1).setOnClickListener(this);
            ((AlertDialog) dialog).getButton(3).setOnClickListener(this);
            ((AlertDialog) dialog).getButton(2).setOnClickListener(this);
            ((AlertDialog) dialog).getButton(0).setOnClickListener(this);

            ((AlertDialog) dialog).getButton(1).setId(1);
            ((AlertDialog) dialog).getButton(3).setId(3);
            ((AlertDialog) dialog).getButton(2).setId(2);
            ((AlertDialog) dialog).getButton(0).setId(0);
            // Limits the message view to four lines when the layout has it.
            TextView summaryView = (TextView) dialog.findViewById(R.id.app_agreement_message);
            if (summaryView != null) {
                summaryView.setMaxLines(4);
            }
            ImageView bar = dialog.findViewById(android.R.id.icon);
            if (bar != null) {
                // On a folded device the icon is hidden; otherwise its existing layout params get
                // the app-icon size in both directions.
                if (DisplayUtils.isFoldedDevice(appContext)) {
                    bar.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = bar.getLayoutParams();
                    params.width = appContext.getResources().getDimensionPixelSize(R.dimen.permgrant_dialog_app_icon_size);
                    params.height = appContext.getResources().getDimensionPixelSize(R.dimen.permgrant_dialog_app_icon_size);
                }
            }
        } else {
            updateDialogContent(appLabel);
        }
        // Runs on both paths, so each new set of labels updates visibility even when the dialog is
        // reused.
        updateButtonVisibility(dialog);
    }



    @Override
    public void onClick(View view) {
        // Ids 0 to 3 were set on the buttons in showDialog; 0, 1 and 2 are passed on unchanged, 3
        // (deny) is reported as 4, and any other id is ignored.
        switch (view.getId()) {
            case 1:
                resultListener.onPermissionResult(permission, 1);
                return;
            case 2:
                resultListener.onPermissionResult(permission, 2);
                return;
            case 0:
                resultListener.onPermissionResult(permission, 0);
                return;
            case 3:
                resultListener.onPermissionResult(permission, 4);
                return;

        }
    }

    /**
     * Holds the activity only through a WeakReference; if it has been collected, get() returns
     * null and finishIfAlive does nothing.
     */
    private static class ActivityDismissListener implements DialogInterface.OnDismissListener {

        private final WeakReference activityRef;

        private ActivityDismissListener(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            finishActivity((Activity) activityRef.get());
        }
    }
}
