/*
 * Refreshes ShorthandUtils' shared flag when the notes package's data is cleared. A matching
 * broadcast schedules ShorthandRefreshTaskSecond, which calls back into refreshStatus to query the
 * provider and store the result.
 */
package app.util4;

import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

class ShorthandReceiver extends BroadcastReceiver {
    public static void refreshStatus() {
        refreshShorthandStatus();
    }

    private static void refreshShorthandStatus() {
        boolean isEnabled = ShorthandUtils.queryShorthandStatus(Application.getAppContext());
        ShorthandUtils.setShorthandEnabled(isEnabled);
        Log.i("ShorthandUtils", "ACTION_PACKAGE_DATA_CLEARED shortHandStatus = " + ShorthandUtils.isShorthandEnabled());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        // A package broadcast's data is a package: uri whose scheme-specific part is the package
        // name; intents without data are ignored.
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction()) && TextUtils.equals(pkg, "com.miui.notes")) {
            TaskScheduler.getInstance().runLight(new ShorthandRefreshTaskSecond());
        }

    }
}
