/*
 * Builds analytics event parameters for the storage page and passes them to AnalyticsUtil. Sizes
 * are converted by bytesToGb into decimal gigabytes truncated to two places. The overview and
 * click events combine a StorageInfo snapshot with free space read from AppSystemDataManager at
 * call time. Click events fill in the shared totals first, then putClickTypeAndSpace adds a
 * category label and its size. Show counts for buttons and recommendations go through
 * recordStorageCount under storage_space with the value "show".
 */
package app.common;

import com.miui.analytics.AnalyticsUtil;
import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.optimizecenter.widget.storage.StorageWidgetType;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.storage.StorageInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class StorageAnalytics {
    private static void putClickTypeAndSpace(Map<String, Object> params, StorageWidgetType type, StorageInfo storageInfo, boolean isHigh) {
        // With no category, only click_type is set, to the string chosen by isHigh, and no size
        // key is added.
        if (type == null) {
            params.put("click_type", Application.getInstance().getString(isHigh ? R.string.analytics_storage_new : R.string.analytics_storage_not_enough));
            return;
        }
        // Each handled category sets a localized click_type label plus one size key in GB; any
        // other category leaves params unchanged.
        switch (type) {
            case STORAGE_APP_DATA:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_applications));
                params.put("application_space", bytesToGb(storageInfo.getAppSpace()));
                break;
            case STORAGE_IMAGE:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_image));
                params.put("picture_space", bytesToGb(storageInfo.getPictureSpace()));
                break;
            case STORAGE_VOICE:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_voice));
                params.put("audio_space", bytesToGb(storageInfo.getAudioSpace()));
                break;
            case STORAGE_VIDEO:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_video));
                params.put("video_space", bytesToGb(storageInfo.getVideoSpace()));
                break;
            case STORAGE_APK:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_apk));
                params.put("APK_space", bytesToGb(storageInfo.getApkSpace()));
                break;
            case STORAGE_FILE:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_documents));
                params.put("document_space", bytesToGb(storageInfo.getDocumentSpace()));
                break;
            case STORAGE_OTHER:
                params.put("click_type", Application.getInstance().getString(R.string.storage_category_system_data));
                params.put("system_data_space", bytesToGb(storageInfo.getSystemDataSpace()));
                break;
            default:
                break;
        }
    }

    private static double bytesToGb(long freeSpace) {
        if (freeSpace <= 0) {
            return 0;
        }
        // Truncates rather than rounds to two places: 1,234,567,890 bytes gives 123.456789, cast
        // to 123, then 1.23. Zero or negative input gives 0.
        return (int) (1.0d * freeSpace / 1000000000 * 100) / 100.0d;
    }

    public static void trackStorageExpose(long systemLogSpace, long othersSpace, long memoryExpansionSpace) {
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "104.6.1.1.25046");
        params.put("System_log", bytesToGb(systemLogSpace));
        params.put("other_system_data", bytesToGb(othersSpace));
        params.put("memory_expansion_space", bytesToGb(memoryExpansionSpace));
        AnalyticsUtil.trackStorageEvent("expose", params);
    }

    public static void trackCleanClick(boolean canClean) {
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "1127.1.0.1.44858");
        // The label is the clean button string when canClean is true, and the platform cancel
        // string otherwise.
        params.put("click_content", Application.getInstance().getString(canClean ? R.string.analytics_storage_delete_clean_button : android.R.string.cancel));
        AnalyticsUtil.trackEventV2("click", params);
    }

    public static void trackExposeRef() {
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "1127.1.0.1.44857");
        params.put("ref", Application.getInstance().getString(R.string.analytics_storage_enter_way_more_clean));
        AnalyticsUtil.trackEventV2("expose", params);
    }

    private static void recordStorageCount(String tip, String key, String value) {
        // key is the item name and value its state, so trackButtonShow("x") records {x: show}
        // under the tip storagepage_button.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        AnalyticsUtil.recordCountEvent("storage_space", tip, params);
    }

    public static void recordStorageModuleClick(String product) {
        Map<String, String> map = new HashMap<>();
        map.put("module", product);
        AnalyticsUtil.recordCountEvent("storage_space", "click", map);
    }

    public static void trackStorageOverview(StorageInfo storageInfo) {
        if (storageInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Free space comes from AppSystemDataManager at call time rather than from storageInfo.
        long freeSpace = AppSystemDataManager.getInstance(Application.getInstance()).getAvailableSpace();
        params.put("tip", "104.6.1.1.25044");
        params.put("enter_way", storageInfo.getEnterWay());
        params.put("memory_expansion_space", bytesToGb(storageInfo.getMemoryExpansionSpace()));
        params.put("System_log", bytesToGb(storageInfo.getSystemLogSpace()));
        // This is what remains of system data after logs and memory expansion, clamped at 0. For
        // example, 10 GB minus 2 GB minus 4 GB reports 4 GB, while a negative remainder reports 0.
        long otherSization = storageInfo.getSystemDataSpace() - storageInfo.getSystemLogSpace() - storageInfo.getMemoryExpansionSpace();
        params.put("other_system_data", bytesToGb(Math.max(0L, otherSization)));
        params.put("total_space", bytesToGb(storageInfo.getTotalSpace()));
        params.put("remaining_space", bytesToGb(freeSpace));
        // If free space exceeds the recorded total, the difference is negative and bytesToGb
        // reports 0.
        params.put("used_space", bytesToGb(storageInfo.getTotalSpace() - freeSpace));
        params.put("application_space", bytesToGb(storageInfo.getAppSpace()));
        params.put("picture_space", bytesToGb(storageInfo.getPictureSpace()));
        params.put("audio_space", bytesToGb(storageInfo.getAudioSpace()));
        params.put("video_space", bytesToGb(storageInfo.getVideoSpace()));
        params.put("APK_space", bytesToGb(storageInfo.getApkSpace()));
        params.put("document_space", bytesToGb(storageInfo.getDocumentSpace()));
        params.put("application_public_documents_space", bytesToGb(storageInfo.getPublicDocumentsSpace()));
        params.put("system_data_space", bytesToGb(storageInfo.getSystemDataSpace()));
        params.put("system_firmware_space", bytesToGb(storageInfo.getFirmwareSpace()));
        AnalyticsUtil.trackStorageEvent("expose", params);
    }

    public static void trackButtonShow(String buttonName) {
        recordStorageCount("storagepage_button", buttonName, "show");
    }

    public static void trackRecommendShow(String recommendName) {
        recordStorageCount("storagepage_recommend", recommendName, "show");
    }

    public static void trackStorageClick(StorageInfo storageInfo, StorageWidgetType category, boolean isHigh) {
        if (storageInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tip", "104.6.1.1.25045");
        params.put("enter_way", storageInfo.getEnterWay());
        long freeSpace = AppSystemDataManager.getInstance(Application.getInstance()).getAvailableSpace();
        params.put("total_space", bytesToGb(storageInfo.getTotalSpace()));
        params.put("remaining_space", bytesToGb(freeSpace));
        params.put("used_space", bytesToGb(storageInfo.getTotalSpace() - freeSpace));
        // click_type first gets the used-space figure. putClickTypeAndSpace replaces it with a
        // label for a null category and for each of the seven handled types.
        params.put("click_type", bytesToGb(storageInfo.getTotalSpace() - freeSpace));
        putClickTypeAndSpace(params, category, storageInfo, isHigh);
        AnalyticsUtil.trackStorageEvent("click", params);
    }
}
