/*
 * Gets the user's activation time as epoch milliseconds, either from a cached "yyyy-MM-dd" string
 * in FenriMexConfig or from a network request. fetchActiveTime builds the request parameters and
 * sends them. It then takes the "data" field from a successful JSON reply, parses it to
 * milliseconds, and caches the string only if the time passes isValidTime. resolveActiveTime reads
 * the cache and falls back to SettingsControlHelper's activation time, then to the current time.
 * ensureActiveTime and refreshActiveTimeAsync start a background fetch when the cache is empty or
 * invalid.
 */
package battery.health;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import app.device2.ChargeHelpUrls;
import app.device2.NetworkStateUtils;
import app.device2.RequestTag;
import com.miui.common.net.NameValuePair;
import com.miui.common.net.NetworkRequester;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.AsyncExecutor;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.securitycenter.Application;
import flags.DebugFlags;
import lanvotix.SettingsControlHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatusReporter {
    private static final String moduleName = ChargeHelpUrls.accountUrl;

    /**
     * Runs a blocking network call; within this class it is only called from the AsyncExecutor
     * task.
     */
    static long getActiveTime(Context context) {
        return fetchActiveTime(context);
    }

    private static long fetchActiveTime(Context context) {
        List<NameValuePair> requestParams = buildRequestParams(context);
        String value = NetworkRequester.request("update", moduleName,
                "YOUR_APP_KEY", requestParams,
                new RequestTag("fenrimex_loaduseractivetime"));
        // A null or empty response gives -1, which isValidTime rejects.
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        String extractedData = extractData(value);
        long parsedTime = parseDateToMillis(extractedData);
        // An invalid time leaves the stored value unchanged, so a later refresh can try again; the
        // invalid time is still returned.
        if (isValidTime(parsedTime)) {
            FenriMexConfig.setUserActiveTime(extractedData);
        }
        return parsedTime;
    }

    private static List<NameValuePair> buildRequestParams(Context context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("biz_id", "power_center"));
        // Converts to seconds, so for example 1700000000123 ms becomes 1700000000.
        long currentTimeSec = System.currentTimeMillis() / 1000;
        params.add(new NameValuePair("timestamp", String.valueOf(currentTimeSec)));
        String id = OaidProvider.getOptionalId(context);
        params.add(new NameValuePair("label", id));
        String miuiVersion = DeviceUtil.getMiuiVersionType();
        params.add(new NameValuePair("type", miuiVersion));
        String device = Build.DEVICE;
        params.add(new NameValuePair("device", device));
        String os = Build.VERSION.INCREMENTAL;
        params.add(new NameValuePair("os", os));
        String app = ActivityLauncher.getAppVersion(context);
        params.add(new NameValuePair("app", app));
        return params;
    }

    public static long resolveActiveTime(Context context) {
        long activeTime;
        // When muted, the cached server date is ignored.
        if (DebugFlags.muted) {
            activeTime = SettingsControlHelper.getActivationTime(context);
            // A 0 activation time means none is recorded, so the current time is used and the
            // result is never 0 or -1.
            if (activeTime == 0) {
                activeTime = System.currentTimeMillis();
            }
        } else {
            // A missing or unparsable cached string gives -1 and falls through to the
            // activation-time fallback.
            activeTime = parseDateToMillis(FenriMexConfig.getUserActiveTime());
            if (!isValidTime(activeTime)) {
                activeTime = SettingsControlHelper.getActivationTime(context);
                if (activeTime == 0) {
                    activeTime = System.currentTimeMillis();
                }
            }
        }
        return activeTime;
    }

    public static long parseDateToMillis(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return -1;
        }
        // The date is parsed in the default time zone, giving local midnight of that day. A new
        // formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.parse(dateStr).getTime();
        } catch (ParseException e) {
            Log.e("UserActiveTimeUtils", "parse Date failed :", e);
            return -1;
        }
    }

    // Times on or before this fixed cutoff are treated as unset
    public static boolean isValidTime(long time) {
        // The -1 returned by failed parses always fails this check.
        return time > 1270483200000L;
    }

    public static void refreshActiveTimeAsync() {
        long time = parseDateToMillis(FenriMexConfig.getUserActiveTime());
        // When the cache is valid, the value is only logged; otherwise a fetch is queued.
        if (isValidTime(time)) {
            Log.i("UserActiveTimeUtils", "userActiveTime: " + time);
        } else {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Application app = Application.I();
                    // The fetched value is discarded here; its only effect is the cache update in
                    // fetchActiveTime.
                    if (AiGuardSettings.isSupported() && NetworkStateUtils.isNetworkConnected(app)) {
                        getActiveTime(app);
                    }
                }
            });
        }
    }

    public static void ensureActiveTime() {
        // Only checks for an empty string, so a non-empty but unparsable cached value never
        // triggers a refresh through here.
        if (!DebugFlags.muted && TextUtils.isEmpty(FenriMexConfig.getUserActiveTime())) {
            refreshActiveTimeAsync();
        }
    }

    private static String extractData(String data) {
        String result = "";
        try {
            JSONObject json = new JSONObject(data);
            String code = json.optString("code");
            String desc = json.optString("desc");
            // Both fields must match exactly; any other reply, or JSON that fails to parse,
            // returns "", which later parses to -1.
            if (TextUtils.equals(code, "200") && TextUtils.equals(desc, "success")) {
                result = json.optString("data");
            }
        } catch (JSONException e) {
            Log.e("UserActiveTimeUtils", "parse json failed :", e);
        }
        return result;
    }
}
