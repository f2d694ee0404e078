/*
 * Asks the user to confirm a Wi-Fi state change for the app named in the "callingPackage" extra.
 * The intent is read when the activity is created. If that package cannot be found, the activity
 * finishes and createDialog stops early. Otherwise the dialog shows a Wi-Fi icon, the app's label
 * and a fixed message. It cannot be cancelled, and only the positive button applies the requested
 * enable value through WifiManager.
 */
package com.miui.permcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.miui.common.base.AlertActivity;
import com.miui.common.utils.ActivityUtils;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class WLANVerificationActivity extends AlertActivity implements OnClickListener {
    private PackageInfo callingPackageInfo;
    private String callingPackage;
    /**
     * Read from the "enable" extra with a default of true; the positive button applies exactly
     * this value, so it may turn Wi-Fi off.
     */
    private boolean enable;

    @Override
    protected void onActivityCreated() {
        readCallingInfo(getIntent());
    }

    @Override
    protected void createDialog(AlertDialog.Builder builder) {
        if (this.callingPackageInfo == null || this.callingPackageInfo.applicationInfo == null) {
            Log.e("WLANVerification", "createDialog: mCallingPackageInfo or applicationInfo is empty");
            finish();
            return;
        }
        
        builder.setIcon(R.drawable.ic_wifi);
        // The dialog title is the requesting app's label rather than a fixed string.
        builder.setTitle(this.callingPackageInfo.applicationInfo.loadLabel(getPackageManager()));
        builder.setMessage(ActivityUtils.getLocalizedString(this.mActivity,
                R.string.intent_permission_change_wlan_state));
        builder.setPositiveButton(R.string.verify_blocking_state_turnon, this);
        builder.setNegativeButton(R.string.verify_blocking_state_turnoff, this);
    }

    @Override
    protected void onDialogCreated(AlertDialog alertDialog) {
        super.onDialogCreated(alertDialog);
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it,
        // and the user has to pick a button.
        alertDialog.setCancelable(false);
        setupAlert();
        ImageView imageView = (ImageView) alertDialog.findViewById(android.R.id.icon);
        if (imageView != null) {
            LayoutParams layoutParams = imageView.getLayoutParams();
            // The title icon is resized to dialog_title_icon_size in both width and height.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_title_icon_size);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dialog_title_icon_size);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only BUTTON_POSITIVE (-1) changes anything; the negative button causes no change here.
        if (-1 == i) {
            enableWifi();
        }
    }

    private void enableWifi() {
        ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(
                this.enable);
    }

    private void readCallingInfo(Intent intent) {
        // The package name comes from an intent extra rather than from the caller's identity.
        this.callingPackage = intent.getStringExtra("callingPackage");
        this.enable = intent.getBooleanExtra("enable", true);
        try {
            this.callingPackageInfo = getPackageManager().getPackageInfo(this.callingPackage, 0);
        } catch (Exception e) {
            Log.e("WLANVerification", "calling package not found!", e);
            finish();
        }
    }
}
