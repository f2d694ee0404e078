// Stand-in for the analytics SDK's CrashAnalysis, written from its callers in this tree.
package com.xiaomi.onetrack;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xiaomi.onetrack.api.BaseOneTrackImp;

/** Whether the device's own crash analysis service is there to collect crashes. */
public class CrashAnalysis {
    private final Context context;

    private CrashAnalysis(Context context) {
        this.context = context;
    }

    public static CrashAnalysis getInstance(Context context, BaseOneTrackImp tracker) {
        return new CrashAnalysis(context);
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.miui.analytics", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
