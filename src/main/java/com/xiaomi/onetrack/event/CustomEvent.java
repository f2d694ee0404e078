/*
 * Builds a custom event from caller strings, parsing the content as JSON.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.app.BaseEvent;
import com.xiaomi.onetrack.config.PreferenceUtils;
import com.xiaomi.onetrack.util.LogUtil;

import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
    private static final String TAG = "CustomEvent";

    public CustomEvent(String appId,String eventName,String category,String content) {
        try {
            setAppId(appId);
            setCategory(category);
            setEventName(eventName);
            setTimestamp(System.currentTimeMillis());
            // Invalid JSON throws here and is only logged, so content and level stay unset while
            // id, category, name and timestamp are already set.
            JSONObject contentObj = new JSONObject(content);
            setContent(contentObj);
            //Add level to event
            int level = PreferenceUtils.getInstance().getEventConfigInt(appId, category, "level", 1);
            setLevel(level);

        } catch (Exception e) {
            LogUtil.error(TAG,"CustomEvent error:"+e.toString());
        }

    }

}
