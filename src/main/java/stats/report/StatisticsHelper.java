/*
 * Builds one-line text records of app lock events and passes them to StatsLogger, but only when
 * logging is enabled. Each recorder passes a category, an action and a map to logTrackedEvent,
 * which writes them as category[action]{key:value,...}.
 */
package stats.report;

import java.util.Map;
import java.util.Set;

import collection.CollectionUtils2;
import statsutil.StatsLogger;

public abstract class StatisticsHelper {

    static void putStatusFlags(Map map) {
        // Flags are written as the strings "1" or "0", so the map stays String-valued for
        // logTrackedEvent.
        map.put("isFirst", String.valueOf(CollectionUtils2.isFirst() ? 1 : 0));
        map.put("isNew", String.valueOf(CollectionUtils2.isNew() ? 1 : 0));
    }

    /**
     * Every key and value must be a String, or the casts throw ClassCastException. For example,
     * recordPageView("main") logs applock[page_view]{page:main,}, with a comma after each entry.
     */
    static void logTrackedEvent(String categoryId, String actionId, Map map) {
        if (!StatsLogger.isLoggable()) {
            return;
        }
        StringBuilder sb = new StringBuilder(categoryId);
        sb.append("[");
        sb.append(actionId);
        sb.append("]");
        sb.append("{");
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            sb.append(key);
            sb.append(":");
            String value = (String) entry.getValue();
            sb.append(value);
            sb.append(",");
        }
        sb.append("}");
        StatsLogger.log(sb);
    }

    /** App lock events: an action on its screens, a page shown, an app it locked. */
    public static void recordAction(String action) {
        logTrackedEvent("applock", action, new java.util.HashMap());
    }

    public static void recordPageView(String page) {
        logTrackedEvent("applock", "page_view", java.util.Collections.singletonMap("page", page));
    }

    public static void recordPackage(String pkg) {
        logTrackedEvent("applock", "locked_app", java.util.Collections.singletonMap("pkg", pkg));
    }
}
