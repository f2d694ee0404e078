/*
 * Analytics helpers for risk detection. Each report method sends one fixed event name under the
 * risk_detection category as a count event through recordEvent. The exception is reportResult,
 * which goes through trackEvent. Most events come in set_ and ignore_ pairs, one per outcome for
 * each suggestion type.
 */
package app.risk;

import com.miui.analytics.AnalyticsUtil;

public abstract class RiskDetectionStats {
    private static void recordEvent(String event) {
        AnalyticsUtil.recordCountEvent("risk_detection", event);
    }

    public static void trackEvent(String key, String value) {
        // The event name is built from the category and key, and the key is also passed as the
        // parameter name for value.
        AnalyticsUtil.trackEvent(AnalyticsUtil.createEventName("risk_detection", key), key, value);
    }

    public static void reportHome() {
        recordEvent("home");
    }

    /**
     * For example, reportResult(3) tracks key result with the string value "3".
     */
    public static void reportResult(int i) {
        trackEvent("result", String.valueOf(i));
    }

    public static void reportAutoStart() {
        recordEvent("auto_start");
    }

    public static void reportStop() {
        recordEvent("stop");
    }

    public static void reportAppUninstall() {
        recordEvent("app_uninstall");
    }

    public static void reportSetObviDorUninstall() {
        recordEvent("set_risk_app_uninstall");
    }

    public static void reportIgnoreObviDorUninstall() {
        recordEvent("ignore_risk_app_uninstall");
    }

    public static void reportSetSensitivePermission() {
        recordEvent("set_sensitive_permission");
    }

    public static void reportIgnoreSensitivePermission() {
        recordEvent("ignore_sensitive_permission");
    }

    public static void reportSetDangerousPermission() {
        recordEvent("set_dangerous_permission");
    }

    public static void reportIgnoreDangerousPermission() {
        recordEvent("ignore_dangerous_permission");
    }

    public static void reportSetFileSafe() {
        recordEvent("set_file_safe");
    }

    public static void reportIgnoreFileSafe() {
        recordEvent("ignore_file_safe");
    }

    public static void reportSetThumbnailBlur() {
        recordEvent("set_thumbnail_blur");
    }

    public static void reportIgnoreThumbnailBlur() {
        recordEvent("ignore_thumbnail_blur");
    }

    public static void reportSetPhotoDeleteTip() {
        recordEvent("set_photo_delete_tip");
    }

    public static void reportIgnorePhotoDeleteTip() {
        recordEvent("ignore_photo_delete_tip");
    }

    public static void reportCacheClear() {
        recordEvent("cache_clear");
    }
}
