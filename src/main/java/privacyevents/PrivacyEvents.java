/*
 * Sends one analytics event, privacy_apps_protect, with the package name as its package_name
 * value.
 */
package privacyevents;

import com.miui.analytics.AnalyticsUtil;

/** The privacy apps' analytics events. */
public final class PrivacyEvents {
    private PrivacyEvents() {
    }

    public static void onAppProtected(String packageName) {
        AnalyticsUtil.trackEvent("privacy_apps_protect", "package_name", packageName);
    }
}
