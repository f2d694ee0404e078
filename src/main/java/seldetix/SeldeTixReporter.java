/*
 * Copies the five string fields of a result into a map and sends them as a single analytics event
 * named wlan_speed_measure; a null result sends nothing.
 */
package seldetix;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SeldeTixReporter {
    public static void report(SeldeTixResult result) {
        if (result == null) {
            return;
        }
        Map map = new HashMap();
        map.put("timeBefore", result.timeBefore);
        map.put("resultBefore", result.resultBefore);
        map.put("timeAfter", result.timeAfter);
        map.put("resultAfter", result.resultAfter);
        map.put("ratio", result.ratio);
        AnalyticsUtil.trackGameTurboEvent("wlan_speed_measure", map);
    }
}
