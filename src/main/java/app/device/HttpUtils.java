/*
 * Every public request method funnels into execute, which opens one connection per call, blocks
 * the calling thread until the response is read, and always disconnects. GET overloads append the
 * parameters to the URL, form POSTs send the same sorted, encoded string as the body, and JSON
 * POSTs send a raw string. Signed requests copy the parameters and add a sign entry before
 * posting. Only an HTTP 200 yields a body; every other outcome is logged with the tag and gives
 * null.
 */
package app.device;

import android.net.Uri;
import android.util.Log;

import com.miui.common.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import miui.os.Build;

/**
 * Plain HTTP calls for the app's server requests: GET with the params as query, POST with the
 * params as a form body. A failed call logs and returns null. The tag only names the request in
 * the log.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT_MS = 10000;

    public static final String deviceName = android.os.Build.DEVICE;

    /** "k1=v1&k2=v2", keys sorted, values URL-encoded. */
    public static String buildQuery(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The TreeMap sorts by key so the string is stable, and it rejects a null key; null
            // values become "null". {b=2, a="x y"} gives "a=x%20y&b=2".
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
        }
        return sb.toString();
    }

    /** The url with the params as its query. */
    public static String buildQuery(Map<String, ?> params, String url, Object tag) {
        String query = buildQuery(params);
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /** MD5 over the sorted, unencoded "k=v&..." string followed by the secret. */
    public static String getParamsSignature(Map<String, ?> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // Unlike buildQuery, params must not be null here. Values are not encoded: {b=2, a=1} with
        // secret "s" hashes "a=1&b=2s".
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return Md5Utils.md5(sb.append(secret).toString());
    }

    /** A copy of the params with their "sign" added. */
    public static Map<String, String> sign(Map<String, String> params, String secret) {
        Map<String, String> signed = new HashMap<String, String>(params);
        // The hash covers the input map, so a sign entry already in it is hashed and then
        // overwritten.
        signed.put("sign", getParamsSignature(params, secret));
        return signed;
    }

    /** Outside the international builds the device is identified by its optional (OAID) id. */
    public static boolean isOptionalIdEnabled() {
        return !Build.IS_INTERNATIONAL_BUILD;
    }

    private static String execute(String method, String url, String body, String contentType, Object tag) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL or failed connect throws and is caught below, giving null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Only POST overloads pass a body; a GET sends none and sets no content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any other status, including other 2xx codes, is logged and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, tag + " " + url + " -> " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, tag + " " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- GET
    public static String get(String url, Map<String, ?> params, Object tag) {
        return execute("GET", buildQuery(params, url, tag), null, null, tag);
    }

    public static String get(Map<String, ?> params, String url, Object tag) {
        return get(url, params, tag);
    }

    /**
     * Despite its name this is a GET; every request overload below is a form POST.
     */
    public static String sendRequest(String url, Map<String, ?> params, Object tag) {
        return get(url, params, tag);
    }

    // ---- POST
    public static String post(String url, Map<String, ?> params, Object tag) {
        // Null params give an empty body, which is still sent.
        return execute("POST", url, buildQuery(params), "application/x-www-form-urlencoded; charset=UTF-8", tag);
    }

    public static String post(Map<String, ?> params, String url, Object tag) {
        return post(url, params, tag);
    }

    /** Posts a JSON body; of the two strings, the one that is an http(s) URL is the address. */
    public static String post(String first, String second) {
        // Only the http prefix decides: if neither string starts with it, the second is the URL,
        // and a null first string leaves no body to send.
        boolean firstIsUrl = first != null && first.startsWith("http");
        String url = firstIsUrl ? first : second;
        String body = firstIsUrl ? second : first;
        return execute("POST", url, body, "application/json; charset=UTF-8", TAG);
    }

    public static String post(String url, org.json.JSONObject body) {
        return post(url, body.toString());
    }

    public static String request(Map<String, ?> params, String url) {
        return post(url, params, TAG);
    }

    public static String request(Map<String, ?> params, String url, Object tag) {
        return post(url, params, tag);
    }

    public static String request(String url, Map<String, ?> params, Object tag) {
        return post(url, params, tag);
    }

    /** Posts the params signed with the app key. */
    public static String request(Map<String, String> params, String url, String appKey, Object tag) {
        // appKey serves as the signing secret; the caller's map is left unchanged.
        return post(url, sign(params, appKey), tag);
    }

    public static String requestWithSign(Map<String, String> params, String url, String appKey, Object tag) {
        return request(params, url, appKey, tag);
    }

    /** Asks the prediction server for the training plan of the given model version. */
    public static String doRequest(String modelVersion) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mnnVersion", modelVersion);
        // A GET with the single query parameter mnnVersion, logged under app_predict.
        return get("https://app-predict.example/train/plan", params, "app_predict");
    }
}
