// Stand-in for the analytics SDK's BasicEvent, written from its callers in this tree.
package com.xiaomi.onetrack.track.basic;

import com.xiaomi.onetrack.app.BaseEvent;
import com.xiaomi.onetrack.util.LogUtil;

import org.json.JSONObject;

/** An event saved as given: content must be JSON, and the level stays at its default. */
public class BasicEvent extends BaseEvent {
    public BasicEvent(String appId, String eventName, String category, String content) {
        setAppId(appId);
        setCategory(category);
        setEventName(eventName);
        setTimestamp(System.currentTimeMillis());
        try {
            setContent(new JSONObject(content));
        } catch (Exception e) {
            LogUtil.error("BasicEvent", "BasicEvent error:" + e);
        }
    }
}
