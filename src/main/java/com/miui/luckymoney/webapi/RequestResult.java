/*
 * Parses a JSON response and records whether an object was found to hand to subclasses. The string
 * constructor calls parseJson immediately, which stores the text, walks to data[0].productData and
 * passes that object to doParseJson.
 */
package com.miui.luckymoney.webapi;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResult {

    protected boolean DEBUG = false;

    private static final String TAG = "RequestResult";

    protected boolean isSuccess;

    protected String mJsonStr;

    public RequestResult() { }

    public RequestResult(String jsonStr) {
        mJsonStr = jsonStr;
        parseJson(jsonStr);
    }

    protected void doParseJson(JSONObject data) { }

    public String getJson() {
        return mJsonStr;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean parseJson(String json) {
        // Null or empty input fails without replacing mJsonStr.
        if (TextUtils.isEmpty(json)) {
            isSuccess = false;
            return false;
        }

        mJsonStr = json;
        if (DEBUG) {
            Log.d(TAG, json);
        }

        JSONObject productData = null;
        JSONObject rootJsonObj = null;
        JSONObject baseData = null;
        try {
            rootJsonObj = new JSONObject(json);
            // A missing key, a non-array value or an empty array throws here.
            baseData = rootJsonObj.getJSONArray("data").getJSONObject(0);
            productData = baseData.getJSONObject("productData");
        } catch (JSONException e) {
            isSuccess = false;
            Log.d(TAG, "parse json failed :", e);
            // Fall back to the deepest object parsed before the failure.
            productData = baseData != null ? baseData : rootJsonObj;
        }

        // Null only when the root text itself failed to parse; otherwise the catch fallback is
        // non-null, so isSuccess ends true despite being cleared there.
        if (productData == null) {
            isSuccess = false;
            return false;
        }

        isSuccess = true;
        doParseJson(productData);
        return true;
    }


    public String toJson() {
        return null;
    }
}
