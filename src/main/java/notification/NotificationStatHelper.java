/*
 * Sends one analytics event per call whose single parameter maps the flag to
 * "<package>_<actionId>", e.g. flag "click", package "pkg.a" and action 2 give "pkg.a_2".
 */
package notification;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class NotificationStatHelper {
    public static void trackNotificationStat(String flag, String packageName, int actionId) {
        Map<String, String> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append(packageName);
        builder.append("_");
        builder.append(actionId);
        params.put(flag, builder.toString());
        AnalyticsUtil.trackEvent("securitycenter_notification_stat", params);
    }
}
