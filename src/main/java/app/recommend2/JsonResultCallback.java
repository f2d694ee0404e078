/*
 * Callback taking input, prediction and result JSON objects, used by trainAsync and trainWithPlan.
 */
package app.recommend2;

import org.json.JSONObject;

/**
 * 结果回调接口
 */
public interface JsonResultCallback {
    void onResult(JSONObject input, JSONObject predict, JSONObject result);
}
