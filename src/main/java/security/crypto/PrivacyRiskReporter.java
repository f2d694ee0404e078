/*
 * Builds JSON bodies describing installed apps, posts them to one of two remote endpoints and
 * returns the reply's 'data' field. Request text is encrypted and Base64 encoded, then
 * GZIP-compressed, all through AesGzipCodec. The reply is undone in reverse: gunzip, then decode
 * and decrypt, then JSON parse. A blocked network, a bad URL, a non-200 status or any failure
 * gives an empty string instead of an exception.
 */
package security.crypto;

import app.common.IoUtils;

import melveNo.AiGuardSettings;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.permcenter.model.LocalAppInfoBean;
import com.miui.securitykey.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public abstract class PrivacyRiskReporter {

    /**
     * Resolved once when the class loads; both endpoint URLs are the base URL plus a fixed path.
     */
    private static final String securityKey = ConfigManager.getSecurityHttpKey();
    private static final String catUrl = getBaseUrl() + "/user/cat";
    private static final String raUrl = getBaseUrl() + "/user/ra";

    public static String getBaseUrl() {
        return "https://privacy-check.example";
    }

    public static String buildAppPackageJson(List<LocalAppInfoBean> appInfoList) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // An empty list gives an empty 'apps' array; duplicate packages stay as repeated entries.
        for (LocalAppInfoBean appInfoBean : appInfoList) {
            String pkgName = appInfoBean.packageName;
            jsonArray.add(new JsonPrimitive(pkgName));
        }
        jsonObject.add("apps", jsonArray);
        addCommonFields(jsonObject);
        return new Gson().toJson(jsonObject);
    }

    private static JsonObject addCommonFields(JsonObject jsonObject) {
        // Mutates and returns the given object, creating a new one only when null is passed.
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        jsonObject.addProperty("type", ConfigUtils.getDeviceType());
        // Seconds since the epoch as a string; for example, 12345678 ms becomes '12345'.
        jsonObject.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        jsonObject.addProperty("os", "MIUI_" + Build.VERSION.INCREMENTAL);
        jsonObject.addProperty("device", SystemPropUtils.get("ro.product.device", "unknown"));
        jsonObject.addProperty("biz_id", "rivacy_risk_check");
        return jsonObject;
    }

    public static String buildAppVersionJson(List<LocalAppInfoBean> appList) {
        JsonObject jsonObject = new JsonObject();
        JsonObject apps = new JsonObject();
        for (LocalAppInfoBean appInfoBean : appList) {
            // Package names become object keys with versionCode as a string value, so a repeated
            // package name keeps only the last entry's version.
            apps.addProperty(appInfoBean.packageName, String.valueOf(appInfoBean.versionCode));
        }
        jsonObject.add("apps", apps);
        addCommonFields(jsonObject);
        Gson gson = new Gson();
        return gson.toJson(jsonObject);
    }

    public static String queryCategory(String encodeData) {
        return postRequest(catUrl, encodeData, securityKey);
    }

    public static String queryRiskRating(String encodeData) {
        return postRequest(raUrl, encodeData, securityKey);
    }

    private static String postRequest(String urlString, String data, String encryptKey) {
        URL url;
        // Checked before any work, so a blocked network never builds or encrypts the body.
        if (!AiGuardSettings.isNetworkAllowed())
            return "";
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return "";
        }
        String responseStr = "";
        // If encrypt returns null, gzip also returns null. Reading content.length below then
        // throws inside the try, so the result is an empty string.
        byte[] content = AesGzipCodec.gzip(AesGzipCodec.encrypt(data, encryptKey));
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        InputStream iStream = null;

        try {
            // Both branches store into the same HttpURLConnection variable; the HTTPS cast only
            // matches the connection type to the scheme.
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Content-Length is the compressed byte count, so content must be ready before the
            // headers are set.
            conn.setRequestProperty("Content-Length", String.valueOf(content.length));
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.connect();
            output = new DataOutputStream(conn.getOutputStream());
            output.write(content);
            output.flush();
            // Closing the output before asking for the response code completes the request body.
            output.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                iStream = conn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int n = -1;
                while ((n = iStream.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff, 0, n);
                }
                // A null from any decoding stage reaches the JSON parse and ends in the catch,
                // leaving responseStr empty. A reply without 'data' also gives an empty string.
                String decoded = AesGzipCodec.decrypt(AesGzipCodec.gunzipUtf8(byteArrayOutputStream.toByteArray()), encryptKey);
                JSONObject json = new JSONObject(decoded);
                responseStr = json.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed only when a connection was opened.
            if (conn != null) {
                conn.disconnect();
                IoUtils.closeInput(iStream);
                IoUtils.closeOutput(output);
                IoUtils.closeQuietly(null);
            }
        }
        return responseStr;
    }
}
