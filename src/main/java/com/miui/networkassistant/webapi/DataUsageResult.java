/*
 * Holds the fields of one data-usage response, read once from the server's JSON object by a
 * package-private constructor, so only webapi code creates it. Only success and operator are
 * exposed; toString prints every field for logs.
 */
package com.miui.networkassistant.webapi;

import org.json.JSONObject;

/**
 * The data-usage query's answer: return code, operator and the plan's total and left flow.
 */
public class DataUsageResult {
    private final String mCode;
    private final String mDesc;
    private final String mOperator;
    private final long mTotalFlow;
    private final long mLeftFlow;

    DataUsageResult(JSONObject json) {
        mCode = json.optString(Constants.JSON_KEY_RET_CODE);
        mDesc = json.optString(Constants.JSON_KEY_RET_DESC);
        mOperator = json.optString(Constants.JSON_KEY_RET_SP);
        // optLong gives -1 when a flow key is absent or not numeric, which keeps a missing value
        // apart from a real zero.
        mTotalFlow = json.optLong(Constants.JSON_KEY_RET_TOTALFLOW, -1);
        mLeftFlow = json.optLong(Constants.JSON_KEY_RET_LEFTFLOW, -1);
    }

    public boolean isSuccess() {
        // Compares the return code exactly with the success code; no other field affects the
        // result.
        return Constants.RETURN_CODE_OK.equals(mCode);
    }

    public String getOperator() {
        return mOperator;
    }

    @Override
    public String toString() {
        return "DataUsageResult{code=" + mCode + ", desc=" + mDesc + ", operator=" + mOperator + ", total=" + mTotalFlow + ", left=" + mLeftFlow + "}";
    }
}
