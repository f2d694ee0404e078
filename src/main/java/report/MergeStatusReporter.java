/*
 * Holds one shared instance, reached through sender. Its send passes the given parameters to
 * AnalyticsUtil's app-management tracking under the event name merge_status.
 */
package report;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;

import java.util.Map;

/**
 * Sender of the app-management merge status report: the parameters go to the app-management
 * analytics group.
 */
public final class MergeStatusReporter {
    public static final MergeStatusReporter sender = new MergeStatusReporter();

    private MergeStatusReporter() {
    }

    public void send(Context context, Map<String, ?> params) {
        AnalyticsUtil.trackAppManEvent("merge_status", params);
    }
}
