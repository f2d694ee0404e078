/*
 * IntentService delivers the intents one at a time on its worker thread, so passes never overlap.
 * The pending work lives in static flags on SandboxManager, which other callers share.
 */
package com.miui.permcenter.isolate;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.miui.common.utils.UserUtils;

/**
 * Runs the isolation work of SandboxManager off the main thread. Message 1 (start) keeps the
 * receiver in step with the isolation switch and marks every package for a check; message 2
 * (screen off) applies the pending check: each app of the current user gets the isolate op that
 * needsFileIsolation gives, and an app leaving isolation has its files recovered first.
 */
public class SandboxManagerService extends IntentService {
    public SandboxManagerService() {
        super("SandboxManagerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra gives id 0, which only refreshes the receiver.
        int msgId = intent == null ? 0 : intent.getIntExtra("extra_msg_id", 0);
        if (msgId == 1) {
            SandboxManager.updateAllPkg = true;
        } else if (msgId == 2 && (SandboxManager.updateAllPkg || SandboxManager.updateDisablePkg)) {
            SandboxManager.updateAllPkg = false;
            SandboxManager.updateDisablePkg = false;
            updatePackages();
        }
        SandboxManager.updateBroadcastReceiver();
    }

    private void updatePackages() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService("appops");
        for (PackageInfo info : getPackageManager().getInstalledPackages(4096)) {
            // Packages without application info, and core system ids below app id 10000, are never
            // touched.
            if (info.applicationInfo == null || UserUtils.getAppId(info.applicationInfo.uid) < 10000) {
                continue;
            }
            String packageName = info.packageName;
            int uid = info.applicationInfo.uid;
            boolean needed = SandboxManager.needsFileIsolation(this, info);
            boolean isolated = AppOpsManagerCompat.checkOp(appOpsManager, 10047, uid, packageName) == 1;
            // Only apps whose op disagrees with needsFileIsolation are changed.
            if (needed == isolated) {
                continue;
            }
            if (!needed) {
                // Recovery runs while the op still marks the app as isolated, before the op is
                // cleared.
                SandboxManager.recoverIsolateApp(packageName, uid, false, true);
            }
            SandboxManager.setIsolateAppOp(packageName, uid, needed);
        }
    }
}
