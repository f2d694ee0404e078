// Stand-in for the analytics SDK's EventBuilder, written from its callers in this tree.
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.app.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

class EventBuilder {
    /** The crash report event as one JSON object. */
    static JSONObject build(String errorMessage, String stackTrace, String crashType, String processName, String versionName, long timestamp, Configuration config, JSONObject params, AppInfo appInfo, boolean custom) throws JSONException {
        return new JSONObject()
                .put("appId", config.getAppId())
                .put("package", AppInfo.getPackageName())
                .put("crash_type", crashType)
                .put("error_message", errorMessage)
                .put("stack_trace", stackTrace)
                .put("process", processName)
                .put("version", versionName)
                .put("timestamp", timestamp)
                .put("custom", custom)
                .put("params", params);
    }
}
