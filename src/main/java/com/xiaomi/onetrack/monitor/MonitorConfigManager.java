/*
 * Decides per app id whether monitoring stats and failed-event reports may be recorded, from a
 * JSON config plus a privacy permission set. loadConfig or updateConfig must run first for an app:
 * they store its switch and permission set and read the config from local storage (switch on) or
 * PreferenceUtils (switch off); updateConfig may also refresh it from a content provider, limited
 * by a 30-minute age check and a daily fetch count. updateCachedConfig turns the config into the
 * two boolean maps the shouldRecord queries read. Failed-event reports are further rationed by a
 * stored daily ticket that updateReportTicket consumes.
 */
package com.xiaomi.onetrack.monitor;

import android.database.Cursor;
import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppInfo;
import com.xiaomi.onetrack.config.PreferenceUtils;
import com.xiaomi.onetrack.crypto.SignatureUtils;
import com.xiaomi.onetrack.util.DateUtils;
import com.xiaomi.onetrack.util.QualityEventUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.LogUtil;
import com.xiaomi.onetrack.util.MonitorPermissionSet;
import com.xiaomi.onetrack.util.StorageUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MonitorConfigManager {
    private static final String TAG = "OTMonitorConfigManager";

    /**
     * Daily quota of failed-event reports per app, written into each fresh ticket.
     */
    private static final int MAX_REPORT_TOTAL = 1000;
    /**
     * Per-event daily quota; updateReportTicket starts a newly seen event at this minus one.
     */
    private static final int MAX_EVENT_COUNT = 100;
    private static final int DEFAULT_EVENT_COUNT = 10;

    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    private static final String KEY_DL = "dl";
    private static final String KEY_MONITOR = "monitor";
    private static final String KEY_FAILED = "failed";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_SIGN = "sign";

    private static final String CONFIG_NAME = "monitorConfig";
    private static final String CONFIG_URI = "content://com.miui.analytics.OneTrackProvider/" + CONFIG_NAME;

    private static MonitorConfigManager instance = null;

    /**
     * All maps are keyed by app id; the first two are filled by loadConfig and updateConfig, the
     * last two by updateCachedConfig.
     */
    private HashMap<String, Boolean> monitorSwitchMap = new HashMap<>();
    private HashMap<String, MonitorPermissionSet> configMap = new HashMap<>();
    private HashMap<String, Boolean> appStatsMap = new HashMap<>();
    private HashMap<String, Boolean> eventFailedMap = new HashMap<>();

    public static MonitorConfigManager getInstance() {
        if (instance == null) {
            synchronized (MonitorConfigManager.class) {
                if (instance == null) {
                    instance = new MonitorConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only a readable last_update_time less than 30 minutes (1,800,000 ms) old returns false; a
     * null or empty config, an older stamp or an unreadable one means a refresh is due.
     */
    private boolean shouldFetchRemoteConfig(JSONObject cachedConfig) {
        if (cachedConfig == null || cachedConfig.length() == 0) {
            return true;
        }

        try {
            long lastUpdateTime = cachedConfig.getLong(KEY_LAST_UPDATE_TIME);
            long delta = System.currentTimeMillis() - lastUpdateTime;
            if (delta < 1000 * 60 * 30) {// 不足30分钟不更新
                return false;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "shouldGetRemoteMonitorConfig error: " + e);
        }

        return true;
    }

    /**
     * The stored value packs day and counter as day * 100 + count, so D * 100 + 7 on day D means
     * count 7. Counts 0 to 10 allow a fetch and 11 or more block it, giving at most eleven fetches
     * a day; a value from another day is reset to today * 100 and allows.
     */
    private boolean shouldRecordToday(String appId) {
        long storedAppDayCount = StorageUtils.getMonitorFetchCount(appId);
        boolean shouldRecord = true;
        if (DateUtils.getToday() == (storedAppDayCount / 100)) {
            int count = (int) (storedAppDayCount % 100);
            if (count > 10) {
                shouldRecord = false;
            }
        } else {
            // A new day: reset the count to 0
            StorageUtils.setMonitorFetchCount(appId, DateUtils.getToday() * 100);
        }
        return shouldRecord;
    }

    /**
     * Queries the provider with the app id, host package and a signature over config name, package
     * and app id, and returns the first column of the first row; a null or empty cursor or any
     * exception gives null. The monitor lock serializes concurrent queries.
     */
    private String fetchRemoteConfig(String appId) {
        String result = null;
        synchronized (this) {
            Uri uri = null;
            Cursor cursor = null;
            try {
                Builder builder = Uri.parse(CONFIG_URI).buildUpon();
                builder.appendQueryParameter(KEY_APP_ID, appId);
                builder.appendQueryParameter(KEY_PKG, AppInfo.getPackageName());
                builder.appendQueryParameter(KEY_SIGN, SignatureUtils.sign(CONFIG_NAME + AppInfo.getPackageName() + appId));
                uri = builder.build();
                cursor = AppInfo.getContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    return result;
                }
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "getRemoteMonitorConfig error", e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }

        return result;
    }

    /**
     * Runs after each fetch attempt; adds one to today's counter, or restarts at today * 100
     * without counting if the day changed since shouldRecordToday ran.
     */
    private void incrementDailyCount(String appId) {
        long storedAppDayCount = StorageUtils.getMonitorFetchCount(appId);
        if (DateUtils.getToday() == (storedAppDayCount / 100)) {
            StorageUtils.setMonitorFetchCount(appId, storedAppDayCount + 1);
        } else {
            StorageUtils.setMonitorFetchCount(appId, DateUtils.getToday() * 100);
        }
    }

    /**
     * The ticket is JSON with reportTime (a day), total (reports left today) and events (reports
     * left per event name). A missing ticket or one from another day is reset to a full quota and
     * allows; otherwise a total or event count of 0 refuses, and an event absent from events
     * counts as 100 left. An unparseable ticket refuses.
     */
    private boolean hasReportTicket(String appId, String eventName) {
        String reportOTFailedTicket = StorageUtils.getFailedTicket(appId);
        if (TextUtils.isEmpty(reportOTFailedTicket)) {
            resetReportTicket(appId);
            return true;
        }

        try {
            JSONObject json = new JSONObject(reportOTFailedTicket);
            long reportTime = json.optLong("reportTime");
            if (DateUtils.getToday() != reportTime) {
                resetReportTicket(appId);
                return true;
            }

            int total = json.optInt("total");
            if (total <= 0) {
                return false;
            }
            JSONObject jsonEvents = json.optJSONObject("events");
            int eventCount = jsonEvents.optInt(eventName, 100);
            if (eventCount <= 0) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "hasReportOTFailedTicket error: ", e);
            return false;
        }
        return true;
    }

    private void resetReportTicket(String appId) {
        try {
            JSONObject json = new JSONObject();
            json.put("reportTime", DateUtils.getToday());
            json.put("total", MAX_REPORT_TOTAL);
            json.put("events", new JSONObject());
            StorageUtils.setFailedTicket(appId, json.toString());
        } catch (Exception e) {
            LogUtil.error(TAG, "setDefaultReportOTFailedTicket error: ", e);
        }
    }

    /**
     * Needs a switch stored for appId first; otherwise unboxing the null entry throws, is logged,
     * and the maps stay unchanged.
     */
    public void checkUpdateConfig(String appId) {
        try {
            JSONObject cachedConfig = null;
            if (monitorSwitchMap.get(appId)) {
                String cachedConfigString = StorageUtils.getMonitorConfig(appId);
                if (!TextUtils.isEmpty(cachedConfigString)) {
                    cachedConfig = new JSONObject(cachedConfigString);
                }

                // Short-circuit order: shouldRecordToday runs first and resets a stale day
                // counter; the counter is raised whenever a fetch is made, whether or not it
                // returned anything new.
                if (shouldRecordToday(appId) && shouldFetchRemoteConfig(cachedConfig)) {
                    String remoteConfig = fetchRemoteConfig(appId);
                    LogUtil.debug(TAG, "checkUpdateMonitorConfig, remoteConfig: " + remoteConfig + ", cachedConfig: " + cachedConfigString);
                    // A non-empty remote config that differs from the stored string replaces it,
                    // stamped with the current time so the next 30-minute age check starts from
                    // now.
                    if (!TextUtils.isEmpty(remoteConfig) && !remoteConfig.equals(cachedConfigString)) {
                        cachedConfig = new JSONObject(remoteConfig);
                        cachedConfig.put(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
                        StorageUtils.setMonitorConfig(appId, cachedConfig.toString());
                    }
                    incrementDailyCount(appId);
                }
            } else {
                // With the switch off, no remote fetch or counting happens.
                cachedConfig = PreferenceUtils.getInstance().getMonitorConfig(appId);
            }

            if (cachedConfig != null && cachedConfig.length() > 0) {
                updateCachedConfig(appId, cachedConfig);
            }

        } catch (Exception e) {
            LogUtil.error(TAG, "checkUpdateMonitorConfig error: " + e);
        }
    }

    /**
     * Same as updateConfig except that only local storage is read, never the provider.
     */
    public void loadConfig(String appId, MonitorPermissionSet permissionSet, boolean monitorSwitch) {
        monitorSwitchMap.put(appId, monitorSwitch);
        configMap.put(appId, permissionSet);

        try {
            JSONObject cachedConfig = null;

            if (monitorSwitchMap.get(appId)) {
                String cachedConfigString = StorageUtils.getMonitorConfig(appId);
                if (!TextUtils.isEmpty(cachedConfigString)) {
                    cachedConfig = new JSONObject(cachedConfigString);
                }
            } else {
                cachedConfig = PreferenceUtils.getInstance().getMonitorConfig(appId);
            }

            if (cachedConfig != null && cachedConfig.length() > 0) {
                updateCachedConfig(appId, cachedConfig);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "loadLocalMonitorConfig error: " + e);
        }
    }

    /**
     * Example: monitor 1, failed 0 and a dl parsing to -1 turn stats recording on and failed
     * recording off; for any other parsed dl, both flags also need that value to be at or after
     * the current time in ms.
     */
    public void updateCachedConfig(String appId, JSONObject cachedConfig) {
        try {
            boolean shouldRecordAppStats = false;
            boolean shouldRecordEventFailed = false;

            long expiredDays = DateUtils.parseDate(cachedConfig.optString(KEY_DL));

            if (expiredDays == -1) {// forever
                shouldRecordAppStats = cachedConfig.optInt(KEY_MONITOR, 0) == 1;
                shouldRecordEventFailed = cachedConfig.optInt(KEY_FAILED, 0) == 1;
            } else {
                shouldRecordAppStats = expiredDays >= System.currentTimeMillis() && cachedConfig.optInt(KEY_MONITOR, 0) == 1;
                shouldRecordEventFailed = expiredDays >= System.currentTimeMillis() && cachedConfig.optInt(KEY_FAILED, 0) == 1;
            }

            appStatsMap.put(appId, shouldRecordAppStats);
            eventFailedMap.put(appId, shouldRecordEventFailed);
            LogUtil.debug(TAG, "updateCachedMonitorConfig, shouldRecordAppStats: " + shouldRecordAppStats + ", shouldRecordEventFailed: " + shouldRecordEventFailed);
            // Dropping the ticket lets a later re-enable start from a full quota through
            // hasReportTicket.
            if (!shouldRecordEventFailed) {
                StorageUtils.removeFailedTicket(appId);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "checkUpdateMonitorConfig error" + e.getMessage());
        }
    }

    /**
     * Refuses quality events, apps without ot_monitor permission, and apps whose stats flag is
     * missing or false.
     */
    public boolean shouldRecordStats(String appId, String eventName) {
        if (QualityEventUtils.isQualityEvent(eventName)) {
            LogUtil.debug(TAG, "shouldRecordStats, not record ot_quality event");
            return false;
        }
        MonitorPermissionSet permissionSet = configMap.get(appId);
        if (permissionSet == null || !permissionSet.isAllowed("ot_monitor")) {
            LogUtil.debug(TAG, "shouldRecordStats, privacy not permitted");
            return false;
        }

        boolean ret = false;
        if (appStatsMap.get(appId) != null && appStatsMap.get(appId)) {
            ret = true;
        }
        return ret;
    }

    /**
     * The switch and permission set must be stored before checkUpdateConfig reads them back.
     */
    public void updateConfig(String appId, MonitorPermissionSet task, boolean monitorSwitch) {
        monitorSwitchMap.put(appId, monitorSwitch);
        configMap.put(appId, task);

        checkUpdateConfig(appId);
    }

    /**
     * Passes only for a non-quality event with ot_failed permitted, the failed flag true and a
     * ticket left; a true result does not consume the ticket, which is left to updateReportTicket.
     */
    public boolean shouldRecordEventFailed(String appId, String eventName) {
        if (QualityEventUtils.isQualityEvent(eventName)) {
            LogUtil.debug(TAG, "shouldRecordEventFailed, not record ot_quality event");
            return false;
        }

        MonitorPermissionSet permissionSet = configMap.get(appId);
        if (permissionSet == null || !permissionSet.isAllowed("ot_failed")) {
            LogUtil.debug(TAG, "shouldRecordEventFailed, privacy not permitted");
            return false;
        }

        boolean ret = false;
        if (eventFailedMap.get(appId) != null && eventFailedMap.get(appId)) {
            ret = true;
        } else {
            LogUtil.debug(TAG, "shouldRecordEventFailed, quality config not permitted");
            return false;
        }

        if (ret) {
            //Quantity control
            if (hasReportTicket(appId, eventName)) {
                return true;
            } else {
                LogUtil.debug(TAG, "shouldRecordEventFailed, no ticket");
                return false;
            }
        }
        return true;
    }

    /**
     * Consumes one report: total drops by one with a floor of 0, and the event's count drops by
     * one, or is set to 99 when the event is first seen; {"x":98} becomes {"x":97}. A missing or
     * stale ticket is left untouched, so hasReportTicket must have written today's ticket first.
     */
    public void updateReportTicket(String appId, String eventName) {
        try {
            String otQualityJsonString = StorageUtils.getFailedTicket(appId);
            if (TextUtils.isEmpty(otQualityJsonString)) {
                return;
            }

            JSONObject json = new JSONObject(otQualityJsonString);
            long reportTime = json.optLong("reportTime");
            if (DateUtils.getToday() != reportTime) {
                return;
            }

            int total = json.optInt("total");
            if (total > 0) {
                total--;
            } else {
                total = 0;
            }
            json.put("total", total);

            JSONObject jsonEvents = json.optJSONObject("events");
            int eventCount = jsonEvents.optInt(eventName, -1);
            if (eventCount == -1) {
                json.getJSONObject("events").put(eventName, MAX_EVENT_COUNT - 1);
            } else {
                json.getJSONObject("events").put(eventName, eventCount > 0 ? eventCount - 1 : 0);
            }
            StorageUtils.setFailedTicket(appId, json.toString());

        } catch (Exception e) {
            LogUtil.error(TAG, "updateReportOTFailedTicket error: ", e);
        }
    }
}
