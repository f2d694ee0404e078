/*
 * Static helpers for the disaster-warning feature, shared by callers that need stored settings or
 * need to reach WarningCenterDisasterService. Alert type codes map to icon and title resources
 * through two static tables. The push settings are stored in AppSettingsPrefs, and getRegistLevel
 * merges the two stored level bitmasks into the value the subscribe intent carries. Each service
 * helper builds an explicit intent with one action string and starts the service. The two toggle
 * switches save the preference first and start the service only when turning on.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.warningcenter.disasterwarning.model.AreaModel;
import com.miui.warningcenter.disasterwarning.service.WarningCenterDisasterService;

import java.util.HashMap;
import java.util.Map;

import miui.os.Build;
import app.settings.AppSettingsPrefs;
import android.provider.Settings;
import com.miui.securitycenter.R;

public class Utils {
    /**
     * Four single-bit masks that getRegistLevel tests one at a time, so a computed subscription
     * level always lies between 0 and 15.
     */
    public static final int[] LEVEL = new int[]{8, 4, 2, 1};
    /**
     * Keyed by the same 25 alert type codes as TITLE_LIST. 11D99, 11E02, 11B20, 11B25 and 11B37
     * share one generic icon, and 11G05 reuses the 11G01 drawable. A code missing from the map
     * makes get return null.
     */
    public static final Map<String, Integer> ICON_LIST;
    /**
     * Same keys as ICON_LIST, but here 11G05 has its own title, and 11D99 falls back to the
     * general disaster alert title.
     */
    public static final Map<String, Integer> TITLE_LIST;
    public static final String TAG_TASK = "WcDisasterTask";

    static {
        Map<String, Integer> iconList = new HashMap<String, Integer>();
        iconList.put("11B01", R.drawable.utils_11_b01);
        iconList.put("11B03", R.drawable.utils_11_b03);
        iconList.put("11B04", R.drawable.utils_11_b04);
        iconList.put("11B05", R.drawable.utils_11_b05);
        iconList.put("11B15", R.drawable.utils_11_b15);
        iconList.put("11B06", R.drawable.utils_11_b06);
        iconList.put("11B09", R.drawable.utils_11_b09);
        iconList.put("11B17", R.drawable.utils_11_b17);
        iconList.put("11B19", R.drawable.utils_11_b19);
        iconList.put("11B21", R.drawable.utils_11_b21);
        iconList.put("11B29", R.drawable.utils_11_b29);
        iconList.put("11C02", R.drawable.utils_11_c02);
        iconList.put("11D99", R.drawable.nearest_warning_preference_icon_res_id);
        iconList.put("11E02", R.drawable.nearest_warning_preference_icon_res_id);
        iconList.put("11E06", R.drawable.utils_11_e06);
        iconList.put("11B20", R.drawable.nearest_warning_preference_icon_res_id);
        iconList.put("11B25", R.drawable.nearest_warning_preference_icon_res_id);
        iconList.put("11B37", R.drawable.nearest_warning_preference_icon_res_id);
        iconList.put("11A01", R.drawable.utils_11_a01);
        iconList.put("11A02", R.drawable.utils_11_a02);
        iconList.put("11A51", R.drawable.utils_11_a51);
        iconList.put("11D01", R.drawable.utils_11_d01);
        iconList.put("11D02", R.drawable.utils_11_d02);
        iconList.put("11G01", R.drawable.utils_11_g01);
        iconList.put("11G05", R.drawable.utils_11_g01);
        ICON_LIST = iconList;
        Map<String, Integer> titleList = new HashMap<>();
        titleList.put("11B01", R.string.utils_11_b01);
        titleList.put("11B03", R.string.utils_11_b03);
        titleList.put("11B04", R.string.utils_11_b04);
        titleList.put("11B05", R.string.utils_11_b05);
        titleList.put("11B15", R.string.utils_11_b15);
        titleList.put("11B06", R.string.utils_11_b06);
        titleList.put("11B09", R.string.utils_11_b09);
        titleList.put("11B17", R.string.utils_11_b17);
        titleList.put("11B19", R.string.utils_11_b19);
        titleList.put("11B21", R.string.utils_11_b21);
        titleList.put("11B29", R.string.utils_11_b29);
        titleList.put("11C02", R.string.utils_11_c02);
        titleList.put("11D99", R.string.warning_center_disaster_alert_title);
        titleList.put("11E02", R.string.utils_11_e02);
        titleList.put("11E06", R.string.utils_11_e06);
        titleList.put("11B20", R.string.utils_11_b20);
        titleList.put("11B25", R.string.utils_11_b25);
        titleList.put("11B37", R.string.utils_11_b37);
        titleList.put("11A01", R.string.utils_11_a01);
        titleList.put("11A02", R.string.utils_11_a02);
        titleList.put("11A51", R.string.utils_11_a51);
        titleList.put("11D01", R.string.utils_11_d01);
        titleList.put("11D02", R.string.utils_11_d02);
        titleList.put("11G01", R.string.utils_11_g01);
        titleList.put("11G05", R.string.utils_11_g05);
        TITLE_LIST = titleList;
    }

    /**
     * Private so that the class is used only through its static members.
     */
    private Utils() {
    }

    public static int getStrongPushLevel() {
        // Returns 8 (only the highest LEVEL bit) until a value has been stored.
        return AppSettingsPrefs.getInt("key_disaster_strong_level", 8);
    }

    public static void setStrongPushLevel(int i) {
        AppSettingsPrefs.putInt("key_disaster_strong_level", i);
    }

    public static int getSystemPushLevel() {
        // Returns 12 when unset, which is 8 | 4, so two level bits are on by default.
        return AppSettingsPrefs.getInt("key_disaster_system_level", 12);
    }

    public static void setSystemPushLevel(int i) {
        AppSettingsPrefs.putInt("key_disaster_system_level", i);
    }

    public static boolean getStrongPushToggle() {
        // Both push toggles read false until swtichStorageDisasterWarning or swtichDisasterWarning
        // stores a value.
        return AppSettingsPrefs.getBoolean("key_disaster_strong_toggle", false);
    }

    public static void setStrongPushToggle(boolean z) {
        AppSettingsPrefs.putBoolean("key_disaster_strong_toggle", z);
    }

    public static boolean getSystemPushToggle() {
        return AppSettingsPrefs.getBoolean("key_disaster_system_toggle", false);
    }

    public static void setSystemPushToggle(boolean z) {
        AppSettingsPrefs.putBoolean("key_disaster_system_toggle", z);
    }

    public static int getPreviousUploadTopic() {
        // Returns 0 until a topic has been recorded.
        return AppSettingsPrefs.getInt("key_disaster_warning_set_previous_topic", 0);
    }

    public static void setPreviousUploadTopic(int i) {
        AppSettingsPrefs.putInt("key_disaster_warning_set_previous_topic", i);
    }

    public static String getPreviousArea() {
        return AppSettingsPrefs.getString("key_disaster_warning_set_previous_area", "");
    }

    public static void setPreviousArea(String str) {
        AppSettingsPrefs.putString("key_disaster_warning_set_previous_area", str);
    }

    public static long getUploadTopicTime() {
        // Returns 0 until a time has been stored, so a caller comparing against the current time
        // sees a very large gap on first use.
        return AppSettingsPrefs.getLong("key_disaster_warning_set_topic_time", 0L);
    }

    public static void setUploadTopicTime(long j) {
        AppSettingsPrefs.putLong("key_disaster_warning_set_topic_time", j);
    }

    public static long getUpdateAreaTime() {
        return AppSettingsPrefs.getLong("key_disaster_update_area_time", 0L);
    }

    public static void setUpdateAreaTime(long j) {
        AppSettingsPrefs.putLong("key_disaster_update_area_time", j);
    }

    public static boolean isFirstUpdateDisasterArea() {
        // Returns true until setFirstUpdateDisasterArea(false) is called.
        return AppSettingsPrefs.getBoolean("key_disaster_first_update", true);
    }

    public static void setFirstUpdateDisasterArea(boolean z) {
        AppSettingsPrefs.putBoolean("key_disaster_first_update", z);
    }

    // Combines the strong and system push level bits into one subscription level.
    public static int getRegistLevel() {
        int strongPushLevel = getStrongPushLevel();
        int systemPushLevel = getSystemPushLevel();
        int[] levelStrong = new int[LEVEL.length];
        int[] levelSystem = new int[LEVEL.length];
        int[] levelRegist = new int[LEVEL.length];
        // ANDing each stored level with each single-bit mask keeps only the bits 8, 4, 2 and 1.
        // Any higher bit in a stored value, such as 16, is dropped here.
        for (int i = 0; i < LEVEL.length; i++) {
            levelStrong[i] = strongPushLevel & LEVEL[i];
            levelSystem[i] = systemPushLevel & LEVEL[i];
        }
        int result = 0;
        // Every slot holds either 0 or its own distinct bit, so adding the ORed slots gives the
        // same number as a bitwise OR of the two masked levels. With the defaults, strong 8 and
        // system 12 give 8+4+0+0 = 12. Strong 1 and system 12 give 13.
        for (int i = 0; i < LEVEL.length; i++) {
            levelRegist[i] = levelStrong[i] | levelSystem[i];
            result += levelRegist[i];
        }
        StringBuilder sb0 = new StringBuilder();
        sb0.append("regist level is ");
        sb0.append(result);
        Log.d("WCDisasterService", sb0.toString());
        return result;
    }

    public static void uploadTopicService(Context context, AreaModel areaModel) {
        // The level is computed from the stored preferences when the intent is built, so any level
        // changes must be saved before this call to reach the service.
        Intent intent = new Intent(context, WarningCenterDisasterService.class);
        intent.setAction("action_subscribe_area");
        // The area code, province, city and region are copied from the model as separate extras.
        intent.putExtra("extra_area_code", areaModel.getCode());
        intent.putExtra("extra_area_province", areaModel.getProvince());
        intent.putExtra("extra_area_city", areaModel.getCity());
        intent.putExtra("extra_area_region", areaModel.getRegion());
        intent.putExtra("extra_area_subscribe_level", getRegistLevel());
        context.startService(intent);
    }

    public static void updateSubscribeLevelService(Context context) {
        // Carries only the action string and no extras.
        Intent intent = new Intent(context, WarningCenterDisasterService.class);
        intent.setAction("action_update_subscribe_level");
        context.startService(intent);
    }

    public static void deleteTopicService(Context context, int i) {
        Intent intent = new Intent(context, WarningCenterDisasterService.class);
        intent.setAction("action_delete_area");
        // Uses the same extra key as uploadTopicService, but the value here is the int parameter.
        intent.putExtra("extra_area_code", i);
        context.startService(intent);
    }

    public static void swtichDisasterWarning(boolean z, Context context) {
        // The toggle is saved before the check, so turning off only updates the preference. The
        // intent is created in both cases but sent only when enabling.
        setSystemPushToggle(z);
        Intent intent = new Intent(context, WarningCenterDisasterService.class);
        if (z) {
            intent.setAction("action_subscribe_current_location");
            context.startService(intent);
        }
    }

    public static void swtichStorageDisasterWarning(boolean z, Context context) {
        // Follows the same flow as swtichDisasterWarning, but stores the strong-push toggle.
        // Enabling either toggle sends the same subscribe-current-location action.
        setStrongPushToggle(z);
        Intent intent = new Intent(context, WarningCenterDisasterService.class);
        if (z) {
            intent.setAction("action_subscribe_current_location");
            context.startService(intent);
        }
    }

    public static boolean isFolded(Context context) {
        boolean z = true;
        // The two listed device names always count as folded, even when context is null.
        if (TextUtils.equals(Build.DEVICE, "cetus")) {
            return true;
        }
        if (Build.DEVICE.equals("zizhan")) {
            return true;
        }
        // Without a context the screen cannot be checked, so the method reports not folded.
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Works on a copy of the resource configuration rather than the live object.
        Configuration configuration2 = new Configuration(configuration);
        // 0xF is the screen-layout size mask, and 2 is the "normal" size class. A foldable
        // reporting normal size is treated as folded, and any larger or smaller size class returns
        // false.
        if ((configuration2.screenLayout & 0xF) != 2) {
            z = false;
        }
        return z;
    }

    public static void turnOffOriginalSOS(Context context) {
        // Writes 0 to the secure emergency gesture setting for the current user. Writing secure
        // settings needs the system-level WRITE_SECURE_SETTINGS permission, so without it this
        // call throws a SecurityException.
        Settings.Secure.putIntForUser(context.getContentResolver(), "emergency_gesture_enabled", 0, UserUtils.getCurrentUserId());
    }
}
