/*
 * Static factories mapping the same four strings to a CustomEvent or to a BasicEvent from the
 * track.basic package.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.app.BaseEvent;

public class EventFactory {
    public static BaseEvent createCustomEvent(String appId,String eventName, String category,String content) {
        return new CustomEvent(appId,eventName,category,content);
    }

    public static BaseEvent createBasicEvent(String appId,String eventName,String category,String content) {
        return new com.xiaomi.onetrack.track.basic.BasicEvent(appId,eventName,category,content);
    }
}
