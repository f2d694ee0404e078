/*
 * Handles the device-setup-finished broadcast: it reports input method usage on non-international
 * builds only, then posts a security protection task on every build.
 */
package com.miui.securityadd.input;

import app.dns.SecurityProtectionUtils;

import app.inputmethod.ImeUsageReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import miui.os.Build;

public class ProvisionCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && TextUtils.equals("android.provision.action.PROVISION_COMPLETE", intent.getAction())) {
            if (!Build.IS_INTERNATIONAL_BUILD) {
                ImeUsageReporter.reportUsage(context);
            }
            SecurityProtectionUtils.postSecurityTask(context);
        }
    }
}
