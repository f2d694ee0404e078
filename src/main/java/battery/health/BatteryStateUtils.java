/*
 * Helpers for the power screens: locale-aware number and percent texts, screen-size checks,
 * feature flags with their defaults, two preferences, and an attempt to open a link. Layout and
 * preference reads go through the Application singleton, so they need no context.
 */
package battery.health;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

import app.power.BatteryInfoProvider;
import miui.util.FeatureParser;

/** Small helpers of the power screens: number and percent texts, layout choices, feature checks. */
public class BatteryStateUtils {
    private static final String TAG = "BatteryStateUtils";
    private static final String PREFS = "battery_state";

    /** The present battery level. */
    public static Object getValue() {
        return BatteryInfoProvider.getInstance().getLevel();
    }

    /** Writes value to a kernel node; returns whether it was written. */
    public static boolean writeFile(String path, String value, boolean append) {
        // Try-with-resources closes the stream on every path. With append false the file is
        // truncated first, and the text is encoded in the default charset. Any failure, such as a
        // missing path or denied access, gives false.
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(value.getBytes());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "writeFile " + path + ": " + e);
            return false;
        }
    }

    public static String formatPercent(Context context, int percent) {
        return formatPercent(percent);
    }

    public static String formatPercent(int percent) {
        // The percent format multiplies by 100, so the value is divided first: 85 becomes 0.85 and
        // shows as "85%" in English locales.
        return NumberFormat.getPercentInstance().format(percent / 100.0d);
    }

    public static String getPercentString(Context context, int percent) {
        return formatPercent(percent);
    }

    public static String formatValue(Context context, int value) {
        return NumberFormat.getInstance().format(value);
    }

    public static boolean checkLanguage(String language) {
        // True for every language but Chinese, null included.
        return !Locale.CHINESE.getLanguage().equals(language);
    }

    public static boolean isLargeLayout() {
        // Masking keeps only the size bits, so both large and xlarge screens count; the
        // Application's configuration is used, not an activity's.
        return (Application.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNewLayoutEnabled() {
        return isLargeLayout();
    }

    public static boolean isNightChargeSupported() {
        return FeatureParser.getBoolean("support_night_charge", false);
    }

    public static boolean isAutoTaskSupported() {
        // Unlike night charge, this flag and the next default to on when the device lists no
        // value.
        return FeatureParser.getBoolean("support_power_auto_task", true);
    }

    public static boolean isPowerOnOffSupported() {
        return FeatureParser.getBoolean("support_power_on_off", true);
    }

    /** The save-mode tip is shown until the user asks not to see it again. */
    public static boolean isSaveModeTipEnabled() {
        // Mode 0 is private, and both flags read true until something stores false.
        return Application.getInstance().getSharedPreferences(PREFS, 0).getBoolean("save_mode_tip", true);
    }

    public static boolean shouldShowPerformanceDialog() {
        return Application.getInstance().getSharedPreferences(PREFS, 0).getBoolean("performance_dialog", true);
    }

    public static void openUrl(Context context, String url, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A null or empty title is left out of the intent.
            if (title != null && !title.isEmpty()) {
                intent.putExtra(Intent.EXTRA_TITLE, title);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as no app to handle the link, is only logged.
            Log.w(TAG, "openUrl " + url + ": " + e);
        }
    }
}
