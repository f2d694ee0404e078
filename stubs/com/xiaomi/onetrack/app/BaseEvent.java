// Stand-in for the analytics SDK's event base class (BaseEvent), written from its callers in this tree.
package com.xiaomi.onetrack.app;

import org.json.JSONObject;

/** One analytics event: who sent it, what it is, when, and its content. */
public class BaseEvent {
    private String appId;
    private String category;
    private String eventName;
    private long timestamp;
    private JSONObject content;
    private int level;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventName() {
        return eventName;
    }
}
