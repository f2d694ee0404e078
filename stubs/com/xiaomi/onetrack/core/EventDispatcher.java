// Stand-in for the analytics SDK's EventDispatcher, written from its callers in this tree.
package com.xiaomi.onetrack.core;

import android.content.Context;

import com.xiaomi.onetrack.app.BaseEvent;
import com.xiaomi.onetrack.util.LogUtil;

/** Hands events on for upload. Nothing is uploaded here: each event is logged and dropped. */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static void init(Context context) {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(BaseEvent event, boolean save) {
        if (event != null) {
            LogUtil.debug("EventDispatcher", "not sent: " + event.getAppId() + " " + event.getEventName() + (save ? " (save)" : ""));
        }
    }
}
