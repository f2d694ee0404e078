/*
 * Acts as a pass-through that blocks, skips, or forwards to a system permission-declaration
 * screen, then hands that screen's result code back to its own caller. onCreate picks the path: a
 * restricted state returns resultBlocked; when AiGuardSettings.isSupported() is false it launches
 * the declaration intent with requestCode; otherwise it returns resultNotNeeded. onActivityResult
 * then copies the returned code out and finishes.
 */
package com.miui.permcenter.permissions;

import app.device.PrivacyAgreementHelper;

import melveNo.AiGuardSettings;

import app.securitysupport.ScuSupportManager;

import sms.antispam.BlacklistUtils;

import android.content.Intent;
import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

public class CTATransferActivity extends BaseActivity {

    private int requestCode = 999;
    private int resultNotNeeded = -999;
    private int resultBlocked = -9999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 also turns analytics on before the code is passed back unchanged.
        if (resultCode == 1) {
            PrivacyAgreementHelper.setAnalyticsEnabled(
                    getApplicationContext(), true);
        }
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        // Checked first, so a restricted caller never reaches the declaration screen.
        if (BlacklistUtils.isRestricted(this)) {
            setResult(resultBlocked);
            finish();
            return;
        }
        if (!AiGuardSettings.isSupported()) {
            Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
            // The tablet-variant purpose text is used whenever ScuSupportManager.supported is set.
            intent.putExtra("all_purpose", getResources().getString(ScuSupportManager.supported ?
                    R.string.mi_security_all_purpose_for_pad_new : R.string.mi_security_all_purpose_new));
            intent.putExtra("app_name", getString(R.string.app_name));
            intent.putExtra("agree_desc", getResources().getString(R.string.permission_app_agree_content));
            intent.putExtra("privacy_policy", PrivacyAgreementHelper.getPrivacyUrl());
            intent.putExtra("mandatory_permission", false);
            intent.putExtra("runtime_perm", new String[]{"android.permission-group.LOCATION"});
            intent.putExtra("runtime_perm_desc", new String[]{getResources().getString(R.string.permission_app_show_location_content)});
            // Returns without finishing, so the activity stays open until onActivityResult relays
            // the result.
            startActivityForResult(intent, requestCode);
            return;
        }
        setResult(resultNotNeeded);
        finish();
    }
}
