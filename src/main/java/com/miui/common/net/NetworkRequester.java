/*
 * Copies the parameter list into an ordered map and passes it, with the URL, key and tag, to
 * HttpUtils.request, logging the request name first.
 */
package com.miui.common.net;

import android.util.Log;

import app.device.HttpUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Posts a named request's parameters, signed with the app key, and returns the answer (null on failure). */
public abstract class NetworkRequester {
    public static String request(String name, String url, String appKey, List<NameValuePair> params, Object tag) {
        // Insertion order keeps the parameters in list order. A repeated name keeps its first
        // position but takes the last value.
        Map<String, String> map = new LinkedHashMap<>();
        for (NameValuePair pair : params) {
            map.put(pair.name, pair.value);
        }
        Log.i("NetworkRequester", "request " + name);
        return HttpUtils.request(map, url, appKey, tag);
    }
}
