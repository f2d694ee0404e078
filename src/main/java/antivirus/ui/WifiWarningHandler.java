/*
 * Shows a warning dialog for one Wi-Fi network and updates a whitelist from the user's choice on a
 * background executor. Positive adds the network, neutral removes it, and negative only closes the
 * dialog. One shared instance keeps the shown WifiInfo in a field that the background task reads.
 * It clears the dialog field on dismiss so the next warning can appear.
 */
package antivirus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;

import app.antivirus.accessibility.WifiTrustManager;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.AsyncExecutor;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class WifiWarningHandler implements DialogInterface.OnClickListener {

    private Context context;

    private WarningDialog dialog;
    /**
     * Set only when a dialog is shown; the whitelist tasks read it when they run, not when queued.
     */
    private WifiInfo wifiInfo;

    /**
     * Written only under the class lock in getInstance.
     */
    private static volatile WifiWarningHandler instance;

    private WifiWarningHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WifiWarningHandler getInstance(Context context) {
        synchronized (WifiWarningHandler.class) {
            if (instance == null) {
                instance = new WifiWarningHandler(context);
            }
            return instance;
        }
    }

    public void showWifiWarning(WifiInfo wifiInfo) {
        synchronized (this) {
            // Null info is ignored, as is a call while a dialog is visible. Because && binds
            // tighter than ||, the test reads as null, or a dialog that exists and is showing.
            if (wifiInfo == null || this.dialog != null && this.dialog.isShowing()) {
                return;
            }
            this.wifiInfo = wifiInfo;
            String positive = context.getString(R.string.wifi_warning_handler_positive);
            String negative = context.getString(R.string.wifi_warning_handler_negative);
            String neutral = context.getString(R.string.wifi_warning_handler_neutral);
            dialog = new WarningDialog(context);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, this);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, this);
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutral, this);
            dialog.setTitle(ActivityUtils.getLocalizedString(context, R.string.wifi_warning_handler_dialog_title));
            dialog.setMessageText(ActivityUtils.getLocalizedString(context, R.string.wifi_warning_handler_dialog_message_text));
            dialog.setExtraText(ActivityUtils.getLocalizedString(context, R.string.wifi_warning_handler_dialog_extra_text));
            dialog.setCheckBoxVisible(false);
            // Clearing the field on any dismiss, by button or outside touch, lets the next call
            // build a fresh dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WifiWarningHandler.this.dialog = null;
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The neutral button removes the network, positive adds it, and negative reaches only the
        // dismiss below.
        if (which != DialogInterface.BUTTON_NEUTRAL) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                this.addWifiToWhitelist();
            }
        } else {
            this.removeWifiFromWhitelist();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void addWifiToWhitelist() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WifiTrustManager.getInstance(context).addToWhitelist(wifiInfo);
            }
        });
    }

    private void removeWifiFromWhitelist() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WifiTrustManager.getInstance(context).removeFromWhitelist(wifiInfo);
            }
        });
    }
}
