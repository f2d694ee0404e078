/*
 * Decides whether to post a notification about an app flagged as abnormal, and builds it.
 * sendNotification looks only at the first entry of the list: it requires a package name, passes
 * type, priority and paction to shouldNotify, optionally requires the package to be in the desktop
 * set, then resolves the app's BatteryData from refreshed stats. That data is packed into an
 * Intent for PowerDetailActivity behind a notification with a fixed id, and the send time is
 * stored in FenriMexConfig, which isDailyCheckDue later reads. cancelNotification removes the
 * notification by the same id.
 */
package com.miui.fenrimex.abnormalscan;

import analytics.carsickness.AnalyticsTracker;
import battery.health.PelviBexHelper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tools.CommonNotification;
import com.miui.common.utils.AppListUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.legacypowerrank.BatteryLabelHelper;
import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;
import com.miui.fenrimex.legacypowerrank.PowerDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class AbnormalNotifier {

    // Returns an empty BatteryData when no entry matches package and uid.
    public static BatteryData findBatteryData(AbnormalDataModel abnormalData) {
        // Refreshes stats before reading, so the search runs over current values; the scan is
        // linear and stops at the first match.
        BatteryStatsHelper.refreshBatteryStats();
        List<BatteryData> batteryDataList = BatteryStatsHelper.getBatteryDataList();
        // The default object is returned when nothing matches, so the result is never null.
        BatteryData batteryDataResult = new BatteryData();
        Iterator<BatteryData> batteryDataIterator = batteryDataList.iterator();

        while (batteryDataIterator.hasNext()) {
            BatteryData candidate = batteryDataIterator.next();
            // Both the package and the uid must match; TextUtils.equals treats two null names as
            // equal.
            if (TextUtils.equals(candidate.getPackageName(), abnormalData.getPackageName()) && candidate.uid == abnormalData.uid) {
                return candidate;
            }
        }

        return batteryDataResult;
    }

    /**
     * Builds the extras that PowerDetailActivity receives: label, share of total power, icon, uid,
     * drain type and parallel arrays of detail labels and values.
     */
    private static Bundle createBundle(Context bundleContext, BatteryData batteryData, AbnormalDataModel abnormalData) {
        Bundle bundleResult = new Bundle();
        int[] iconIds;
        double[] iconValues;
        bundleResult.putString("title", BatteryLabelHelper.getLabel(bundleContext, batteryData));
        // The share is a percentage, e.g. a value of 30 against a total of 600 gives 5.0; a zero
        // total yields Infinity or NaN through double division.
        bundleResult.putFloat("percent", (float) (batteryData.getValue() / BatteryStatsHelper.getTotalPower() * 100.0d));
        bundleResult.putString("iconPackage", abnormalData.getPackageName());
        bundleResult.putInt("iconId", BatteryLabelHelper.getIconId(batteryData));
        // A negative uid leaves the "uid" key out of the bundle.
        if (batteryData.getUid() >= 0) {
            bundleResult.putInt("uid", batteryData.uid);
        }

        bundleResult.putInt("drainType", batteryData.drainType);
        bundleResult.putBoolean("showMenus", true);
        bundleResult.putString("abnormalType", abnormalData.getDispalyAbnormalType(bundleContext, abnormalData.type));
        bundleResult.putDouble("value", batteryData.value);
        // drainType selects which stats are shown; in each case the id and value arrays have equal
        // length (2, 6, 6, 9, or 1 by default), and drainType 6 pads its last two values with 0.0.
        switch (batteryData.drainType) {
            case 1:
                iconIds = new int[]{R.string.abnormal_notifier_icon_ids_1_2, R.string.abnormal_notifier_icon_ids_2_2};
                iconValues = new double[]{batteryData.usageTime, batteryData.noCoveragePercent};
                break;
            case 3:
                iconIds = new int[]{R.string.abnormal_notifier_icon_ids_1_3, R.string.abnormal_notifier_icon_ids_1, R.string.abnormal_notifier_icon_ids_2, R.string.abnormal_notifier_icon_ids_3, R.string.abnormal_notifier_icon_ids_5, R.string.abnormal_notifier_icon_ids_6};
                iconValues = new double[]{batteryData.usageTime, batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes};
                break;
            case 4:
                iconIds = new int[]{R.string.abnormal_notifier_icon_ids_1_2, R.string.abnormal_notifier_icon_ids_1, R.string.abnormal_notifier_icon_ids_2, R.string.abnormal_notifier_icon_ids_3, R.string.abnormal_notifier_icon_ids_5, R.string.abnormal_notifier_icon_ids_6};
                iconValues = new double[]{batteryData.usageTime, batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes};
                break;
            case 6:
                iconIds = new int[]{R.string.abnormal_notifier_icon_ids_1, R.string.abnormal_notifier_icon_ids_2, R.string.abnormal_notifier_icon_ids_3, R.string.abnormal_notifier_icon_ids_4, R.string.abnormal_notifier_icon_ids_1_3, R.string.abnormal_notifier_icon_ids_5, R.string.abnormal_notifier_icon_ids_6, R.string.abnormal_notifier_icon_ids_8, R.string.abnormal_notifier_icon_ids_9};
                iconValues = new double[]{batteryData.cpuTime, batteryData.cpuFgTime, batteryData.wakeLockTime, batteryData.gpsTime, batteryData.wifiRunningTime, batteryData.mobileTxBytes, batteryData.mobileRxBytes, 0.0d, 0.0d};
                break;
            default:
                iconIds = new int[]{R.string.abnormal_notifier_icon_ids_1_2};
                iconValues = new double[]{batteryData.usageTime};
        }

        // "types" and "values" are read by index as pairs, so both arrays must stay the same
        // length.
        bundleResult.putIntArray("types", iconIds);
        bundleResult.putDoubleArray("values", iconValues);
        return bundleResult;
    }

    /**
     * Uses a null tag and the same id that sendNotification sets on the builder.
     */
    public static void cancelNotification(Context notifyContext) {
        ((NotificationManager) notifyContext.getSystemService("notification")).cancel(null, R.string.abnormal_notifier_abnormal_title);
    }

    public static boolean isNotWhitelisted(String packageName) {
        ArrayList<String> blacklist = PelviBexHelper.getBatteryAbnormalNotiDeviceBlacklist();
        // An empty blacklist lets every package through; otherwise the result is true only for
        // packages absent from it.
        return blacklist.isEmpty() ? true : !blacklist.contains(packageName);
    }

    public static boolean shouldNotify(int abnormalType, int priority, int layerType) {
        // Only layer types 2 and 104 qualify. Type 1 is then compared to the battery threshold and
        // type 4 to the cellular threshold; e.g. type 4, priority 3 and a cellular threshold of 3
        // give true, and any other type gives false.
        if (layerType != 2 && layerType != 104) {
            return false;
        } else if (abnormalType == 1 && priority >= FenriMexConfig.getBatteryAbnormalPriority()) {
            return true;
        } else if (4 == abnormalType && priority >= FenriMexConfig.getCellularAbnormalPriority()) {
            return true;
        }

        return false;
    }

    public static boolean isDailyCheckDue() {
        long time = FenriMexConfig.getLastAbnormalNotifyTime();
        // Integer division by 86,400,000 ms counts whole days, so 23 hours since the last notice
        // gives 0 and the check is not yet due.
        long timeDiff = (System.currentTimeMillis() - time) / 86400000;
        return timeDiff >= 1 && FenriMexConfig.isDailyAbnormalCheckEnabled() ? true : false;
    }

    public static boolean isNotifyEnabled() {
        return FenriMexConfig.isAbnormalNotifyEnabled();
    }

    public static void sendNotification(Context schedulerContext, List abnormalDataList) {
        // A null or empty list, or a first entry with an empty package name, ends here without a
        // notification.
        if (abnormalDataList == null || abnormalDataList.size() <= 0 || TextUtils.isEmpty(((AbnormalDataModel) abnormalDataList.get(0)).getPackageName())) {
            return;
        }

        // The entry's paction is passed as the layer type, so only actions 2 and 104 can notify.
        if (!shouldNotify(((AbnormalDataModel) abnormalDataList.get(0)).getType(),
                ((AbnormalDataModel) abnormalDataList.get(0)).getPriority(),
                ((AbnormalDataModel) abnormalDataList.get(0)).paction)) {
            return;
        }

        String summary;
        // When the desktop filter is on, a package missing from the set is skipped; a null set
        // lets every package through.
        if (BatteryStatsHelper.isDesktopFilterEnabled()) {
            HashSet<String> statsData = BatteryStatsHelper.getDesktopPackages();
            summary = ((AbnormalDataModel) abnormalDataList.get(0)).getPackageName();
            if (statsData != null && !statsData.contains(summary)) {
                Log.i("AbnormalScanNoti", "not in desktop:" + summary);
                return;
            }
        }

        CharSequence contentTitle = AppListUtils.getAppLabel(schedulerContext, ((AbnormalDataModel) abnormalDataList.get(0)).getPackageName());
        // The app label is filled into the title string's format argument.
        String abnormalTitle = schedulerContext.getString(R.string.abnormal_notifier_abnormal_title, new Object[]{contentTitle});
        AnalyticsTracker.trackAbnormalApp(((AbnormalDataModel) abnormalDataList.get(0)).getPackageName());
        String notificationText = ((AbnormalDataModel) abnormalDataList.get(0)).getDispalyAbnormalType(schedulerContext, ((AbnormalDataModel) abnormalDataList.get(0)).type);
        String actionTitle = schedulerContext.getString(R.string.abnormal_notifier_action_title);
        Intent intentResult = new Intent(schedulerContext, PowerDetailActivity.class);
        // Reads fresh stats for this package and uid to fill the detail page's extras.
        BatteryData batteryData = findBatteryData((AbnormalDataModel) abnormalDataList.get(0));
        if (batteryData == null) {
            Log.i("AbnormalScanNoti", "batteryData is null");
            return;
        }

        intentResult.putExtras(createBundle(schedulerContext, batteryData, (AbnormalDataModel) abnormalDataList.get(0)));
        // Request code 1 with FLAG_UPDATE_CURRENT makes each new notification replace the extras
        // of the previous pending intent.
        PendingIntent abnormalPendingIntent = PendingIntent.getActivity(schedulerContext, 1, intentResult, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle abnormalBundle = new Bundle();
        // International builds hide the action and use a different small icon.
        boolean internationalBuild = Build.IS_INTERNATIONAL_BUILD;
        abnormalBundle.putBoolean("miui.showAction", !internationalBuild);
        CommonNotification.NotificationBuilder abnormalNotifier = new CommonNotification.NotificationBuilder(schedulerContext);
        // Reuses the title's resource id as the notification id, which is what cancelNotification
        // cancels.
        abnormalNotifier.setId(R.string.abnormal_notifier_abnormal_title).setTagAndChannelId("com.miui.fenrimex.high", schedulerContext.getResources().getString(R.string.battery_notification_notification_builder_tag_and_channel_id)).setActionTitle(actionTitle)
                .setLargeIcon(R.drawable.scan_notifier_problem_notification_large_icon).setSmallIcon(internationalBuild ? R.drawable.scan_notifier_problem_notification_small_icon : R.drawable.scan_notifier_problem_notification_large_icon).setTitle(abnormalTitle).setText(notificationText).setContentPendingIntent(abnormalPendingIntent)
                .setPriority(4).setAlertOnly(true).setExtras(abnormalBundle);
        abnormalNotifier.build().show();
        // Stores the send time; isDailyCheckDue measures whole days from it.
        FenriMexConfig.setLastAbnormalNotifyTime(System.currentTimeMillis());
        AnalyticsTracker.trackNotificationShown();
        // summary is reused here only to build the log line.
        summary = "Send notification for " + contentTitle;
        Log.i("AbnormalScanNoti", summary);
    }
}
