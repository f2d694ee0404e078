/*
 * Forwards a launch to a cleanup screen, but only after checking that the launching package holds
 * the internal-API permission or shares this app's signature. The target action comes from the
 * cleanMasterAction extra and falls back to GARBAGE_CLEANUP, and all extras of the incoming intent
 * are copied across. International builds send the intent to the package CleanerUtils reports and
 * log launch failures. Other builds send it to com.miui.cleanmaster through ActivityStarter. A
 * trusted launch finishes this activity right after forwarding.
 */
package com.miui.cleanmaster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;


import miui.os.Build;

import app.cleaner.ActivityStarter;
import app.cleaner.CleanerUtils;

public class CleanerInstallActivity extends Activity {

    private void startCleanMasterAction(String cleanMasterAction) {
        // A null or empty action falls back to the generic cleanup action.
        if (TextUtils.isEmpty(cleanMasterAction)) {
            cleanMasterAction = "miui.intent.action.GARBAGE_CLEANUP";
        }

        Intent intent = new Intent(cleanMasterAction);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            intent.putExtras(extras);
        }

        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and drops the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.miui.cleanmaster");
        ActivityStarter.startActivity(this, intent, true);
    }

    private void startGlobalAction(String cleanMasterAction) {
        // Any launch exception, such as no matching activity in the reported package, is logged
        // here rather than propagated.
        try {
            if (TextUtils.isEmpty(cleanMasterAction)) {
                cleanMasterAction = "miui.intent.action.GARBAGE_CLEANUP";
            }

            Intent intent = new Intent(cleanMasterAction);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(CleanerUtils.getCleanerPackage(this));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("CleanerInstallActivity", "handleActionOnGlobal: ", e);
        }
    }

    // 持有内部 API 权限或与本应用签名一致的包才被信任
    public boolean isSignatureTrusted() {
        // This is the caller's package, and both checks below compare against it.
        String packageName = getLaunchedFromPackage();
        PackageManager packageManager = getPackageManager();
        boolean isSignatureCheckError = false;
        try {
            // A result of 0 is PERMISSION_GRANTED, and the permission alone is enough. The flag
            // keeps its false default if a check throws, so an error counts as untrusted.
            isSignatureCheckError = packageManager.checkPermission("miui.permission.USE_INTERNAL_GENERAL_API", packageName) == 0;
            if (isSignatureCheckError) {
                return isSignatureCheckError;
            }
            // 0 is SIGNATURE_MATCH, meaning the caller is signed with the same certificates as
            // this app.
            return packageManager.checkSignatures(getPackageName(), packageName) == 0;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkSignatures error ");
            sb.append(e);
            Log.e("CleanerInstallActivity", sb.toString());
        }
        return isSignatureCheckError;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An untrusted launch returns here without forwarding anything.
        if (!isSignatureTrusted()) {
            return;
        }
        String stringExtra = getIntent().getStringExtra("cleanMasterAction");
        if (Build.IS_INTERNATIONAL_BUILD) {
            startGlobalAction(stringExtra);
        } else {
            startCleanMasterAction(stringExtra);
        }
        // Finishing right after the launch keeps this activity out of the back stack.
        finish();
    }

}
