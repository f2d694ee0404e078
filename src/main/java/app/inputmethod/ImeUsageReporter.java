/*
 * Sends two analytics events. ime_usage carries the current input method together with the use
 * count and use time taken from ImeUsageRecord. ime_provision carries the input method info alone.
 */
package app.inputmethod;

import android.content.Context;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Reports input method use to the app's analytics: the input method, how often and how long it was used. */
public abstract class ImeUsageReporter {
    /** The use counted so far. */
    public static void report(Context context) {
        ImeUsageRecord record = ImeUsageRecord.getInstance(context);
        reportUsage(context, record.getUsedCount(), record.getUsedTime(), ImeHelper.getImeInfo(context));
    }

    /** The input method the device starts with, once setup is done. */
    public static void reportUsage(Context context) {
        AnalyticsUtil.trackEvent("ime_provision", "ime_info", ImeHelper.getImeInfo(context));
    }

    /**
     * The values go into a map keyed by the event's parameter names, so the event carries three
     * named values, with the count and time boxed.
     */
    public static void reportUsage(Context context, int usedCount, long usedTime, String imeInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("ime_info", imeInfo);
        params.put("used_count", usedCount);
        params.put("used_time", usedTime);
        AnalyticsUtil.trackEvent("ime_usage", params);
    }
}
