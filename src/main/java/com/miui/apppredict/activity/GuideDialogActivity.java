/*
 * Shows a dialog that offers to add the app-prediction widget to the home screen, and closes the
 * activity when that dialog goes away. onCreate locks the orientation, logs an analytics event,
 * makes the status bar transparent and builds the dialog. The dialog's positive button broadcasts
 * a widget-install request to the home package and shows a toast. Any dismissal finishes the
 * activity, including the dismiss that onStop performs, so the activity lasts only as long as its
 * dialog.
 */
package com.miui.apppredict.activity;

import app.sysprop.SystemProperties2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.miui.analytics.AnalyticsUtil;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class GuideDialogActivity extends Activity {
    private Context context;
    private AlertDialog dialog;

    /**
     * Sends the install-widget action to the home package only. The action names the 2x4
     * prediction widget provider component, and it is sent as the current user through
     * sendBroadcastAsUser.
     */
    private void pinAppPredictWidget() {
        Intent intent = new Intent();
        intent.setAction("com.miui.home.launcher.action.INSTALL_WIDGET");
        intent.setPackage(getHomePackage());
        intent.putExtra("miui.intent.extra.provider_component_name", new ComponentName("com.miui.securitycenter", "com.miui.apppredict.widget.AppPredictWidget2x4"));
        ReceiverUtils.sendBroadcastAsUser(context, intent, UserUtils.getCurrentUserHandle());
    }

    /**
     * Reads the home package from a system property and falls back to a fixed package name when
     * the property is unset.
     */
    public static String getHomePackage() {
        return SystemProperties2.get("ro.miui.product.home", "com.miui.home");
    }

    /**
     * Positive-button handler: it requests the widget, records the click event and confirms with a
     * toast.
     */
    private void addWidgetToDesktop(DialogInterface dialogInterface, int which) {
        pinAppPredictWidget();
        AnalyticsUtil.trackEvent("click_to_add_desktop");
        Toast.makeText(context, R.string.miapp_predict_add_to_desktop_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bound as the dismiss listener, so whatever closes the dialog also ends the activity.
     */
    private void finishActivity(DialogInterface dialogInterface) {
        finish();
    }


    private void showDialog() {
        dialog = new AlertDialog.Builder(context)
                .setView(R.layout.widget_ad_image)
                .setPositiveButton(R.string.miapp_predict_add_to_desk, (dialogInterface, which) -> addWidgetToDesktop(dialogInterface, which))
                .setOnDismissListener(dialogInterface -> finishActivity(dialogInterface)).create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Portrait is requested on every release except API 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AnalyticsUtil.trackEvent("plug_in_activity");
        // Stored before showDialog, which builds the dialog with this context.
        context = this;
        Window window = getWindow();
        // setStatusBarColor only takes effect with this flag set; the transparent color lets the
        // window content show behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFilterUtils.applyTabletCutout(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismiss fires the dismiss listener, so leaving the foreground finishes the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
