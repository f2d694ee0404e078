/*
 * Thin wrappers around one shared Gson instance. Every method catches its exceptions and logs
 * them, returning null instead, so callers must treat null as either "no data" or "failed".
 */
package com.miui.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public abstract class GsonUtils {
    /**
     * A single instance shared by all callers, which getGson also exposes.
     */
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            Log.e("GsonUtils", "gsonString: ", e);
            return null;
        }
    }

    public static Object fromJson(String jsonString, Class clazz) {
        Object result = null;
        try {
            // Returns null when parsing fails, for example on malformed JSON or on a mismatch with
            // clazz.
            result = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GsonUtils", "parseJsonToBean: ", e);
        }
        return result;
    }

    public static Map jsonToMap(String str) {
        Map map = null;
        try {
            if (gson != null) {
                // The anonymous TypeToken subclass captures the full generic type Map<String,
                // String>, which a plain Class argument cannot express.
                map = (Map) gson.fromJson(str, new TypeToken<Map<String, String>>() {
                }.getType());
            }
        } catch (Exception e){
            Log.e("GsonUtils", "gsonToMaps: ", e);
        }
        return map;
    }

}
