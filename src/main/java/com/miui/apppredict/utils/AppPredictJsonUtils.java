/*
 * Turns a list of package names into a JSON array string, keeping list order, for AI-service
 * callers.
 */
package com.miui.apppredict.utils;

import org.json.JSONArray;

import java.util.List;

/**
 * Builds the JSON handed to AI-service callers.
 */
public abstract class AppPredictJsonUtils {
    /** The predicted package names, in rank order, as a JSON array; "[]" for none. */
    public static String buildAppListJson(List appList) {
        JSONArray array = new JSONArray();
        // A null list is skipped like an empty one.
        if (appList != null) {
            for (Object pkg : appList) {
                array.put(pkg);
            }
        }
        return array.toString();
    }
}
