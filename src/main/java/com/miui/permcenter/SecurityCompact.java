/*
 * Static entry points for the permission center: settings-search rows, startup hooks,
 * accessibility secure-setting edits, dialogs and privacy action-bar setup.
 * buildPrivacySearchIndex fills a caller's MatrixCursor in a fixed order: a root path first, then
 * one row per permission group, then fixed entries, and finally the per-permission rows from
 * addPermissionSearchRows under the same "other permissions" path. onSecurityInit runs a fixed
 * startup sequence, and one of its steps recovers restrictions recorded in preferences. SIM-lock
 * monitoring ties startSelvaZaMonitor, SelvaZaObserver and setSelvaZaReceiverEnabled together
 * through one secure setting. Many other methods pass straight through to a single call in another
 * class.
 */
package com.miui.permcenter;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.PrivacyInputUtils;
import com.miui.common.utils.SatelliteUtils;
import com.miui.common.utils.UserUtils;
import com.miui.idprovider.ui.OAIDAppSettingsActivity;
import com.miui.idprovider.ui.legacy.OAIDSettingsActivityLegacy;
import com.miui.luckymoney.CNCompact;
import com.miui.networkassistant.monitor.ObviDorNetworkMonitor;
import com.miui.networkassistant.monitor.ObviDorRestrictNetDialog;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.compact.MiuiSettingsCompat;
import com.miui.permcenter.isolate.SandboxManager;
import com.miui.permcenter.monitor.MaliciousBehaviorUtils;
import com.miui.permcenter.monitor.AppUsageMonitor;
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;
import com.miui.permcenter.privacycenter.PrivacyFragment;
import com.miui.permcenter.privacycenter.SecurityFragment;
import com.miui.permcenter.service.InvisibleModeService;
import com.miui.permcenter.settings.InvisibleModeTileService;
import com.miui.permcenter.wakepath.WakePathManagerActivity;
import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionInfo;
import com.miui.permission.PermissionManager;
import com.miui.protecteye.ProtectEyeSendNotifyUtil;
import com.miui.securitycenter.provider.SecSettingsSearchProvider;
import com.miui.selvaza.SatelliteStateMonitor;
import com.miui.selvaza.SelvaZaUtils;

import app.wellenex.WelleNexUtils;
import com.android.internal.os.BackgroundThread;
import core.CoreModules;
import core.ProtectionModules;
import FeatureFlags.DeviceTierUtils;
import app.common.DeviceFeatureUtils;
import migration.DataMigration;
import migration.SettingsMigration;
import packages.PackageEventHandler;
import permission.PermissionUtil;
import app.settings.AppSettingsPrefs;
import security.crypto.FirewallRuleLogger;
import app.power.BackgroundExecutor;
import app.privacy.usage.UsageUtilKt;
import watcher.PrivacyWatcher;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.provider.ExtraNetwork;
import miui.util.NotificationFilterHelper;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

import org.json.JSONObject;
import com.miui.securitycenter.R;

/**
 * Abstract and holding only static members, so it is used as a holder of helpers and is never
 * created as an object.
 */
public abstract class SecurityCompact {

    /**
     * Filled once with three package names in the static block below, which runs before any other
     * use of the class.
     */
    public static final List<String> trustedPackages;

    static {
        trustedPackages = new ArrayList<>();
        trustedPackages.add("com.tencent.mm");
        trustedPackages.add("com.tencent.mobileqq");
        trustedPackages.add("com.ss.android.lark.kami");
    }

    /**
     * Helpers that write search-index rows; only buildPrivacySearchIndex is reachable from
     * outside, and it calls the two private helpers.
     */
    public abstract static class SearchIndexBuilder {

        /**
         * Picks the row icon by OS version: above 13 the second drawable, otherwise the first. It
         * is returned as Object because the row builder takes Object values, and one value is
         * shared by every row of a build.
         */
        private static Object getSearchIconResId() {
            return DeviceWindowUtils.getOsVersion() > 13 ? R.drawable.security_compact_search_icon_res_id_2 : R.drawable.security_compact_search_icon_res_id;
        }

        /**
         * Appends per-permission rows for each group flagged isShowInSecondPage, then three fixed
         * rows (auto-start, an optional wake-path row, clipboard). Each summary path is
         * pathPrefix, the "other permissions" title, then the permission name, so prefix P, title
         * O and name N give "P/O/N". buildPrivacySearchIndex calls this last, with its own root
         * path as the prefix.
         */
        private static void addPermissionSearchRows(Context context, MatrixCursor matrixCursor, List<PermissionGroupInfo> list, Object searchIconResId, String pathPrefix) {
            String keywords;
            MatrixCursor.RowBuilder add;
            String otherPermissionsTitle = context.getString(R.string.security_compact_add_permission_search_rows_5);
            String otherPermissionsPath = pathPrefix + "/" + otherPermissionsTitle;
            int i = 0;
            while (i < list.size()) {
                PermissionGroupInfo permissionGroupInfo = list.get(i);
                if (permissionGroupInfo.isShowInSecondPage()) {
                    ArrayList<Long> relativePermissionIds = permissionGroupInfo.getRelativePermissionIds();
                    for (int j = 0; j < relativePermissionIds.size(); j++) {
                        Long permissionId = relativePermissionIds.get(j);
                        // READMMS ids never get a row, even when their group is shown on the
                        // second page.
                        if (permissionId.longValue() != PermissionManager.PERM_ID_READMMS) {
                            PermissionInfo permissionInfo = null;
                            // A failed lookup is only logged; permissionInfo stays null, so that
                            // id adds no row and the loop goes on to the next id.
                            try {
                                permissionInfo = PermissionManager.getInstance(context).getPermissionForId(permissionId);
                            } catch (Exception e) {
                                Log.e("SecurityCompact", "no this permissionId: " + permissionId);
                            }
                            if (permissionInfo != null) {
                                String permissionName = permissionInfo.getName();
                                Log.e("SecurityCompact", "buildOtherPermissionSettingsSearch: " + permissionName);
                                String permissionPath = otherPermissionsPath + "/" + permissionName;
                                // Only the shake permission gets search keywords, two strings
                                // joined by ';'. Every other permission gets an empty keyword
                                // string.
                                if (permissionInfo.getId() == PermissionManager.PERM_ID_SHAKE) {
                                    keywords = context.getString(R.string.security_compact_keywords) + ";" + context.getString(R.string.security_compact_add_permission_search_rows_4);
                                } else {
                                    keywords = "";
                                }
                                add = matrixCursor.newRow().add("title", permissionName).add("iconResId", searchIconResId).add("summaryOn", permissionPath).add("keywords", keywords);
                                // Extras are space-separated key:value pairs; id 5 with name N
                                // gives "extra_permission_id:5 extra_permission_name:N". The
                                // editor action below then reads them.
                                StringBuilder sb = new StringBuilder();
                                sb.append("extra_permission_id:");
                                sb.append(permissionInfo.getId());
                                sb.append(" extra_permission_name:");
                                sb.append(permissionInfo.getName());
                                add.add("extras", sb.toString()).add("intentAction", "miui.intent.action.PERMISSION_APP_EDITOR_ACTIVITY");
                            }
                        }
                    }
                }
                i++;
            }
            // The auto-start row is always added. It has no keywords and opens through the
            // OP_AUTO_START action.
            String autoStartTitle = context.getString(R.string.security_compact_add_permission_search_rows_7);
            String autoStartPath = otherPermissionsPath + "/" + autoStartTitle;
            matrixCursor.newRow().add("title", autoStartTitle).add("iconResId", searchIconResId).add("summaryOn", autoStartPath).add("intentAction", "miui.intent.action.OP_AUTO_START");
            // The wake-path row depends on a feature flag. It opens this app's
            // WakePathManagerActivity with extras "path:path_list".
            if (PermissionFeatureFlags.appChainManagementSupported) {
                String wakePathTitle = context.getString(R.string.security_compact_add_permission_search_rows_8);
                String wakePathSummary = otherPermissionsPath + "/" + wakePathTitle;
                matrixCursor.newRow().add("title", wakePathTitle).add("iconResId", searchIconResId).add("summaryOn", wakePathSummary).add("extras", "path:path_list").add("intentTargetPackage", context.getPackageName()).add("intentTargetClass", WakePathManagerActivity.class.getName());
            }
            // The clipboard row sits one level deeper, under the section title _6. It carries
            // PERM_ID_READ_CLIPBOARD, and its extras name is that section string, not
            // clipboardTitle.
            String clipboardTitle = context.getString(R.string.permission_apps_editor_title_2);
            String summaryOn = otherPermissionsPath + "/" + context.getString(R.string.security_compact_add_permission_search_rows_6) + "/" + clipboardTitle;
            String clipboardKeywords = context.getString(R.string.security_compact_add_permission_search_rows) + ";" + context.getString(R.string.security_compact_add_permission_search_rows_2) + ";" + context.getString(R.string.security_compact_add_permission_search_rows_3);
            add = matrixCursor.newRow().add("title", clipboardTitle).add("iconResId", searchIconResId).add("summaryOn", summaryOn).add("keywords", clipboardKeywords);
            StringBuilder sb = new StringBuilder();
            sb.append("extra_permission_id:");
            sb.append(PermissionManager.PERM_ID_READ_CLIPBOARD);
            sb.append(" extra_permission_name:");
            sb.append(context.getString(R.string.security_compact_add_permission_search_rows_6));
            add.add("extras", sb.toString()).add("intentAction", "miui.intent.action.PERMISSION_APP_EDITOR_ACTIVITY");
        }

        /**
         * Adds nothing on international builds or where the search index is unsupported. All rows
         * are built inside one try, so an exception logs and stops further rows, while rows
         * already added stay in the cursor.
         */
        public static void buildPrivacySearchIndex(Context context, MatrixCursor matrixCursor) {
            if (!Build.IS_INTERNATIONAL_BUILD && DeviceFeatureUtils.isSearchIndexSupported()) {
                try {
                    boolean newPrivacyVersion = DeviceFeatureUtils.isNewPrivacyVersion();
                    String rootPath;
                    // With the new privacy version the root is one string. Otherwise it is the
                    // privacy action-bar title and the first tab's text joined by '/', the same
                    // two strings setupPrivacyTabs shows.
                    if (newPrivacyVersion) {
                        rootPath = context.getString(R.string.security_compact_privacy_search_index_16);
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(context.getString(R.string.security_compact_action_bar_title_2));
                        sb2.append("/");
                        sb2.append(context.getString(R.string.security_compact_new_tab_text));
                        rootPath = sb2.toString();
                    }
                    Object searchIconResId = getSearchIconResId();
                    String usageRecordTitle = context.getString(R.string.security_compact_privacy_search_index);
                    // str is reused later for keyword and path values of other rows; at this point
                    // it holds the usage-record path.
                    String str = rootPath + "/" + usageRecordTitle;
                    String usageRecordKeywords = context.getString(R.string.security_compact_privacy_search_index_6) + ";" + context.getString(R.string.security_compact_privacy_search_index_15);
                    matrixCursor.newRow().add("title", usageRecordTitle).add("iconResId", searchIconResId).add("summaryOn", str).add("keywords", usageRecordKeywords).add("intentTargetPackage", context.getPackageName()).add("intentTargetClass", "com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity");
                    // The same group list feeds the group rows here and, at the end,
                    // addPermissionSearchRows.
                    List<PermissionGroupInfo> groups = PermissionUtil.getPermissionGroups();
                    for (int i = 0; i < groups.size(); i++) {
                        PermissionGroupInfo groupInfo = groups.get(i);
                        // groups 64, 65536, 131072 and 262144 get no row of their own
                        if (groupInfo.getId() != 64 && groupInfo.getId() != 65536 && groupInfo.getId() != 131072
                                && groupInfo.getId() != 262144) {
                            // Each remaining group becomes a row titled with its name, with the
                            // path root/name and keywords from getGroupKeywords.
                            String groupName = groupInfo.getName(PermissionUtil.getNameType());
                            Log.i("SecurityCompact", "buildPrivacySettingsSearch: " + groupName);
                            String groupPath = rootPath + "/" + groupName;
                            String groupKeywords = getGroupKeywords(groupInfo.getId(), context);
                            MatrixCursor.RowBuilder groupRow = matrixCursor.newRow().add("title", groupName).add("iconResId", searchIconResId).add("summaryOn", groupPath).add("keywords", groupKeywords);
                            // Group rows use the same editor action as per-permission rows but
                            // pass "group_id:<id>" instead of a permission id. Group 2 named G
                            // gives "group_id:2 extra_permission_name:G".
                            groupRow.add("extras", "group_id:" + groupInfo.getId() + " extra_permission_name:" + groupName).add("intentAction", "miui.intent.action.PERMISSION_APP_EDITOR_ACTIVITY");
                        }
                    }
                    // The location title comes from SecSettingsSearchProvider under the key
                    // "location_settings_title". One of two resource ids is passed, picked by
                    // whether the device tier level is 2 or more.
                    String locationTitle = SecSettingsSearchProvider.getSearchTitle(context, "location_settings_title", DeviceTierUtils.getLevel() >= 2 ? R.string.security_compact_sec_settings_search_provider_resolve_title_2 : R.string.security_compact_sec_settings_search_provider_resolve_title);
                    // The location row nests under the same location label that getPermissionLabel
                    // returns for PERM_ID_LOCATION.
                    String locationPath = rootPath + "/" + context.getString(R.string.usage_policy_location_id_5) + "/" + locationTitle;
                    // The action string is read back from an Intent built with it, so it equals
                    // "android.settings.LOCATION_SOURCE_SETTINGS".
                    matrixCursor.newRow().add("title", locationTitle).add("iconResId", searchIconResId).add("summaryOn", locationPath).add("intentAction", new Intent("android.settings.LOCATION_SOURCE_SETTINGS").getAction());
                    // The device-permission row exists only where supported. Its four keywords
                    // become five when distributed files are also supported.
                    if (PermissionFeatureFlags.isDevicePermissionSupported()) {
                        String devicePermissionTitle = context.getString(R.string.security_compact_privacy_search_index_11);
                        String devicePermissionPath = rootPath + "/" + devicePermissionTitle;
                        String devicePermissionKeywords = context.getString(R.string.security_compact_privacy_search_index_3) + ";" + context.getString(R.string.security_compact_privacy_search_index_2) + ";" + context.getString(R.string.security_compact_privacy_search_index_7) + ";" + context.getString(R.string.security_compact_privacy_search_index_4);
                        if (PermissionFeatureFlags.isDistFilesSupported(context)) {
                            devicePermissionKeywords = devicePermissionKeywords + ";" + context.getString(R.string.security_compact_privacy_search_index_10);
                        }
                        matrixCursor.newRow().add("title", devicePermissionTitle).add("iconResId", searchIconResId).add("summaryOn", devicePermissionPath).add("keywords", devicePermissionKeywords).add("extras", "title:from_security_center").add("intentAction", "miui.intent.action.DEVICE_PERMISSION_SETTINGS");
                    }
                    // This title and path match those addPermissionSearchRows builds from the same
                    // root. As a result, the per-permission rows appear beneath this entry, which
                    // opens OtherPermissionsActivity.
                    String otherPermissionsTitle = context.getString(R.string.security_compact_add_permission_search_rows_5);
                    String otherPermissionsPath = rootPath + "/" + otherPermissionsTitle;
                    String str6 = context.getString(R.string.security_compact_privacy_search_index_8);
                    matrixCursor.newRow().add("title", otherPermissionsTitle).add("iconResId", searchIconResId).add("summaryOn", otherPermissionsPath).add("keywords", str6).add("intentTargetPackage", context.getPackageName()).add("intentTargetClass", "com.miui.permcenter.settings.OtherPermissionsActivity");
                    Intent targetIntent;
                    String targetLabel;
                    String targetPath;
                    // Both branches build the same kind of row, with identical keywords. Only the
                    // target activity and the label differ, and the intent travels as a URI from
                    // toUri(0).
                    if (AppOpsUtilsCompat.isSupportOAIDApps()) {
                        targetIntent = new Intent(context, OAIDAppSettingsActivity.class);
                        targetLabel = context.getString(R.string.security_compact_target_label);
                        targetPath = rootPath + "/" + targetLabel;
                        str = context.getString(R.string.security_compact_target_view) + ";" + context.getString(R.string.security_compact_privacy_search_index_5);
                        matrixCursor.newRow().add("title", targetLabel).add("iconResId", searchIconResId).add("summaryOn", targetPath).add("keywords", str).add("intentUri", targetIntent.toUri(0));
                    } else {
                        targetIntent = new Intent(context, OAIDSettingsActivityLegacy.class);
                        targetLabel = context.getString(R.string.security_compact_target_label_2);
                        targetPath = rootPath + "/" + targetLabel;
                        String targetView = context.getString(R.string.security_compact_target_view) + ";" + context.getString(R.string.security_compact_privacy_search_index_5);
                        matrixCursor.newRow().add("title", targetLabel).add("iconResId", searchIconResId).add("summaryOn", targetPath).add("keywords", targetView).add("intentUri", targetIntent.toUri(0));
                    }
                    // The row is added only when the check passes for the current user id.
                    if (AppManageUtils.isJalsaRoAvailable(context, UserUtils.myUserId())) {
                        targetLabel = context.getString(R.string.security_compact_target_label_3);
                        str = rootPath + "/" + targetLabel;
                        matrixCursor.newRow().add("title", targetLabel).add("iconResId", searchIconResId).add("summaryOn", str).add("intentTargetPackage", context.getPackageName()).add("intentTargetClass", "com.miui.jalsaro.ui.JalsaRoManageActivity");
                    }
                    String str7;
                    // Needs both the new privacy version and device support for privacy input.
                    if (newPrivacyVersion && PrivacyInputUtils.isPrivacyInputSupported(context)) {
                        str7 = context.getString(R.string.security_compact_privacy_search_index_14);
                        str6 = rootPath + "/" + str7;
                        matrixCursor.newRow().add("title", str7).add("iconResId", searchIconResId).add("summaryOn", str6).add("intentAction", "miui.intent.action.PRIVACY_INPUT_MODE_ACTIVITY");
                    }
                    // Keyed to the same flag that updateInvisibleMode uses to enable the
                    // invisible-mode tile.
                    if (PermissionFeatureFlags.supportsMiuiStable) {
                        str7 = context.getString(R.string.security_compact_privacy_search_index_9);
                        str6 = rootPath + "/" + str7;
                        matrixCursor.newRow().add("title", str7).add("iconResId", searchIconResId).add("summaryOn", str6).add("intentAction", "com.miui.securitycenter.action.INVISIBLE_SETTING");
                    }
                    // Always added, with a VIEW intent for a web address serialized through
                    // toUri(0).
                    targetLabel = context.getString(R.string.security_compact_target_label_4);
                    targetPath = rootPath + "/" + targetLabel;
                    Intent targetIntent3 = new Intent("android.intent.action.VIEW", Uri.parse("https://privacy.example"));
                    matrixCursor.newRow().add("title", targetLabel).add("iconResId", searchIconResId).add("summaryOn", targetPath).add("intentUri", targetIntent3.toUri(0));
                    // Added only when visible apps exist. Its path has an extra section level, and
                    // the intent names its target class explicitly.
                    if (WelleNexUtils.hasVisibleApps()) {
                        str7 = context.getString(R.string.security_compact_privacy_search_index_12);
                        Log.i("SecurityCompact", "buildPrivacySettingsSearch: " + str7);
                        String agentPath = rootPath + "/" + context.getString(R.string.security_compact_privacy_search_index_13) + "/" + str7;
                        targetIntent = new Intent();
                        targetIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.agentctl.AgentPrivacyManageActivity");
                        matrixCursor.newRow().add("title", str7).add("iconResId", searchIconResId).add("summaryOn", agentPath).add("intentUri", targetIntent.toUri(0));
                    }
                    // Runs last, so per-permission rows follow every other row in the cursor.
                    addPermissionSearchRows(context, matrixCursor, groups, searchIconResId, rootPath);
                } catch (Exception e) {
                    Log.e("SecurityCompact", "buildPrivacySettingsSearch failed, ", e);
                }
            }
        }

        /**
         * Maps a group id to a ';'-joined keyword string. Ids 4096, 8192 and 16384 share one
         * four-part set, and any unmatched id returns "". For example, 1024 yields "_2;_14" and 2
         * yields "_6".
         */
        private static String getGroupKeywords(int groupId, Context context) {
            if (groupId != 2) {
                if (groupId != 8) {
                    if (groupId == 16) {
                        return context.getString(R.string.security_compact_group_keywords_8);
                    }
                    if (groupId == 32) {
                        return context.getString(R.string.security_compact_group_keywords_13);
                    }
                    if (groupId != 512) {
                        if (groupId != 1024) {
                            if (groupId != 2048) {
                                if (groupId != 4096 && groupId != 8192 && groupId != 16384) {
                                    return "";
                                }
                                return context.getString(R.string.security_compact_group_keywords_9) + ";" + context.getString(R.string.security_compact_group_keywords_12) + ";" + context.getString(R.string.security_compact_group_keywords_11) + ";" + context.getString(R.string.security_compact_group_keywords_5);
                            }
                            return context.getString(R.string.security_compact_group_keywords);
                        }
                        return context.getString(R.string.security_compact_group_keywords_2) + ";" + context.getString(R.string.security_compact_group_keywords_14);
                    }
                    return context.getString(R.string.security_compact_group_keywords_3) + ";" + context.getString(R.string.security_compact_group_keywords_10);
                }
                return context.getString(R.string.security_compact_group_keywords_4) + ";" + context.getString(R.string.security_compact_group_keywords_7);
            }
            return context.getString(R.string.security_compact_group_keywords_6);
        }
    }

    /**
     * The dialog cannot be closed by back or by touching outside it. Its only button is OK, placed
     * in the negative slot with no listener.
     */
    public static void showNonCancelableAlert(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.security_compact_non_cancelable_alert_title).setMessage(R.string.security_compact_non_cancelable_alert_message).setNegativeButton(android.R.string.ok, null).setCancelable(false).show();
    }

    /**
     * Returns SandboxManager's file-isolation answer unchanged.
     */
    public static boolean isAppIsolated(Context context, PackageInfo packageInfo) {
        return SandboxManager.needsFileIsolation(context, packageInfo);
    }

    /**
     * Undoes restrictions for each "untrust_app" entry: it re-enables notifications, lifts mobile
     * limits for both network indexes 0 and 1, and lifts the Wi-Fi limit. Where OAID apps are
     * supported it also sets app-op modes. The list is then cleared and saved, so a later call
     * finds nothing to do. An empty list writes nothing back.
     */
    private static void recoverUnknownSourceRestrictions(Context context) {
        ArrayList<String> untrustedApps = AppSettingsPrefs.getStringList("untrust_app", new ArrayList<>());
        if (untrustedApps.size() > 0) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            for (String entry : untrustedApps) {
                // entries are stored as "<package>_<userId>"
                String[] parts = entry.split("_(?=[^_]*$)");
                // Entries are split at the last '_'; an entry without '_' is skipped silently. A
                // non-numeric user part throws
                // NumberFormatException and aborts the rest of the loop before the list is
                // cleared.
                if (parts.length == 2) {
                    String packageName = parts[0];
                    // The suffix is passed directly as uid for notifications and network calls.
                    // For app ops it is combined with a user id through UserUtils.getUid.
                    int uid = Integer.parseInt(parts[1]);
                    Log.i("UnknownSourceMonitor", "recoveryUnknownSource: for " + packageName + " , " + uid);
                    NotificationFilterHelper.enableNotifications(context, packageName, uid, true);
                    ExtraNetwork.setMobileRestrict(context, packageName, false, 0);
                    ExtraNetwork.setMobileRestrict(context, packageName, false, 1);
                    ExtraNetwork.setWifiRestrict(context, packageName, false);
                    if (AppOpsUtilsCompat.isSupportOAIDApps()) {
                        AppOpsUtilsCompat.setMode(appOpsManager, packageName, UserUtils.getUid(UserUtils.getCurrentUserId(), uid), 10037, 0);
                        // Only when the current user is 0 is the op also set for user 999, and
                        // only if the package is installed there.
                        if (UserUtils.getCurrentUserId() == 0 && ActivityLauncher.isPackageInstalled(context, packageName, 999)) {
                            AppOpsUtilsCompat.setMode(appOpsManager, packageName, UserUtils.getUid(999, uid), 10037, 0);
                        }
                        // Op 10038 is set for user 0 whatever the current user is.
                        AppOpsUtilsCompat.setMode(appOpsManager, packageName, UserUtils.getUid(0, uid), 10038, 1);
                    }
                }
            }
            // Cleared only after the loop finishes; an exception in the loop leaves the stored
            // list unchanged.
            untrustedApps.clear();
            AppSettingsPrefs.putStringList("untrust_app", untrustedApps);
        }
    }

    /**
     * Package-private so that SelvaZaObserver can switch the receiver when the setting changes.
     */
    static void updateSelvaZaReceiver(Context context, boolean enabled) {
        setSelvaZaReceiverEnabled(context, enabled);
    }

    /**
     * Registers SelvaZaObserver on the SIM-lock URI, with callbacks on the background-thread
     * handler, then applies the current value once. A value of 1 starts the service and enables
     * the receiver. Any other value, including -1 when the setting is absent, disables the
     * receiver. Satellite state is monitored too where the device supports it.
     */
    private static void startSelvaZaMonitor(Context context) {
        Log.i("SelvaZa", "start monitor sim lock state!");
        context.getContentResolver().registerContentObserver(SelvaZaUtils.SIM_LOCK_URI, false, new SelvaZaObserver(BackgroundThread.getHandler(), context));
        // This initial read matters because the observer fires only on later changes.
        if (Settings.Secure.getInt(context.getContentResolver(), "sim_lock_enable", -1) == 1) {
            context.startService(SelvaZaUtils.SIM_LOCK_SERVICE_INTENT);
            setSelvaZaReceiverEnabled(context, true);
        } else {
            setSelvaZaReceiverEnabled(context, false);
        }
        if (SatelliteUtils.isSupportSatelliteByDevice()) {
            Log.w("SecurityCompact", "Device support satellite and monitor state change.");
            SatelliteStateMonitor.INSTANCE.register(context);
        }
    }

    /**
     * Delegates to CoreModules.init.
     */
    public static void initSecurityModules() {
        CoreModules.init();
    }

    public static void recordEvent(int state) {
        // Delegates to FirewallRuleLogger with the state unchanged.
        FirewallRuleLogger.logNetworkState(state);
    }

    public static void recordAppEvent(Context context, String pkgName, int uid, int rule, int networkType) {
        FirewallRuleLogger.setFirewallRule(context, pkgName, uid, rule, networkType);
    }

    /**
     * Looks up an integer resource in the system "android.miui" package. getIdentifier returns 0
     * when the resource is missing, so that case returns false. Otherwise the method is true only
     * when the value is exactly 3.
     */
    public static boolean isEyecareVersion3() {
        int identifier = Resources.getSystem().getIdentifier("green_mountain_eyecare_version", "integer", "android.miui");
        if (identifier > 0) {
            int eyecareVersion = Resources.getSystem().getInteger(identifier);
            Log.d("SecurityCompact", "green_mountain_eyecare_version" + eyecareVersion);
            if (eyecareVersion == 3) {
                return true;
            }
            return false;
        }
        return false;
    }

    /** Independent (isolated) storage can be switched per app where the device runs in isolated mode. */
    public static boolean supportsIndependentStorage(Context context, PackageInfo packageInfo) {
        // A null packageInfo gives false even in isolated mode.
        return PermissionFeatureFlags.isIsolatedMode() && packageInfo != null;
    }

    /**
     * Returns the int from SandboxManager.recoverIsolateApp unchanged, with the same four
     * arguments.
     */
    public static int queryIsolatedApp(String packageName, int uid, boolean keepMounted, boolean includePackage) {
        return SandboxManager.recoverIsolateApp(packageName, uid, keepMounted, includePackage);
    }

    /**
     * Passes type, input and the result object to CNCompact and returns its code.
     */
    public static int dispatchLuckyMoneyAction(Context context, String type, String input, JSONObject result) {
        return CNCompact.Companion.handleLuckyMoneyAction(context, type, input, result);
    }

    public static boolean isInRiskBlockList(String packageName) {
        return ObviDorNetworkMonitor.isInBlockList(packageName);
    }

    public static void handleExpiredNetworkCommand() {
        ObviDorNetworkMonitor.handleExpiredCommand();
    }

    /**
     * Adds "pkg/class" to the colon-separated enabled list when it is not found there; a null list
     * becomes just the target. For example, "a/A" plus target b/B gives "a/A:b/B". The master
     * switch is set to 1 even when the target was already listed. Any exception, such as lacking
     * permission to write secure settings, is only logged.
     */
    public static void enableAccessibilityService(Context context, String packageName, String className) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String value = Settings.Secure.getString(resolver, "enabled_accessibility_services");
            String target = packageName + "/" + className;
            if (value == null || !value.contains(target)) {
                String enabledServices;
                if (value == null) {
                    enabledServices = target;
                } else {
                    enabledServices = value + ":" + target;
                }
                Settings.Secure.putString(resolver, "enabled_accessibility_services", enabledServices);
            }
            Settings.Secure.putInt(resolver, "accessibility_enabled", 1);
        } catch (Exception e) {
            Log.e("SecurityCompact", "failed to enable accessibility", e);
        }
    }

    /**
     * Removes the target and one adjacent ':'. An exact match leaves an empty string. For
     * "a/A:b/B:c/C", removing b/B gives "a/A:c/C". The accessibility_enabled switch is left as it
     * is.
     */
    public static void disableAccessibilityService(Context context, String packageName, String className) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String value = Settings.Secure.getString(resolver, "enabled_accessibility_services");
            String target = packageName + "/" + className;
            if (value != null && value.contains(target)) {
                String enabledServices;
                if (target.equals(value)) {
                    enabledServices = value.replace(target, "");
                } else {
                    enabledServices = value.replace(":" + target, "");
                    enabledServices = enabledServices.replace(target + ":", "");
                }
                Settings.Secure.putString(resolver, "enabled_accessibility_services", enabledServices);
            }
        } catch (Exception e) {
            Log.e("SecurityCompact", "failed to close accessibility", e);
        }
    }

    /**
     * A substring test on the colon-separated secure setting; null counts as not enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String packageName, String className) {
        boolean isEnabled = false;
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        String target = packageName + "/" + className;
        if (enabledServices != null && enabledServices.contains(target)) {
            isEnabled = true;
        }
        return isEnabled;
    }

    public static void showObviDorRestrictDialog(Context context) {
        ObviDorRestrictNetDialog.show(context);
    }

    /**
     * The title is fixed and the message is the resource format with str substituted. The
     * negative, positive and cancel (back) callbacks are the caller's listeners, any of which may
     * be null.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener onCancelListener, String str) {
        new AlertDialog.Builder(context).setTitle(R.string.security_compact_confirm_dialog_title).setMessage(String.format(context.getString(R.string.security_compact_confirm_dialog_message), new Object[]{str})).setNegativeButton(R.string.security_compact_confirm_dialog_text, negativeListener).setPositiveButton(R.string.security_compact_confirm_dialog_text_2, positiveListener).setOnCancelListener(onCancelListener).show();
    }

    /**
     * SettingsRefresher is skipped only when the product matches the named product and the cloud
     * flag "enhance_on" is true. Every other product always initializes it.
     */
    public static void applyInstallPackageEnhance(Context context) {
        if (!Build.PRODUCT.equals("malachite") || !MiuiSettingsCompat.getCloudDataBoolean(context.getContentResolver(), "InstallPackageEnhance", "enhance_on", false)) {
            SettingsRefresher.getInstance().init(context);
        }
    }

    /**
     * Startup sequence, in order. Invisible mode is set up first, then SIM-lock monitoring is
     * scheduled, then recorded restrictions are recovered, and then the trackers and services
     * start. An exception in DataMigration skips SettingsMigration, but the later steps still run.
     * The eye-care listener registers only for eye-care version 3.
     */
    public static void onSecurityInit(Context context) {
        updateInvisibleMode(context);
        handleSelvaZa(context);
        recoverUnknownSourceRestrictions(context);
        ThumbnailBlurUtils.initialize(context);
        MaliciousBehaviorUtils.startTrackService(context, false);
        SandboxManager.startSandboxService();
        WelleNexUtils.doOtaOnlyOnce();
        try {
            DataMigration.run();
            SettingsMigration.run();
        } catch (Exception ignore) {
        }
        PackageEventHandler.init();
        updateCalendarPickerState(context);
        PackageAddedBroadcastReject.init();
        if (isEyecareVersion3()) {
            notifyProtectEye();
        }
    }

    public static void initSelvaZaMonitor(Context context) {
        startSelvaZaMonitor(context);
    }

    /**
     * Empty; a call has no effect.
     */
    public static void onBootEmpty(Context context) {
    }

    /**
     * Runs the monitor setup on BackgroundExecutor, not on the caller's thread, and only where
     * SelvaZa is supported.
     */
    private static void handleSelvaZa(Context context) {
        if (SelvaZaUtils.isSelvaZaSupported()) {
            BackgroundExecutor.execute(new SelvaZaMonitorInitRunnable(context));
        }
    }

    /**
     * The calendar picker is enabled only on non-international builds in a supported region on
     * devices that are not large-screen. The state is written on every call, and DONT_KILL_APP
     * keeps the process running.
     */
    private static void updateCalendarPickerState(Context context) {
        boolean enabled = !Build.IS_INTERNATIONAL_BUILD && DeviceUtils.isSupportedRegion() && !DeviceUtils.isLargeScreen();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        packageManager.setComponentEnabledSetting(new ComponentName(packageName, "com.miui.permcenter.picker.CalendarPickerActivity"), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private static void setSelvaZaReceiverEnabled(Context context, boolean enabled) {
        // When the boot-aware flag is set, the receiver is always enabled, whatever enabled says, yet
        // the log still reports enabled. The flag value 1 is DONT_KILL_APP.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.miui.securitycenter", "com.miui.selvaza.BootCompleteReceiver"), PermissionFeatureFlags.subScreenNotificationSupported || enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        // The log reports the requested value, which may differ from the state actually set.
        Log.i("SelvaZa", "boot aware process component has " + (enabled ? "enable" : "disable"));
    }

    private static void notifyProtectEye() {
        // Registers the eye-care listener on the shared ProtectEyeSendNotifyUtil instance.
        ProtectEyeSendNotifyUtil.Companion.getInstance().registerReadAppOperationListener();
    }

    /**
     * resultList is filled in place by UsageUtilKt from the group list; nothing is returned.
     */
    public static void loadPermissionData(Context context, List permissionGroupInfoList, ArrayList resultList) {
        UsageUtilKt.fillUsageEvents(context, permissionGroupInfoList, resultList);
    }

    /**
     * The same intent goes to four handlers in this order. An exception in one stops the handlers
     * after it.
     */
    public static void dispatchIntent(Intent intent) {
        SandboxManager.handleUidEvent(intent);
        WelleNexUtils.onPackageChanged(intent);
        PackageEventHandler.handleIntent(intent);
        PackageAddedBroadcastReject.onPackageEvent(intent);
    }

    /**
     * Null context or permission gives a single space, not an empty string. On the new privacy
     * version, two clipboard ids and outgoing calls get fixed labels. Location always gets the
     * location label, and any other permission keeps its own name.
     */
    public static String getPermissionLabel(Context context, PermissionInfo permissionInfo) {
        if (permissionInfo == null || context == null) {
            return " ";
        }
        if (DeviceFeatureUtils.isNewPrivacyVersion()) {
            if (permissionInfo.getId() == PermissionManager.PERM_ID_CLIPBOARD) {
                return context.getString(R.string.security_compact_permission_label_3);
            }
            if (permissionInfo.getId() == PermissionManager.PERM_ID_READ_CLIPBOARD) {
                return context.getString(R.string.security_compact_permission_label_2);
            }
            if (permissionInfo.getId() == PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS) {
                return context.getString(R.string.security_compact_permission_label);
            }
        }
        if (permissionInfo.getId() == PermissionManager.PERM_ID_LOCATION) {
            return context.getString(R.string.usage_policy_location_id_5);
        }
        return permissionInfo.getName();
    }

    public static void setupPrivacyTabs(ActionBar actionBar, int selectedIndex, String entrance) {
        // The same title resource that the old-style search root path begins with.
        actionBar.setTitle(R.string.security_compact_action_bar_title_2);
        Bundle bundle = new Bundle();
        // Only the privacy tab's fragment receives this bundle.
        bundle.putString("entrance", entrance);
        // Only the privacy tab receives the entrance argument. The index selectedIndex is applied after both
        // tabs exist, so it must be 0 or 1.
        actionBar.addFragmentTab("PrivacyFragment", actionBar.newTab().setText(R.string.security_compact_new_tab_text), PrivacyFragment.class, bundle, false);
        actionBar.addFragmentTab("SecurityFragment", actionBar.newTab().setText(R.string.security_compact_action_bar_title_4), SecurityFragment.class, null, false);
        actionBar.setSelectedNavigationItem(selectedIndex);
    }

    /**
     * Page 2 returns SecurityFragment under the security title. Every other index returns
     * PrivacyFragment, with the title picked by z.
     */
    public static PreferenceFragment createPrivacyFragment(ActionBar actionBar, int pageIndex, boolean z) {
        if (pageIndex == 2) {
            actionBar.setTitle(R.string.security_compact_action_bar_title_4);
            return new SecurityFragment();
        }
        if (z) {
            actionBar.setTitle(R.string.security_compact_action_bar_title);
        } else {
            actionBar.setTitle(R.string.security_compact_action_bar_title_3);
        }
        return new PrivacyFragment();
    }

    /**
     * Starts InvisibleModeService when the feature is enabled. On API 24 and later it makes the
     * quick-settings tile's enabled state follow supportsMiuiStable, writing only when the state
     * differs. The last step always calls syncState.
     */
    private static void updateInvisibleMode(Context context) {
        if (PermissionFeatureFlags.InvisibleMode.isEnabled(context)) {
            context.startService(new Intent(context, InvisibleModeService.class));
        }
        if (VERSION.SDK_INT >= VERSION_CODES.N) {
            int componentEnabledState = PermissionFeatureFlags.supportsMiuiStable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            ComponentName componentName = new ComponentName(context, InvisibleModeTileService.class);
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.getComponentEnabledSetting(componentName) != componentEnabledState) {
                Log.i("SecurityCompact", "set invisible tile component to: " + componentEnabledState);
                packageManager.setComponentEnabledSetting(componentName, componentEnabledState, PackageManager.DONT_KILL_APP);
            }
        }
        PermissionFeatureFlags.InvisibleMode.syncState(context);
    }

    /**
     * Tracking starts with true here, whereas onSecurityInit passes false. The usage monitor
     * starts only where MaliciousBehaviorUtils.SUPPORTED. Both methods call startSandboxService.
     */
    public static void initProtectionServices(Context context) {
        if (MaliciousBehaviorUtils.SUPPORTED) {
            MaliciousBehaviorUtils.startTrackService(context, true);
            AppUsageMonitor.getInstance().start(context);
        }
        SandboxManager.startSandboxService();
        ProtectionModules.start();
        PrivacyWatcher.refresh();
        ObviDorNetworkMonitor.requestBlockList();
        WelleNexUtils.syncBlockCtlApps(context);
    }

    public static void initPermCenter(Context context) {
        // Delegates to PermissionCenterInitializer.init.
        PermissionCenterInitializer.init(context);
    }
}
