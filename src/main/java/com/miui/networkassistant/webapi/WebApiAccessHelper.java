/*
 * Sends requests to the network assistant's web API and turns the JSON replies into result
 * objects. queryDataUsage puts the SIM's identity and the month's usage into a parameter map and
 * posts it through HttpUtils. It then waits for the response string on the caller's thread.
 */
package com.miui.networkassistant.webapi;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.device.HttpUtils;

/**
 * Calls to the network assistant's web API.
 */
public class WebApiAccessHelper {
    private static final String TAG = "WebApiAccessHelper";

    /** Asks the flow server about the SIM's plan; null when the server gives no usable answer. */
    public static DataUsageResult queryDataUsage(String imsi, String city, String phoneNumber, String operator, long monthUsed, String iccid) {
        // The keys come from Constants and must match the names the flow server reads; HashMap
        // keeps no order.
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.JSON_KEY_APP_IMSI, imsi);
        params.put(Constants.JSON_KEY_APP_CITY, city);
        params.put(Constants.JSON_KEY_APP_PHONENUM, phoneNumber);
        params.put(Constants.JSON_KEY_APP_OPERTYPE, operator);
        // monthUsed goes into the map as a boxed long, not as text.
        params.put(Constants.JSON_KEY_MONTH_DATA_USED, monthUsed);
        params.put(Constants.JSON_KEY_APP_ICCID, iccid);
        String response = HttpUtils.post(Constants.URL_FLOW_QUERY_DATAUSAGE, params, "query_data_usage");
        // A null response from HttpUtils.post is passed on as null without logging.
        if (response == null) {
            return null;
        }
        try {
            return new DataUsageResult(new JSONObject(response));
        } catch (Exception e) {
            Log.w(TAG, "queryDataUsage", e);
            return null;
        }
    }
}
