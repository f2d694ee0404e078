package analytics.carsickness;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.DeviceFeatures;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsTracker {
    /**
     * The caller's entries go in after the device defaults, so a key in map overrides a default of
     * the same name.
     */
    private static Map mergeParams(String str, Map map) {
        Map params = DeviceFeatures.getInstance().buildEventParams(str);
        if (!(map == null || map.isEmpty())) {
            params.putAll(map);
        }
        return params;
    }

    /**
     * str selects the parameter set and str4 is the event name.
     */
    public static void trackEvent(String str, String str2, String str3, String str4) {
        Map hashMap = new HashMap();
        hashMap.put("ref", str2);
        hashMap.put("prompt_timing", str3);
        AnalyticsUtil.trackEventV2(str4, mergeParams(str, hashMap));
    }

    public static void trackExpose(String str) {
        Map hashMap = new HashMap();
        hashMap.put("ref", str);
        AnalyticsUtil.trackEventV2("expose", mergeParams("1127.1.0.1.40734", hashMap));
    }

    public static void trackClose(long j, String str) {
        Map hashMap = new HashMap();
        // Elapsed whole seconds, truncated. For example, 90500 ms gives 90.
        hashMap.put("duration", Long.valueOf((j - CarSicknessUtils.getFloatServiceStartTime()) / 1000));
        hashMap.put("close_type", str);
        AnalyticsUtil.trackEventV2("close", mergeParams("1127.0.0.0.40737", hashMap));
    }
}
