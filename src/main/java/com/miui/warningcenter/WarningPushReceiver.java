/*
 * Parses "content" first and drops the push if it is not a JSON object. It then routes by topic
 * before looking at payload keys, so a payload on a disaster topic is never checked for smart-home
 * keys. A push that matches neither route is ignored without logging.
 */
package com.miui.warningcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.WarningCenterDisasterManager;
import com.miui.warningcenter.mijia.WarningCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a pushed warning (extras "topic" and "content", the payload's JSON) to its manager:
 * payloads on the disaster topics ("12379W_" + area hash + level, which
 * WarningCenterDisasterService subscribes) go to the disaster manager, as an accurate warning
 * when they carry the "info" object, else as a region warning; payloads carrying "warning",
 * "warning_p0" or "cancelWarning" are smart-home warnings.
 */
public class WarningPushReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String TAG = "WarningPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String topic = intent.getStringExtra("topic");
        JSONObject content;
        try {
            // A missing extra becomes the text "null" through String.valueOf. That parses as a
            // JSON null, not an object, so it throws and takes the not-a-warning path.
            content = new JSONObject(String.valueOf(intent.getStringExtra("content")));
        } catch (JSONException e) {
            Log.w(TAG, "not a warning: " + topic);
            return;
        }
        // A null topic skips straight to the key checks below.
        if (topic != null && topic.startsWith("12379W_")) {
            // optJSONObject also returns null when "info" is present but not an object, so "info":
            // "text" is handled as a region warning.
            if (content.optJSONObject("info") != null) {
                WarningCenterDisasterManager.getInstance().parseAccurateWarningData(context, content);
            } else {
                WarningCenterDisasterManager.getInstance().parseQuake(context, content);
            }
        } else if (content.has("warning") || content.has("warning_p0") || content.has("cancelWarning")) {
            WarningCenterManager.getInstance().handlePush(context, content);
        }
    }
}
