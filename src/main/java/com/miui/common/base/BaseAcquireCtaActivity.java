/*
 * Asks for the CTA privacy agreement and acts on the answer. acquireCTAPermissionsForResult
 * returns true when no request is needed; otherwise it starts the declaration screen with request
 * code 300 and returns false. onActivityResult sends that request's result to
 * dealWithCTAActivityResult, which records the analytics choice and finishes the activity or
 * reports consent.
 */
package com.miui.common.base;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import app.device.PrivacyAgreementHelper;
import app.securitysupport.ScuSupportManager;
import app.power.BackgroundExecutor;
import privacy.PrivacyConsentStore;

import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class BaseAcquireCtaActivity extends BaseActivity {
    private static final String TAG = "BaseAcquireCtaActivity";
    protected static final int CTA_RESULT_CODE_DISAGREE = 0;
    protected static final int CTA_RESULT_CODE_AGREE = 1;
    /**
     * Treated the same as a refusal by dealWithCTAActivityResult.
     */
    protected static final int CTA_RESULT_CODE_LOCAL_CHANGE = -3;

    static String getTag() {
        return TAG;
    }

    /**
     * Codes 0 and -3 turn analytics off and finish; code 1 turns it on and reports consent on a
     * background thread; any other code, such as a cancelled result, changes nothing.
     */
    protected void dealWithCTAActivityResult(int resultCode) {
        if (resultCode == CTA_RESULT_CODE_DISAGREE || resultCode == CTA_RESULT_CODE_LOCAL_CHANGE) {
            PrivacyAgreementHelper.setAnalyticsEnabled(getApplicationContext(), false);
            finish();
            return;
        }
        if (resultCode == CTA_RESULT_CODE_AGREE) {
            PrivacyAgreementHelper.setAnalyticsEnabled(getApplicationContext(), true);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The report runs off the main thread, and its returned number is only logged.
                    int b = PrivacyConsentStore.reportCtaAgree(BaseAcquireCtaActivity.this, PrivacyAgreementHelper.pageType, OaidProvider.getOptionalId(BaseAcquireCtaActivity.this));
                    Log.w(getTag(), "CTA open agree = " + b);
                }
            });
        }
    }

    protected boolean acquireCTAPermissionsForResult() {
        // International builds or a skip flag count as already agreed, so callers can carry on at
        // once.
        if (Build.IS_INTERNATIONAL_BUILD || AiGuardSettings.shouldSkipCta()) {
            return true;
        }
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE");
        intent.setPackage("com.miui.securitycenter");
        // The purpose text depends on whether ScuSupportManager reports support.
        intent.putExtra("all_purpose", ScuSupportManager.supported ? this.getString(R.string.all_purpose_desc_security_supported) : this.getString(R.string.all_purpose_desc));
        intent.putExtra("app_name", this.getString(R.string.disaster_app_name));
        intent.putExtra("agree_desc", this.getResources().getString(R.string.agree_desc));
        intent.putExtra("privacy_policy", PrivacyAgreementHelper.getPrivacyUrl());
        intent.putExtra("mandatory_permission", false);
        // Location is the single runtime permission group asked for, with one matching description
        // string at the same index.
        intent.putExtra("runtime_perm", new String[]{"android.permission-group.LOCATION"});
        String onceDescStr = this.getResources().getString(R.string.location_related_desc);
        intent.putExtra("runtime_perm_desc", new String[]{onceDescStr});
        // Request code 300 must match the check in onActivityResult.
        this.startActivityForResult(intent, 300);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through to the superclass only.
        if (requestCode == 300) {
            dealWithCTAActivityResult(resultCode);
        }
    }
}
