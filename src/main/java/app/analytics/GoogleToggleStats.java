/*
 * Records SystemFeatureUtils' toggle total as a numeric analytics event, but only for user 0 and
 * only while SystemFeatureUtils.enabled is set.
 */
package app.analytics;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.UserUtils;

import app.googlebase.SystemFeatureUtils;

public abstract class GoogleToggleStats {
    public static void reportToggleStats(Context context) {
        if (UserUtils.getCurrentUserId() == 0 && SystemFeatureUtils.enabled) {
            AnalyticsUtil.recordNumericEvent("googlebase", "google_toggle_total", SystemFeatureUtils.getToggleTotal(context));
        }
    }
}
