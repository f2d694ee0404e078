// Stand-in for the analytics SDK's tracker core (BaseOneTrackImp), written from its callers in this tree.
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.app.AppInfo;
import com.xiaomi.onetrack.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** One app's tracker. Events it sends are only logged: nothing is uploaded. */
public class BaseOneTrackImp {
    /** Sends a built event on; here it is logged and dropped. */
    public static class EventSender {
        public void send(String eventName, JSONObject data) {
            LogUtil.debug("BaseOneTrackImp", "not sent: " + eventName + " " + data);
        }
    }

    final Configuration config;
    final AppInfo appInfo = new AppInfo();
    CrashAnalyzer crashAnalyzer;
    private final EventSender eventSender = new EventSender();
    private volatile boolean closed;

    public BaseOneTrackImp(Configuration config) {
        this.config = config;
    }

    public boolean isClosed() {
        return closed;
    }

    EventSender getEventSender() {
        return eventSender;
    }

    JSONObject buildParams(Map<String, Object> params) throws JSONException {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        }
        return json;
    }

    static void trackError(EventSender sender, Configuration config, AppInfo appInfo, String eventName, String type, String reason) {
        try {
            sender.send(eventName, new JSONObject().put("appId", config.getAppId()).put("type", type).put("reason", reason));
        } catch (JSONException e) {
            LogUtil.error("BaseOneTrackImp", "trackError error: " + e);
        }
    }
}
