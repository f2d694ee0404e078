/*
 * Asks for the privacy password before a home-screen shortcut may open, and reports the outcome
 * through the activity result. onCreate reads the shortcut name, puts auth type 2 into the intent
 * before super.onCreate runs, and finishes at once unless that name is whitelisted. If no form of
 * privacy protection is active, the content is hidden and a dialog offers the system unlock
 * chooser; that chooser's result, under request code 1010, decides success. A correct password
 * returns RESULT_OK and cancelling returns RESULT_CANCELED.
 */
package com.miui.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.miui.applicationlock.TransitionHelper;
import com.miui.common.utils.DisplayUtils;
import com.miui.privacypassword.PrivacyPasswordManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.common.DeviceFeatureUtils;

import miuix.appcompat.app.AlertDialog;

public class PrivacyPasswordActivity extends BiometricActivity {
    private miui.security.SecurityManager securityManager;
    private String shortcutName;
    private boolean isAuthAllowed;
    private PrivacyPasswordManager privacyPasswordManager;

    /**
     * Static bridges that forward to private instance methods.
     */
    static void onDialogCancel(PrivacyPasswordActivity activity, DialogInterface dialogInterface) {
        activity.dismissAndFinish(dialogInterface);
    }

    static void onDialogClick(PrivacyPasswordActivity activity, DialogInterface dialogInterface, int which) {
        activity.openUnlockSettings(dialogInterface, which);
    }

    private void dismissAndFinish(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        finish();
    }

    private void openUnlockSettings(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The request code 1010 must match the one checked in onActivityResult.
        startActivityForResult(app.account.UiHelper.buildComponentIntent(this, "com.android.settings", "com.android.settings.MiuiSecurityChooseUnlock"), 1010);
    }

    @Override
    public void onPasswordEntered(byte[] credential) {
        this.privacyPasswordManager.setNewPrivacyPasswordCompatibility(true);
        // The shortcut gets an access-control pass unless password mode is 1 and access control is
        // enabled. An empty shortcut name skips the pass.
        if (!TextUtils.isEmpty(this.shortcutName) && (app.account.AccountCallback.getInstance(getApplicationContext()).getPasswordMode() != 1 || !app.account.AccountCallback.getInstance(getApplicationContext()).isAccessControlEnabled())) {
            this.securityManager.addAccessControlPass(this.shortcutName);
        }
        setResult(-1);
        finish();
    }

    @Override
    protected boolean hasExtraSetup() {
        return true;
    }

    @Override
    public void onCancelled() {
        setResult(0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes are ignored here. A non-OK result still finishes without calling
        // setResult.
        if (requestCode == 1010) {
            if (resultCode == -1) {
                this.privacyPasswordManager.setNewPrivacyPasswordCompatibility(true);
                setResult(-1);
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation is only re-applied when authentication is allowed. In the forbidden-dialog
        // path it stays SCREEN_ORIENTATION_BEHIND.
        if (this.isAuthAllowed) {
            setOrientationByRotation();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            this.shortcutName = intent.getStringExtra("android.intent.extra.shortcut.NAME");
            intent.putExtra("hyperos.intent.extra.AUTH_TYPE", 2);
        }
        super.onCreate(bundle);
        this.securityManager = (miui.security.SecurityManager) getSystemService("security");
        this.privacyPasswordManager = PrivacyPasswordManager.Companion.getInstance(Application.getInstance());
        // Finishes before any UI is shown when the name is empty or not whitelisted. A null intent
        // also leaves shortcutName null.
        if (TextUtils.isEmpty(this.shortcutName) || intent == null || !this.privacyPasswordManager.isWhitelistedPackage(this.shortcutName)) {
            finish();
            return;
        }
        boolean allowed = false;
        // Authentication is allowed if any one of these holds: privacy password enabled, the
        // new-privacy switch plus this shortcut's module switch, or TransitionHelper enabled.
        if (this.privacyPasswordManager.isPrivacyPasswordEnabled() || ((this.privacyPasswordManager.isNewPrivacyPasswordOpen() && this.privacyPasswordManager.isSwitchOn("privacy_password_module_" + this.shortcutName)) || TransitionHelper.isEnabled(getApplicationContext()))) {
            allowed = true;
        }
        this.isAuthAllowed = allowed;
        if (!allowed) {
            // Hides this activity's content so that only the dialog shows, and follows the
            // orientation of the activity behind.
            getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            // The positive button opens the unlock chooser, and cancelling the dialog finishes
            // with no result set.
            new AlertDialog.Builder(this).setTitle((int) R.string.privacy_password_shortcut_forbidden_title).setMessage((int) R.string.privacy_password_shortcut_forbidden_summary).setComment((int) R.string.privacy_password_shortcut_forbidden_tip).setPositiveButton((int) R.string.privacy_password_ok, (dialogInterface, which) -> openUnlockSettings(dialogInterface, which)).setOnCancelListener(dialogInterface -> dismissAndFinish(dialogInterface)).show();
            return;
        }
        setOrientationByRotation();
    }

    /**
     * Device types 1 and 4 are always portrait. Other devices are portrait only when
     * DisplayUtils.shouldLockPortrait says so, and otherwise follow the activity behind.
     */
    private void setOrientationByRotation() {
        int deviceType = DeviceFeatureUtils.getDeviceType(Application.getInstance());
        setRequestedOrientation((deviceType == 1 || deviceType == 4) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : !DisplayUtils.shouldLockPortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
