/*
 * Builds analytics events for XSOF checks. Each tracking method fills a map with the tip code
 * looked up by event key, the package name and optional result fields, then sends it through
 * AnalyticsUtil.trackXSOFEvents under that same key. getResultKey maps a numeric check type to its
 * result event key, and getResultMessage turns the type, its raw info string and an error code
 * into result text, so together they supply both arguments that trackXSOFResult needs besides the
 * package. The tip table is filled once in the static block and only read afterwards.
 */
package app.ixnelin.util;

import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class XsofTrackUtils {
    /**
     * Maps each event key to its tip code; a key absent here puts a null tip into the event map,
     * since HashMap accepts null values.
     */
    private static final Map tipMessages = new HashMap();

    static {
        tipMessages.put("xsof_app_auth", "1392.0.0.0.34162");
        tipMessages.put("xsof_device_trust", "1392.0.0.0.34167");
        tipMessages.put("xsof_device_trust_result", "1392.0.0.0.34210");
        tipMessages.put("xsof_simulated_touch", "1392.0.0.0.34168");
        tipMessages.put("xsof_simulated_touch_result", "1392.0.0.0.34213");
        tipMessages.put("xsof_risk_app", "1392.0.0.0.34182");
        tipMessages.put("xsof_risk_app_result", "1392.0.0.0.34214");
        tipMessages.put("xsof_fraud_detection_current", "1392.0.0.0.47205");
        tipMessages.put("xsof_fraud_detection_current_result", "1392.0.0.0.47206");
        tipMessages.put("xsof_fraud_detection_past", "1392.0.0.0.47207");
        tipMessages.put("xsof_fraud_detection_past_result", "1392.0.0.0.47208");
        tipMessages.put("xsof_fraud_detection_duration", "1392.0.0.0.47209");
        tipMessages.put("xsof_fraud_detection_duration_result", "1392.0.0.0.47210");
        tipMessages.put("xsof_fraud_detection_score", "1392.0.0.0.47211");
        tipMessages.put("xsof_fraud_detection_score_result", "1392.0.0.0.47212");
    }

    /**
     * Result keys exist only for types 10 to 16; any other type yields "", which has no entry in
     * tipMessages.
     */
    public static String getResultKey(int type) {
        switch (type) {
            case 10:
                return "xsof_device_trust_result";
            case 11:
                return "xsof_risk_app_result";
            case 12:
                return "xsof_simulated_touch_result";
            case 13:
                return "xsof_fraud_detection_current_result";
            case 14:
                return "xsof_fraud_detection_past_result";
            case 15:
                return "xsof_fraud_detection_duration_result";
            case 16:
                return "xsof_fraud_detection_score_result";
            default:
                return "";
        }
    }

    public static String getResultMessage(int type, String info, int code) {
        // A nonzero code short-circuits: the message is the code as decimal text, e.g. code -3
        // gives "-3", and info is ignored.
        if (code != 0) {
            return String.valueOf(code);
        }
        String msg = "";
        // Types 10 and 13 to 16 report a fixed success text, 11 and 12 derive the message from
        // info, and any other type leaves the empty string.
        switch (type) {
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
                msg = "成功";
                break;
            case 11:
                msg = getObviDorCount(info);
                break;
            case 12:
                msg = getSimulatedResult(info);
                break;
        }
        return msg;
    }

    /**
     * Counts entries of a JSON array: info "[{},{}]" gives "2", while null info or text that is
     * not a JSON array gives "-1".
     */
    private static String getObviDorCount(String info) {
        int count = -1;
        if (info != null) {
            try {
                JSONArray array = new JSONArray(info);
                count = array.length();
            } catch (Exception e) {
                count = -1;
                Log.d("XSOFTrackUtils", "getObviDorCount: " + e);
            }
        }
        return String.valueOf(count);
    }

    /**
     * Reads the "result" member of a JSON object; null info or unparseable text gives "", and
     * optString also returns "" when the member is missing.
     */
    private static String getSimulatedResult(String info) {
        String res = "";
        if (info != null) {
            try {
                JSONObject obj = new JSONObject(info);
                return obj.optString("result");
            } catch (Exception e) {
                Log.d("XSOFTrackUtils", "getSimulatedResultForTrack: " + e);
                return res;
            }
        }
        return res;
    }

    /**
     * Sends the full event shape with auth type, result and code; the code is boxed as an Integer,
     * so the map carries a number rather than text.
     */
    public static void trackXSOFEvent(String key, String packageName, String appAuthType, String result, int code) {
        Map map = new HashMap();
        map.put("tip", tipMessages.get(key));
        map.put("package", packageName);
        map.put("app_auth_type", appAuthType);
        map.put("result", result);
        map.put("code", Integer.valueOf(code));
        AnalyticsUtil.trackXSOFEvents(key, map);
    }

    /**
     * Sends only the tip and package, then writes a debug log line naming the key and package.
     */
    public static void trackXSOFQuery(String key, String packageName) {
        Map map = new HashMap();
        map.put("tip", tipMessages.get(key));
        map.put("package", packageName);
        AnalyticsUtil.trackXSOFEvents(key, map);
        Logger.debug("XSOFTrackUtils", "trackXSOFQuery: " + key + ", packageName: " + packageName);
    }

    /**
     * Result events carry tip, package and message but no code or auth type.
     */
    public static void trackXSOFResult(String key, String packageName, String message) {
        Map map = new HashMap();
        map.put("tip", tipMessages.get(key));
        map.put("package", packageName);
        map.put("result", message);
        AnalyticsUtil.trackXSOFEvents(key, map);
        Logger.debug("XSOFTrackUtils", "trackXSOFResult: " + key + ", packageName: " + packageName + ", result: " + message);
    }
}
