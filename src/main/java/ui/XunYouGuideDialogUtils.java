/*
 * Decides whether to show a new-user guide dialog and records each showing, keeping a show count
 * and a last-shown time in app settings. shouldShowDialog reads both values and
 * recordDialogDisplayed updates them, so the limits work only if callers record every showing.
 * Only type 1 is stored; any other type is logged and gets the default.
 */
package ui;

import android.util.Log;

import com.miui.soltezo.utils.TurboUtils;

import app.settings.AppSettingsPrefs;

public abstract class XunYouGuideDialogUtils {
    private static long getLastShowTime(int type, long def) {
        if (type != 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("getDialogPreviousTime - error type : ");
            sb.append(type);
            Log.e("XunYouGuideDialogUtils", sb.toString());
            return def;
        }
        return AppSettingsPrefs.getLong("gt_xunyou_new_user_dialog_last_show_time", def);
    }

    private static int getShowCount(int type, int def) {
        if (type != 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("getDialogShowCount - error type : ");
            sb.append(type);
            Log.e("XunYouGuideDialogUtils", sb.toString());
            return def;
        }
        return AppSettingsPrefs.getInt("gt_xunyou_new_user_dialog_show_count", def);
    }

    // Shown at most twice, and not again within 30 days of the last time
    public static boolean shouldShowDialog() {
        if (TurboUtils.isXunyouSpeedEnabled()) {
            return false;
        }
        long lastShowTime = getLastShowTime(1, -1);
        int showCount = getShowCount(1, 0);
        // Once a count of 2 is stored, the dialog never shows again, however much time has passed.
        if (showCount >= 2) {
            return false;
        }
        if (lastShowTime != -1) {
            // 2592000000 is 30 × 86,400,000 ms. The -1 default means no showing has been recorded,
            // so the first check returns true. If the clock is set back, the difference goes
            // negative and the result is false.
            return System.currentTimeMillis() - lastShowTime >= 2592000000L;
        }
        return true;
    }

    public static void recordDialogDisplayed(int dialogType) {
        if (dialogType == 1) {
            // The count is read with a default of 0, so the first call stores 1 and the second
            // stores 2, after which shouldShowDialog returns false.
            AppSettingsPrefs.putInt("gt_xunyou_new_user_dialog_show_count", getShowCount(dialogType, 0) + 1);
            AppSettingsPrefs.putLong("gt_xunyou_new_user_dialog_last_show_time", System.currentTimeMillis());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("recordDialogDisplayed : ");
        sb.append(dialogType);
        Log.i("XunYouGuideDialogUtils", sb.toString());
    }
}
