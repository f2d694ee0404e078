/*
 * Shows a confirmation dialog about changing notification listener access for a component of the
 * calling app. When the activity is created it reads the intent and checks that the named
 * component belongs to the caller. createDialog stops early if the caller's package info is
 * missing, and it finishes with RESULT_OK if access is already granted. The positive button
 * applies the requested enable value through a reflective NotificationManager call and sets
 * RESULT_OK. A failed check or the other button gives result code 9, and cancelling gives 0.
 */
package com.miui.permcenter;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.bubbles.services.NotificationAccessHelper;
import com.miui.common.base.AlertActivity;

import miuix.appcompat.app.AlertDialog;

import app.turbo.util.ReflectUtils;
import com.miui.securitycenter.R;

public class NotificationVerifyActivity extends AlertActivity implements OnClickListener {
    private PackageInfo callingPackageInfo;
    private String callingPackage;
    /**
     * Taken from the "enable" extra with a default of true, and passed unchanged to the access
     * call.
     */
    private boolean enable;
    private String content;
    private final int failureResultCode = 9;
    private NotificationManager notificationManager;
    /**
     * Parsed from the "component_name" extra and stays null if that extra is absent.
     */
    private ComponentName componentName;

    @Override
    protected void onActivityCreated() {
        readCallingInfo(getIntent());
    }

    @Override
    protected void createDialog(AlertDialog.Builder builder) {
        if (this.callingPackageInfo == null || this.callingPackageInfo.applicationInfo == null) {
            Log.e("NotificationVerify", "createDialog: mCallingPackageInfo or applicationInfo is empty");
            setResultAndFinish(true);
            finish();
            return;
        }

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If access is already granted there is nothing to ask, so the activity finishes with
        // RESULT_OK (-1) before any view is set.
        if (NotificationAccessHelper.isListenerAccessGranted(notificationManager, componentName)) {
            setResult(-1);
            finish();
            return;
        }
        builder.setView(createContentView());
        builder.setPositiveButton(R.string.verify_blocking_state_unblock, this);
        builder.setNegativeButton(R.string.verify_blocking_state_keep_blocked, this);
    }

    public View createContentView() {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.accessibility_service_description, null);
        String str = getResources().getString(R.string.blocking_notification_verify);
        // The app's label fills the placeholder in the usage string, and the "content" extra,
        // which may be null, becomes the description.
        CharSequence text = ((PackageItemInfo) this.callingPackageInfo.applicationInfo).loadLabel(getPackageManager());
        ((TextView) view.findViewById(R.id.usage)).setText(String.format(str, new Object[]{text}));
        ((TextView) view.findViewById(R.id.description)).setText(this.content);

        return view;
    }

    @Override
    protected void onDialogCreated(AlertDialog alertDialog) {
        super.onDialogCreated(alertDialog);
        alertDialog.setCancelable(true);
        setupAlert();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and any other button is treated as a refusal.
        if (-1 == i) {
            grantNotificationListenerAccess();
        } else {
            setResultAndFinish(true);
        }
    }

    private void grantNotificationListenerAccess() {
        ReflectUtils.invokeMethod("NotificationVerify", this.notificationManager,
                "setNotificationListenerAccessGranted", new Class[]{ComponentName.class, boolean.class},
                componentName, enable);
        setResult(-1);
    }

    @Override
    protected void cancel() {
        super.cancel();
        setResultAndFinish(false);
    }

    private void readCallingInfo(Intent intent) {
        // getCallingPackage() is only non-null when the activity is started for a result, so a
        // plain start fails the package check below.
        callingPackage = getCallingPackage();
        enable = intent.getBooleanExtra("enable", true);
        content = intent.getStringExtra("content");
        if (getIntent().getStringExtra("component_name") != null) {
            componentName = ComponentName.unflattenFromString((getIntent().getStringExtra("component_name")));
        }
        // A missing component, or one from another package, is rejected, so a caller can only
        // change access for its own listener.
        if ((componentName == null || !componentName.getPackageName().equals(callingPackage))) {
            setResultAndFinish(true);
            return;
        }
        try {
            callingPackageInfo = getPackageManager().getPackageInfo(callingPackage, 0);
        } catch (Exception e) {
            Log.e("NotificationVerify", "calling package not found!", e);
            setResultAndFinish(true);
        }
    }

    private void setResultAndFinish(boolean z) {
        // true gives result code 9, and false gives 0 (RESULT_CANCELED).
        setResult(z ? 9 : 0);
        finish();
    }
}
