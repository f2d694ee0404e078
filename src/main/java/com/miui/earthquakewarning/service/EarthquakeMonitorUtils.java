/*
 * Holds two static helpers. exitSleepMode broadcasts a wake request to a fixed package at most
 * once per ten minutes, keeping the last request time in app settings. uploadData signs a map of
 * form fields, POSTs it as a URL-encoded body and returns the response body as one string.
 * uploadData returns an empty string when the feature is not supported.
 */
package com.miui.earthquakewarning.service;

import app.device.HttpUtils;

import app.settings.AppSettingsPrefs;

import app.common.IoUtils;

import melveNo.AiGuardSettings;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class EarthquakeMonitorUtils {
    private static final String TAG = "EarthquakeMonitorUtils";
    /**
     * 18000 ms, applied separately to connecting and to reading.
     */
    private static final int TIME_OUT_MILLS = 18 * 1000;
    private static final String PACKAGE_NAME = "com.miui.powerkeeper";
    private static final String ACTION_REQUEST_WAKE = "com.miui.powerkeeper_request_wake";
    private static final int REASON_DESK_CLOCK = 1;//闹铃
    private static final String EXTRA_REASON = "reason";
    private static final String SP_EXIT_SLEEP_MODE_TIME = "EXIT_SLEEP_MODE_TIME";

    private EarthquakeMonitorUtils() {
    }

    private static void addLogData(String message) {
    }

    public static void exitSleepMode(Context context) {
        long time = AppSettingsPrefs.getLong(SP_EXIT_SLEEP_MODE_TIME, 0L);
        // Ten minutes is 600000 ms. If the last request was at 1000000 and now is 1500000, the
        // difference is 500000, so the method returns early.
        if (System.currentTimeMillis() - time < 10 * 60 * 1000) {
            //十分钟内已经拉起过了不再拉起
            return;
        }
        try {
            // The time is saved before the broadcast is sent, so even a failed broadcast holds off
            // further requests for ten minutes.
            AppSettingsPrefs.putLong(SP_EXIT_SLEEP_MODE_TIME, System.currentTimeMillis());
            final Intent intent = new Intent(ACTION_REQUEST_WAKE);
            intent.putExtra(EXTRA_REASON, REASON_DESK_CLOCK);
            intent.setPackage(PACKAGE_NAME);
            context.sendBroadcast(intent);
            Log.i(TAG, "request exit sleep mode");
            addLogData("exitSleepMode " + "time=" + System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(TAG, "exitSleepMode error: " + e.getMessage());
            addLogData("exitSleepMode error " + "time=" + System.currentTimeMillis());
        }
    }


    public static String uploadData(String url, Map<String, String> attrs) {
        DataOutputStream dataOutputStream = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader reader = null;
        StringBuilder builder = new StringBuilder();

        if (!AiGuardSettings.isSupported()) {
            return "";
        }
        try {
            // The map is replaced by the signed result, and that result is what gets encoded into
            // the request body.
            attrs = HttpUtils.sign(attrs, "YOUR_SIGN_SECRET");
            final URL uploadUrl = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) uploadUrl.openConnection();

            // 向服务器发出post请求
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.addRequestProperty("Connection", "Keep-Alive");

            // The body is the signed map rendered as a query string, converted to bytes with the
            // platform default charset.
            final byte[] postBytes = (attrs == null || attrs.size() <= 0) ? null : HttpUtils.buildQuery(attrs).getBytes();

            connection.setConnectTimeout(TIME_OUT_MILLS);
            connection.setReadTimeout(TIME_OUT_MILLS);

            // 往服务器写数据
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(postBytes);

            //200表示成功，服务器一般响应为200
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP Request is not success, Response code is " + connection.getResponseCode());
            }

            //以下代码为获得服务器回应的代码
            inputStream = connection.getInputStream();
            reader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);

            String tempLine;
            // readLine drops line terminators, so a multi-line response is returned joined with no
            // separators.
            while ((tempLine = bufferedReader.readLine()) != null) {
                builder.append(tempLine);
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadData exception: ", e);
        } finally {
            // The streams are closed whether the request succeeded or failed; the connection
            // itself is never explicitly disconnected.
            IoUtils.closeOutputStream(dataOutputStream);
            IoUtils.closeReader(bufferedReader);
            IoUtils.closeReader(reader);
            IoUtils.closeInputStream(inputStream);
        }
        return builder.toString();
    }
}
