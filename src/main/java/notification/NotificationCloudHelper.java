/*
 * Fetches per-package notification settings over HTTP, copies each link duration into a named
 * key-value store, and reads them back by package and notification key. loadCloudData must run
 * before getLinkDuration can return anything other than its default. Both methods reach the same
 * store name and build keys the same way, so they agree on a key like "pkg.a_link_duration_3". The
 * request carries a setting parameter chosen from two ScoreThresholdProvider flags.
 */
package notification;

import app.debug.DataConfigStore;
import app.device.HttpUtils;
import app.device2.RequestTag;

import android.content.Context;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.settings.ScoreThresholdProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NotificationCloudHelper {

    private static final String NOTIFICATION_STORE_NAME = "sc_all_notification_cloud_data";
    private static final String NOTIFICATION_STR_TAG = "NotificationCloudHelper";
    
    /**
     * The resource id is used as the notification key, so it must equal the notificationKey sent
     * by the server for the stored value to be found; when nothing was stored, the caller's
     * default comes back.
     */
    public static int getLinkDuration(Context context, String packageName, int resource, int defaultValue) {

        String key = buildLinkDurationKey(packageName, String.valueOf(resource));

        return DataConfigStore.getInstance(context, NOTIFICATION_STORE_NAME).getInt(key, defaultValue);
    }


    /**
     * Expects an object whose "data" array holds scenario objects, each with a "data" object that
     * maps package names to arrays of entries. Missing or wrongly typed parts are skipped at every
     * level instead of aborting the load.
     */
    public static void loadCloudData() {
        String jsonText = requestCloudData();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");
            if (dataJsonArray == null) {
                return;
            }

            for (int i = 0; i < dataJsonArray.length(); ++i) {
                JSONObject scenarioJson = dataJsonArray.optJSONObject(i);
                if (scenarioJson == null) {
                    continue;
                }

                JSONObject notificationMapJsonObject = scenarioJson.optJSONObject("data");
                if (notificationMapJsonObject == null) {
                    continue;
                }

                // Each key of this object is taken as a package name, and its value must be a JSON
                // array.
                Iterator keyIterator = notificationMapJsonObject.keys();
                while (keyIterator.hasNext()) {
                    String packageName = (String) keyIterator.next();

                    JSONArray packageJsonArray = notificationMapJsonObject.optJSONArray(packageName);
                    if (packageJsonArray == null) {
                        continue;
                    }

                    // load data
                    DataConfigStore dataStore = DataConfigStore.getInstance(
                            Application.getInstance(), NOTIFICATION_STORE_NAME);
                    for (int j = 0; j < packageJsonArray.length(); ++j) {
                        JSONObject linkDurationJsonObj = packageJsonArray.optJSONObject(j);
                        if (linkDurationJsonObj == null) {
                            continue;
                        }

                        // An entry without notificationKey reads as 0, so its duration is stored
                        // under a key ending in "_0".
                        int notificationKey = linkDurationJsonObj.optInt("notificationKey");
                        // save linkDuration data
                        if (linkDurationJsonObj.has("duration")) {
                            int linkDuration = linkDurationJsonObj.optInt("duration");

                            String key = buildLinkDurationKey(packageName, String
                                    .valueOf(notificationKey));
                            // Written as each entry is read, so when a later entry throws, the
                            // values stored before it remain and the load is only partly applied.
                            dataStore.putInt(key, linkDuration);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(NOTIFICATION_STR_TAG, "load notifications cloud data failed", e);
        }
    }

    private static String requestCloudData() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "11-04");

        boolean interConfigSwitch = ScoreThresholdProvider.isInterConfigSwitchOn();
        boolean usersSet = ScoreThresholdProvider.isUserSet();

        // The setting value is "2" when the user has set nothing, "1" when the user has set it and
        // the switch is on, and "3" when the user has set it and the switch is off.
        if (!usersSet) {
            params.put("setting", "2");
        } else {
            if (interConfigSwitch) {
                params.put("setting", "1");
            } else {
                params.put("setting", "3");
            }
        }

        return HttpUtils.request(params,
                "https://api.vendor.example/info/layout",
                new RequestTag("securitycenter_notification"));
    }

    /**
     * Builds "<package>_link_duration_<key>", so package "pkg.a" and key "7" give
     * "pkg.a_link_duration_7".
     */
    private static String buildLinkDurationKey(String packageName, String notificationKey) {
        StringBuilder builder = new StringBuilder();
        builder.append(packageName);
        builder.append("_");
        builder.append("link_duration");
        builder.append("_");
        builder.append(notificationKey);

        return builder.toString();
    }
}
