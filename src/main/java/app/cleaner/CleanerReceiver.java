/*
 * Logs every broadcast it receives, then reacts only to the MIUI_CLD_PROCESSED_DONE action
 * carrying a frag_level extra of exactly 1. In that case it builds the POWER_ACCELERATION intent
 * aimed at the package CleanerUtils reports, checks with CleanerUtils that the service can be
 * started, and starts it.
 */
package app.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;


public class CleanerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("receive intent:");
        builder.append(intent);
        Log.i("DCLReceiver", builder.toString());
        if (!TextUtils.equals(intent.getAction(), "miui.intent.action.MIUI_CLD_PROCESSED_DONE")) {
            return;
        }
        // A missing frag_level reads as -1, so it returns just as it does for any level other than
        // 1.
        if (intent.getIntExtra("frag_level", -1) != 1) {
            return;
        }

        Intent toStart = new Intent("com.miui.cleaner.POWER_ACCELERATION");
        // setPackage limits resolution of the action to that one package.
        toStart.setPackage(CleanerUtils.getCleanerPackage(context));
        if (!CleanerUtils.isServiceAvailable(context, toStart)) {
            return;
        }

        // On API 26 and above the start goes through startForegroundService, and startService is
        // used only below 26. Any exception is logged and not rethrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(toStart);
                return;
            }
            context.startService(toStart);
        }
        catch (Exception e) {
            StringBuilder builder3 = new StringBuilder();
            builder3.append("start service error:");
            builder3.append(e.getMessage());
            Log.i("DCLReceiver", builder3.toString());
        }
    }
}
