/*
 * Sends simple HTTP requests, but only when the privacy check allows network access. sendPost
 * collects device and system details plus the given id, form-encodes them with encodeParams, and
 * writes them as the body through writeBody. It returns the response text only on HTTP 200, and
 * returns an empty string otherwise. sendGet only logs the status code. Both requests go through
 * openConnection, and debug logging of URLs, bodies and results depends on DebugFlags.secDebug.
 */
package app.cards;

import android.os.Build.VERSION;
import android.util.Log;

import flags.DebugFlags;

import com.miui.common.utils.PrivacySettingsUtils;
import com.miui.common.utils.SystemPropUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miui.os.Build;

/**
 * 网络工具类
 */
public abstract class NetworkHelper {

    /**
     * When params is null or empty, nothing is written and output stays disabled, so the request
     * has no body. This must run before getResponseCode, because output cannot be enabled or
     * written after the response has been requested.
     */
    private static void writeBody(HttpURLConnection connection, Map<String, String> params)
            throws IOException {
        byte[] body = null;
        if (params != null && params.size() > 0) {
            String encbody = NetworkHelper.encodeParams(params);
            if (DebugFlags.secDebug) {
                Log.d(TAG, "post body : " + encbody);
            }
            body = encbody.getBytes();
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * Builds a new map on each call with eleven entries. The device type is "1" on tablets and "0"
     * otherwise.
     */
    private static Map<String, String> buildDeviceParams(String gpId) {
        Map<String, String> params = new HashMap<>();
        params.put("gpId", gpId);
        params.put("lo", Build.getRegion());
        params.put("la", Locale.getDefault().toString());
        params.put("os", VERSION.INCREMENTAL);
        params.put("cpuArchitecture", Build.CPU_ABI);
        params.put("sdk", String.valueOf(VERSION.SDK_INT));
        params.put("androidVersion", VERSION.RELEASE);
        // The two system properties fall back to "unknown" when unset.
        params.put("miuiBigVersionName", SystemPropUtils.get("ro.miui.ui.version.name", "unknown"));
        params.put("miuiBigVersionCode", SystemPropUtils.get("ro.miui.ui.version.code", "unknown"));
        params.put("deviceType", Build.IS_TABLET ? "1" : "0");
        return params;
    }

    private static final String TAG = "NetworkHelper";

    /**
     * Joins the entries as key=value pairs separated by '&', with both sides URL-encoded as UTF-8.
     * For example, {"a b": "x&y"} becomes "a+b=x%26y". Pair order follows the map's iteration
     * order, and an empty map gives "".
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean firstParam = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!firstParam) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                firstParam = false;
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encodedParams, uee);
        }
    }

    /**
     * This is fire-and-forget. It returns silently when network access is not allowed, never reads
     * the body, and logs failures instead of throwing them.
     */
    public static void sendGet(String url) {
        if (!PrivacySettingsUtils.isAllowConnectNetwork()) {
            return;
        }
        try {
            HttpURLConnection connection = openConnection(new URL(url));
            connection.setRequestMethod("GET");
            // Requesting the status code is what actually sends the request.
            int responseCode = connection.getResponseCode();
            if (DebugFlags.secDebug) {
                Log.d(TAG, "get url ： " + url + "responseCode :  " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "get failed: ", e);
        }
    }

    /**
     * Sets 15000 ms connect and read timeouts, turns off caching and enables input. Callers set
     * the method and write any body afterwards.
     */
    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * An empty string comes back in three cases: network access is disallowed, the status is not
     * 200, or any exception occurs. Callers cannot tell these cases apart.
     */
    public static String sendPost(String url, String gpId) {
        if (!PrivacySettingsUtils.isAllowConnectNetwork()) {
            return "";
        }
        if (DebugFlags.secDebug) {
            Log.d(TAG, "url :  " + url);
        }
        try {
            Map<String, String> params = buildDeviceParams(gpId);
            HttpURLConnection connection = openConnection(new URL(url));
            connection.setRequestMethod("POST");
            writeBody(connection, params);
            int responseCode = connection.getResponseCode();
            if (DebugFlags.secDebug) {
                Log.d(TAG, "responseCode :  " + responseCode);
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                // Reads 4096-byte chunks until read returns -1 at end of stream, keeping the whole
                // body in memory.
                byte[] buff = new byte[4096];
                int len;
                while ((len = in.read(buff)) != -1) {
                    bout.write(buff, 0, len);
                }
                // The bytes are decoded with the platform default charset.
                String received = bout.toString();
                if (DebugFlags.secDebug) {
                    Log.d(TAG, "request result  : " + received);
                }
                return received;
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.e(TAG, "post failed: ", e);
            return "";
        }
    }

}
