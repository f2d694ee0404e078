/*
 * Shows a screen sharing warning dialog for the package named in the intent and acts on the user's
 * choice. For a high-risk app (IS_SCREEN_SHARE_HIGH_RISK_APP), the negative button sets an app op
 * for that package and broadcasts its removal. Otherwise the negative button stops the active
 * media projection. The positive button, or any dismissal, finishes the activity. Both listeners
 * hold the activity through a WeakReference and do nothing once it is collected, finishing or
 * destroyed.
 */
package com.miui.permcenter.capsule;

import reflect.ReflectionUtils;

import app.cache2.AppInfo;
import app.cache2.AppInfoHelper;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.permcenter.compact.AppOpsUtilsCompat;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class ScreenShareProtectionActivity extends BaseActivity {
    /**
     * Set once in onCreate. ButtonClickListener reads it through isHighObviDor to choose what the
     * negative button does.
     */
    private boolean highRisk = false;

    /**
     * One instance serves both buttons and tells them apart by the which argument. packageName is
     * the intent's PACKAGE_NAME extra, not the shared package.
     */
    private static class ButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * The weak reference keeps a dialog that outlives the activity from holding it in memory;
         * get() returns null after collection.
         */
        private final WeakReference activityRef;
        private String packageName;

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int which) {
            ScreenShareProtectionActivity activity = (ScreenShareProtectionActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE; any other value
            // does nothing.
            if (which == -2) {
                if (activity.isHighObviDor()) {
                    AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService("appops");
                    try {
                        // The uid comes from the package's ApplicationInfo. A failed lookup or app
                        // op call is only logged, and the broadcast below is still sent.
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(this.packageName, 0);
                        int uid = packageInfo.applicationInfo.uid;
                        AppOpsUtilsCompat.setModeWithXSpace(activity, appOpsManager, this.packageName, uid, 10041, 0);
                    } catch (Exception e) {
                        Log.e("ScreenShareProtectionActivity", "fail to remove screen share high risk app.", e);
                    }
                    Intent intent = new Intent("com.miui.action.remove_screen_share_high_risk_app");
                    intent.putExtra("remove_screen_share_high_risk_app", this.packageName);
                    // Only receivers that hold the named permission get this broadcast.
                    activity.sendBroadcast(intent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
                } else {
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService("media_projection");
                    try {
                        // From SDK 36 on, stopActiveProjection is called reflectively with one int
                        // argument; before that, with none. A failure is only logged.
                        if (Build.VERSION.SDK_INT >= 36) {
                            ReflectionUtils.invokeMethod(mediaProjectionManager, "stopActiveProjection", new Class[] { Integer.TYPE}, new Object[] { 4});
                        } else {
                            ReflectionUtils.invokeMethod(mediaProjectionManager, "stopActiveProjection", (Class[]) null, new Object[0]);
                        }
                    } catch (Exception e) {
                        Log.e("ScreenShareProtectionActivity", "stopActiveProjection", e);
                    }
                }
            } else if (which == -1) {
                activity.finish();
            }
        }

        private ButtonClickListener(ScreenShareProtectionActivity activity, String packageName) {
            this.activityRef = new WeakReference(activity);
            this.packageName = packageName;
        }
    }

    private static class DismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference activityRef;

        @Override // android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialogInterface) {
            ScreenShareProtectionActivity activity = (ScreenShareProtectionActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.finish();
        }

        private DismissListener(ScreenShareProtectionActivity activity) {
            this.activityRef = new WeakReference(activity);
        }
    }

    private boolean isHighObviDor() {
        return this.highRisk;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A missing extra defaults to the ordinary warning.
        this.highRisk = intent.getBooleanExtra("IS_SCREEN_SHARE_HIGH_RISK_APP", false);
        String packageName = intent.getStringExtra("android.intent.extra.PACKAGE_NAME");
        String sharedPackageName = intent.getStringExtra("SHARED_PACKAGE_NAME");
        AppInfo appInfo;
        // The shared package's info is used only for the ordinary dialog's title, but a failed
        // lookup ends the activity in both modes before any dialog is built.
        try {
            appInfo = AppInfoHelper.getInstance(this).getAppInfoByPackageName(sharedPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ScreenShareProtectionActivity", "getAppInfo", e);
            finish();
            return;
        }
        DismissListener dismissListener = new DismissListener(this);
        // The high-risk action targets packageName; sharedPackageName supplies only the label.
        ButtonClickListener buttonClickListener = new ButtonClickListener(this, packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setOnDismissListener(dismissListener);
        // In high-risk mode a custom layout takes the place of the title and message.
        if (this.highRisk) {
            builder.setView(getLayoutInflater().inflate(R.layout.screen_share_protection, null));
            builder.setNegativeButton(getResources().getString(R.string.backstage_screen_share_dialog_positive_button), buttonClickListener);
            builder.setPositiveButton(getResources().getString(R.string.backstage_screen_share_dialog_negative_button), buttonClickListener);
        } else {
            // The title is formatted with the label from the shared package's AppInfo.
            builder.setTitle(getString(R.string.screen_sharing_protection_title, new Object[]{appInfo.getLabel()}));
            builder.setMessage(getString(R.string.screen_sharing_protection_message));
            builder.setPositiveButton(getResources().getString(R.string.screen_sharing_protocol_continue), buttonClickListener);
            builder.setNegativeButton(getString(R.string.screen_sharing_protocol_cancel), buttonClickListener);
        }
        builder.show();
    }
}
