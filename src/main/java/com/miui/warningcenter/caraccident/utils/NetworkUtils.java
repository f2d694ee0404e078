/*
 * Both methods take the same two steps: HttpUtils.sign builds the signed parameters from the map
 * and salt, then HttpUtils sends them to the url by GET or POST and its string result is returned
 * unchanged.
 */
package com.miui.warningcenter.caraccident.utils;

import java.util.Map;

import app.device.HttpUtils;

/** Signed requests to the rescue service: the params carry their "sign" made with the salt. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String doGet(String url, Map<String, String> params, String salt) {
        return HttpUtils.get(url, HttpUtils.sign(params, salt), null);
    }

    public static String doPost(String url, Map<String, String> params, String salt) {
        return HttpUtils.post(url, HttpUtils.sign(params, salt), null);
    }
}
