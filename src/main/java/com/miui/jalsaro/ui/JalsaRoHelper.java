/*
 * Decides whether to open JalsaRoActivity at once, ask for confirmation first, or simply close.
 * onCreate reads a count and an access-control setting from PrivacySettingsHelper and an enabled
 * flag from AccountCallback, then either launches JalsaRoActivity, finishes, or starts a
 * confirmation. When the confirmation runs through JalsaRoConfirmAccessControl, its answer comes
 * back to onActivityResult under request code 102.
 */
package com.miui.jalsaro.ui;

import app.account.AccountCallback;
import app.account.UiHelper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.miui.applicationlock.JalsaRoConfirmAccessControl;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceUtils;

import miuix.appcompat.app.LayoutUiModeHelper;

import privacy.whitelist.PrivacySettingsHelper;

public class JalsaRoHelper extends BaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 102, sent from onCreate, is handled. JalsaRoActivity opens only on RESULT_OK,
        // but this activity finishes either way.
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    Intent startApplockIntent = new Intent(JalsaRoHelper.this, JalsaRoActivity.class);
                    startApplockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startApplockIntent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(" ");
        LayoutUiModeHelper.autoSetLayoutUiMode(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Portrait is forced only when the API level is not O and the device is neither a tablet
        // nor in extra-large screen mode. Any one of those keeps the default orientation.
        if (VERSION.SDK_INT != VERSION_CODES.O && !miui.os.Build.IS_TABLET && !DeviceUtils.isXLargeScreenMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        PrivacySettingsHelper mAccessHelper = new PrivacySettingsHelper(this);
        int jalsaRoCount = mAccessHelper.getJalsaRoCount();
        boolean hasGrantedAccess = mAccessHelper.isAccessControlEnabled();
        boolean needGuideAccount = AccountCallback.getInstance(getApplicationContext()).isEnabled();
        // Confirmation is needed only when access control and the account callback are both
        // enabled. If either is off, the count alone decides, and a count of zero just closes.
        if (!hasGrantedAccess || !needGuideAccount) {
            if (jalsaRoCount > 0) {
                Intent startApplockIntent = new Intent(JalsaRoHelper.this, JalsaRoActivity.class);
                startApplockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startApplockIntent);
                finish();
            } else {
                finish();
            }
        } else {
            if (!UiHelper.useAlternateConfirm()) {
                Intent mIntent = new Intent(JalsaRoHelper.this, JalsaRoConfirmAccessControl.class);
                startActivityForResult(mIntent, 102);
            } else {
                // The alternate confirmation returns no result to this activity, so it finishes at
                // once.
                UiHelper.startAlternateConfirm(this);
                finish();
            }
        }
    }
}
