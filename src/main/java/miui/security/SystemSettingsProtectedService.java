/*
 * Builds a map from setting names to lists of allowed entries and passes it to the "security"
 * system service through pushWriteSettingsWhiteList. It runs only on API 35 or later with
 * settingsManageSupported set. It seeds a "deviceLevelList" entry, then adds one entry per named
 * setting from JSON text obtained with MODULE_NAME and PROTECTED_SETTINGS_LIST. startPush does the
 * delivery and only logs its failures.
 */
package miui.security;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.support.provider.MiuiSettingsCompat.SettingsCloudData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingsProtectedService {
    public static final String MODULE_NAME = "perm_settings_protect";
    public static final String PROTECTED_SETTINGS_LIST = "protected_settings_list";
    public static final String SYSTEM_CAN_MUTATE_SETTINGS = "system_can_mutate_settings";
    public static final String SYSTEM_WITHOUT_SHELL_CAN_MUTATE_SETTINGS = "system_without_shell_can_mutate_settings";
    private static final String TAG = "SystemSettingsProtectedService";

    private static void startPush(Context context, HashMap<String, List<String>> hashMap) {
        // A null service, a failed cast or an error from the push is caught and logged, so the
        // caller never sees it.
        try {
            ((SecurityManager) context.getSystemService("security")).pushWriteSettingsWhiteList(hashMap);
        } catch (Exception e) {
            Log.e("SystemSettingsProtectedService", "startPush: ", e);
        }
    }

    public static void startSettingsProtectService(Context context) {
        String cloudData;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && PermissionFeatureFlags.settingsManageSupported) {
            JSONArray settingsArray;
            HashMap whiteListMap = new HashMap();
            ArrayList deviceLevelList = new ArrayList();
            // Seeds the one entry every pushed map starts with; a JSON entry named
            // "deviceLevelList" would replace it, because HashMap.put overwrites.
            deviceLevelList.add(SYSTEM_CAN_MUTATE_SETTINGS);
            whiteListMap.put("deviceLevelList", deviceLevelList);
            try {
                cloudData = SettingsCloudData.e(context.getContentResolver(), MODULE_NAME, PROTECTED_SETTINGS_LIST, "");
                // With "" as the default, an empty result pushes only the seeded entry and returns
                // before parsing.
                if (TextUtils.isEmpty(cloudData)) {
                    startPush(context, whiteListMap);
                    return;
                }
                // Each entry holds a setting "name" and its "whiteList" array
                settingsArray = new JSONArray(cloudData);
                if (settingsArray.length() == 0) {
                    startPush(context, whiteListMap);
                }
                for (int i = 0; i < settingsArray.length(); i++) {
                    JSONObject settingObject = (JSONObject) settingsArray.get(i);
                    if (settingObject != null) {
                        String name = (String) settingObject.opt("name");
                        if (!TextUtils.isEmpty(name)) {
                            List whiteList = new ArrayList();
                            // getJSONArray throws JSONException when "whiteList" is missing or not
                            // an array; the catch below then skips the final push, so nothing is
                            // delivered.
                            JSONArray whiteListArray = settingObject.getJSONArray("whiteList");
                            // An empty array leaves the setting out of the map; an array that
                            // holds only empty strings still maps the name to an empty list.
                            if (whiteListArray.length() != 0) {
                                for (int j = 0; j < whiteListArray.length(); j++) {
                                    String entry = (String) whiteListArray.get(j);
                                    if (!TextUtils.isEmpty(entry)) {
                                        whiteList.add(entry);
                                    }
                                }
                                whiteListMap.put(name, whiteList);
                            }
                        }
                    }
                }
                // Example: [{"name":"a","whiteList":["p1",""]}] pushes
                // {deviceLevelList=[system_can_mutate_settings], a=[p1]}.
                startPush(context, whiteListMap);
            } catch (JSONException e) {
                Log.e("SystemSettingsProtectedService", "startSettingsProtectService: ", e);
            }
        }
    }
}
