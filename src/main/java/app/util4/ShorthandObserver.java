/*
 * Watches the notes preference provider and, when a change names the floating-mode key, schedules
 * a re-read of that preference into ShorthandUtils' shared flag. The re-read runs as
 * ShorthandRefreshTask on the scheduler's light path, not on the main-looper handler that delivers
 * onChange.
 */
package app.util4;

import melveNo.TaskScheduler;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

class ShorthandObserver extends ContentObserver {
    ShorthandObserver(Handler handler) {
        super(handler);
    }

    public static void refreshStatus() {
        refreshShorthandStatus();
    }
    private static void refreshShorthandStatus() {
        boolean isEnabled = ShorthandUtils.queryShorthandStatus(Application.getAppContext());
        ShorthandUtils.setShorthandEnabled(isEnabled);
        Log.i("ShorthandUtils", "update shortHandStatus = " + ShorthandUtils.isShorthandEnabled());
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        try {
            if (uri != null) {
                // Only a uri carrying keys=pref_enable_float_mode triggers a refresh; a null uri
                // or other key is ignored, and exceptions are logged.
                String str_uri = uri.getQueryParameter("keys");
                if (TextUtils.equals(str_uri, "pref_enable_float_mode")) {
                    TaskScheduler.getInstance().runLight(new ShorthandRefreshTask());
                }
            }
        } catch (Exception e) {
            Log.e("ShorthandUtils", "onChange fail : ", e);
        }
    }
}
