/*
 * Performs an HTTP or HTTPS GET with three-second timeouts and returns the body as a string when
 * the status is 200, and an empty string in every other case. For HTTPS it accepts only
 * whitelisted hosts whose certificate also passes the default hostname check. The request tag is
 * recorded with the response code after each attempt that gets past URL parsing.
 */
package seldetix;

import app.device2.PreferenceUtils;
import app.device2.RequestTag;
import app.hosts.WhitelistHosts;

import melveNo.AiGuardSettings;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class WlanNetUtil {
    public static String httpGet(String url, RequestTag tag) {
        // A disallowed network or a malformed URL returns before the try block, so nothing is
        // recorded for those calls.
        if (!AiGuardSettings.isNetworkAllowed()) {
            return "";
        }
        URL mURL;
        try {
            mURL = new URL(url);
        } catch (MalformedURLException e) {
            return "";
        }
        String result = "";

        // Stays -1 when the attempt fails before a response code arrives, and that -1 is what gets
        // recorded.
        int code = -1;

        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            if (mURL.getProtocol().toLowerCase().equals("https")) {
                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mURL.openConnection();
                conn = httpsURLConnection;
                final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    public boolean verify(String str, SSLSession sSLSession) {
                        // Only whitelisted hosts, and only with a certificate that matches the host
                        return WhitelistHosts.hosts.contains(str)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
                    }
                };
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                Log.d("WlanNetUtil", "use HTTPS protocol");
            } else {
                conn = (HttpURLConnection) mURL.openConnection();
            }
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.connect();
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                int len = 0;
                byte[] buffer = new byte[2048];

                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                // Copies the stream in 2048-byte chunks until end of stream, so a body of any
                // length is read whole.
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, len);
                }
                buffer = baos.toByteArray();
                // Decodes with the platform default charset.
                result = new String(buffer);
            }
        } catch (Exception e) {
            Log.e("WlanNetUtil", "httpGet Failed:" + e);
        } finally {

            // Runs on success and after any caught exception, so each attempt past URL parsing
            // gets exactly one record.
            PreferenceUtils.record(tag, code, 0);

            if (conn != null) {
                conn.disconnect();
                app.common.IoUtils.closeQuietly(is);
                app.common.IoUtils.closeQuietly(baos);
            }
        }
        return result;
    }
}
