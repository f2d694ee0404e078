/*
 * Sends one analytics event with the sidebar Y, the package name and the app label. The label is
 * converted with String.valueOf, so a null label is sent as the text "null".
 */
package app.topapp;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Reports the app on top when the dock panel is shown, with the sidebar's Y position. */
public class TopAppReporter {

    public static void report(int sidebarY, String pkgName, CharSequence appLabel) {
        Map<String, Object> params = new HashMap<>();
        params.put("sidebar_y", sidebarY);
        params.put("pkg_name", pkgName);
        params.put("app_label", String.valueOf(appLabel));
        AnalyticsUtil.trackGameTurboEvent("panel_top_app", params);
    }
}
