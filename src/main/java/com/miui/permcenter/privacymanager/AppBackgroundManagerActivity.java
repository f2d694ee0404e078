/*
 * Shows a confirmation dialog about one app's background behaviour, the app named by the
 * scheme-specific part of the intent data and looked up for the current user. The positive and
 * dismiss listeners are built from this activity, and the static bridge methods forward to the
 * private handlers that open the app's details screen or finish the activity. The negative button
 * is given no listener.
 */
package com.miui.permcenter.privacymanager;

import safety.monitor.BackgroundPermissionClickListener;
import safety.monitor.BackgroundPermissionDismissListener;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.UserUtils;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public class AppBackgroundManagerActivity extends AppCompatActivity {
    private AlertDialog dialog;

    private void openAppSettings(PackageInfo packageInfo, DialogInterface dialogInterface, int i) {
        ActivityLauncher.openAppDetails(this, packageInfo.packageName);
    }

    private void finishOnDismiss(DialogInterface dialogInterface) {
        finish();
    }

    public static void onPositiveButtonClicked(AppBackgroundManagerActivity appBackgroundManagerActivity, PackageInfo packageInfo, DialogInterface dialogInterface, int i) {
        appBackgroundManagerActivity.openAppSettings(packageInfo, dialogInterface, i);
    }

    public static void onDialogDismissed(AppBackgroundManagerActivity appBackgroundManagerActivity, DialogInterface dialogInterface) {
        appBackgroundManagerActivity.finishOnDismiss(dialogInterface);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String str = null;
        // Without intent data the package name stays null and is passed on as is; a null lookup
        // result ends the activity below.
        if (intent.getData() != null) {
            str = intent.getData().getSchemeSpecificPart();
        }
        PackageInfo packageInfo = PackageManagerReflectUtils.getPackageInfo(str, 0, UserUtils.getCurrentUserId());
        // An unknown or missing package finishes the activity before any dialog is built, so
        // dialog stays null.
        if (packageInfo == null) {
            finish();
            return;
        }
        // The title embeds the app's user-visible label; the dialog reference is kept so onDestroy
        // can dismiss it.
        this.dialog = new AlertDialog.Builder(this).setTitle((CharSequence) getString(R.string.app_background_manager_create_title, packageInfo.applicationInfo.loadLabel(getPackageManager()))).setMessage(R.string.app_background_manager_create_message).setPositiveButton(R.string.app_background_manager_create_text_2, new BackgroundPermissionClickListener(this, packageInfo)).setNegativeButton(R.string.app_background_manager_create_text, (DialogInterface.OnClickListener) null).setOnDismissListener(new BackgroundPermissionDismissListener(this)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here; when it was never created the field is null and this is skipped.
        Dialog dialog2 = this.dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
