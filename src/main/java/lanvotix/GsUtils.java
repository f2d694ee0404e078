/*
 * Collects helpers that decide whether a questionnaire fits this device and that describe the
 * device in a JSON payload. The match checks compare region, locale and device type against a
 * questionnaire's lists. The size helpers convert byte counts into whole units.
 * buildUserBehaviorJson gathers device, version and activation data, and createSatisfactionIntent
 * attaches that JSON and a questionnaire URL to an intent. logDebug writes only when the debug
 * flag is on.
 */
package lanvotix;

import FeatureFlags.DeviceTierUtils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import flags.DebugFlags;
import app.satisfaction.ResultCode;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DeviceLevelUtils;
import com.miui.common.utils.StorageUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.lanvotix.bean.Questionnaire;
import com.miui.optimizecenter.storage.AppSystemDataManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import miui.cloud.os.SystemProperties;
import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GsUtils {

    /**
     * Only the whole input is trimmed, so "a, b" yields "a" and " b"; the result is a fixed-size
     * list, and an empty input gives one empty element.
     */
    public static List<String> splitToList(String input) {
        String[] parts = input.trim().split(",");
        return Arrays.asList(parts);
    }

    /**
     * A null list never matches; otherwise the current region must equal one entry exactly.
     */
    public static boolean isRegionMatched(List<String> allowedRegions) {
        if (allowedRegions == null) {
            return false;
        }
        String currentRegion = miui.os.Build.getRegion();
        for (String region : allowedRegions) {
            if (currentRegion.equals(region)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLanguageMatched(Questionnaire questionnaire, Context context) {
        if (questionnaire == null) {
            return false;
        }

        List<String> languages = questionnaire.getLanguage();
        // Unlike the region check, a null or empty language list matches every locale.
        if (languages == null || languages.isEmpty()) {
            return true;
        }
        // The locale string, such as en_US, must equal an entry character for character.
        String currentLocale = context.getResources().getConfiguration().locale.toString();
        for (String language : languages) {
            if (currentLocale.equals(language)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceTypeMatched(Questionnaire questionnaire) {
        if (questionnaire == null) {
            return false;
        }
        List<Integer> deviceTypes = questionnaire.getDeviceType();
        if (deviceTypes == null) {
            return false;
        }

        int type = ResultCode.DEFAULT;
        // Multi-display is checked first, so a device that is both multi-display and a tablet
        // counts as foldable.
        if (DeviceUtils.isMultiDisplayEnabled()) {
            type = ResultCode.FOLDABLE;
        } else if (DeviceUtils.isTablet()) {
            type = ResultCode.TABLET;
        }
        return deviceTypes.contains(type);
    }

    public static int getSystemFlag() {
        return DeviceTierUtils.getDeviceTier();
    }

    /**
     * Divides the total memory bytes by 2^30 and rounds up, so 7.6 GiB becomes 8.
     */
    public static int getStorageSizeGb() {
        double yBytes = 1.073741824E9; // 1024原则
        double totalPhysicalMemory = DeviceLevelUtils.getTotalMemoryBytes() * 1.0d / yBytes;
        return (int) Math.ceil(totalPhysicalMemory);
    }

    public static int getMemoryUsage(Context context) {
        long yBytes = 1000000000L; // 1000原则
        // Total storage is divided by 10^9 with integer truncation before the other size is
        // subtracted, so 127.9e9 bytes counts as 127.
        return (int) (StorageUtils.getTotalStorageSize(context) / yBytes) - StorageUtils.getUfsSize(context);
    }

    public static int getDaysSince(long setupTime) {
        long timeDiff = System.currentTimeMillis() - setupTime;
        // 86,400,000 ms fits in an int; the absolute difference makes future times count too, and
        // 3.5 days gives 3.
        long dayMillis = 1000 * 3600 * 24;
        return (int) (Math.abs(timeDiff) / dayMillis);
    }

    public static String buildUserBehaviorJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        final BigDecimal ONE_GB = new BigDecimal(1024 * 1024 * 1024);
        try {
            jsonObject.put("country", Build.getRegion());
            jsonObject.put("deviceName", android.os.Build.DEVICE);
            // The division keeps two decimals with half-up rounding, then intValue drops the
            // fraction, so 5.75 GiB is reported as 5.
            jsonObject.put("memorySize", new BigDecimal(DeviceWindowUtils.getTotalMemory())
                    .divide(ONE_GB, 2, BigDecimal.ROUND_HALF_UP).intValue());
            jsonObject.put("storageSize", new BigDecimal(AppSystemDataManager.getInstance(context).getTotalSize())
                    .divide(ONE_GB, 2, BigDecimal.ROUND_HALF_UP).intValue());
            long deviceActivationTime = SettingsControlHelper.getActivationTime(context);
            // A zero time is sent as an empty string rather than as 0.
            if (deviceActivationTime == SettingsControlHelper.ZERO) {
                jsonObject.put("deviceActiveTime", "");
            } else {
                jsonObject.put("deviceActiveTime", String.valueOf(deviceActivationTime));
            }
            jsonObject.put("androidVersion", android.os.Build.VERSION.SDK_INT);
            jsonObject.put("miuiVersion", DeviceWindowUtils.getMiuiVersion());
            long miuiVersionUpgradeTime = SettingsControlHelper.getMiuiVersionUpgradeTime(context);
            if (miuiVersionUpgradeTime == SettingsControlHelper.ZERO) {
                jsonObject.put("versionActiveTime", "");
            } else {
                jsonObject.put("versionActiveTime", String.valueOf(miuiVersionUpgradeTime));
            }
            jsonObject.put("romVersion", android.os.Build.VERSION.INCREMENTAL);
            jsonObject.put("productName", SystemProperties.get("ro.product.marketname", ""));
            jsonObject.put("miui.major_version_update_time", SettingsControlHelper.getLargeVersionUpgradeTime(context));
            jsonObject.put("miui.minor_version_update_time", SettingsControlHelper.getSmallVersionUpgradeTime(context));
            jsonObject.put("mi_xms_version", SystemPropUtils.get("ro.mi.xms.version.incremental", ""));
            jsonObject.put("xms_version", SystemPropUtils.get("persist.sys.xms.version", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static Intent createSatisfactionIntent(String questionnaireUrl, Context context) {
        Intent intent = new Intent("miui.intent.action.lanvotix");
        intent.putExtra("url", questionnaireUrl);
        intent.putExtra("user_behavior", buildUserBehaviorJson(context));
        return intent;
    }

    public static void logDebug(String tag, String message) {
        if (DebugFlags.secDebug) {
            Log.i(tag, message);
        }
    }
}
