package app.dns;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources.NotFoundException;
import android.os.Build.VERSION;
import android.util.ArraySet;

import com.miui.analytics.AnalyticsUtil;
import com.miui.permcenter.PermissionFeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

/**
 * Static lookup tables from permission or group names to resource ids, filled once in the static
 * block. All keys are the raw permission or group strings.
 */
public abstract class PermissionUtils {
    public static final HashMap permissionGroups = new HashMap();
    public static Map groupIconResIds = null;
    public static Map permissionIconResIds = null;
    public static final List sensitivePermissions;
    public static final Map permissionDescResIds;
    private static final Map groupLabelResIds;
    private static final Map permissionLabelResIds;
    /**
     * Filled only for features the device reports, so it stays empty when neither phone nor SMS is
     * available.
     */
    public static final Set telephonyPermissions = new ArraySet();
    static {

        if (PermissionFeatureFlags.isPhoneFeatureAvailable()) {
            Set set = telephonyPermissions;
            set.add("android.permission.CALL_PHONE");
            set.add("android.permission.READ_CALL_LOG");
            set.add("android.permission.WRITE_CALL_LOG");
            set.add("android.permission.PROCESS_OUTGOING_CALLS");
            set.add("android.permission.ANSWER_PHONE_CALLS");
            set.add("android.permission.USE_SIP");
            set.add("com.android.voicemail.permission.ADD_VOICEMAIL");
            set.add("android.permission.ACCEPT_HANDOVER");
            set.add("android.permission.READ_PHONE_STATE");
        }

        if (PermissionFeatureFlags.isSmsFeatureAvailable()) {
            Set set2 = telephonyPermissions;
            set2.add("android.permission.SEND_SMS");
            set2.add("android.permission.READ_SMS");
            set2.add("android.permission.RECEIVE_SMS");
            set2.add("android.permission.RECEIVE_MMS");
            set2.add("android.permission.SEND_MMS");
            set2.add("android.permission.READ_MMS");
        }

        // Plain list of permission names; it keeps insertion order and is not checked for
        // duplicates.
        sensitivePermissions = new ArrayList();
        sensitivePermissions.add("android.permission.ACCESS_FINE_LOCATION");
        sensitivePermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        sensitivePermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");

        sensitivePermissions.add("android.permission.CAMERA");
        sensitivePermissions.add("android.permission.RECORD_AUDIO");
        sensitivePermissions.add("android.permission.READ_CONTACTS");
        sensitivePermissions.add("android.permission.WRITE_CONTACTS");
        sensitivePermissions.add("android.permission.READ_CALL_LOG");
        sensitivePermissions.add("android.permission.WRITE_CALL_LOG");
        sensitivePermissions.add("android.permission.SEND_SMS");
        sensitivePermissions.add("android.permission.READ_SMS");
        sensitivePermissions.add("android.permission.CALL_PHONE");
        sensitivePermissions.add("android.permission.BLUETOOTH_ADMIN");
        sensitivePermissions.add("android.permission.CHANGE_WIFI_STATE");
        sensitivePermissions.add("android.permission.NFC");
        sensitivePermissions.add("com.android.permission.GET_INSTALLED_APPS");

        // Maps a permission to its group name. Only the permissions listed here have an entry, so
        // a lookup for any other permission returns null.
        permissionGroups.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");

        permissionGroups.put("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");

        permissionGroups.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
        permissionGroups.put("android.permission.CAMERA", "android.permission-group.CAMERA");
        // Checked first by getPermissionLabel, so an entry here overrides one for the same key in
        // the other label tables. For example, READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS resolve
        // through this map, not permissionLabelResIds.
        permissionDescResIds = new HashMap();

        permissionDescResIds.put("android.permission.SEND_MMS", 2131892968);
        permissionDescResIds.put("android.permission.READ_MMS", 2131892966);
        permissionDescResIds.put("android.permission.READ_PHONE_NUMBERS", 2131892967);
        permissionDescResIds.put("android.permission.ANSWER_PHONE_CALLS", 2131892964);
        permissionDescResIds.put("android.permission.MODIFY_PHONE_STATE", 2131892964);
        groupLabelResIds = new HashMap();

        groupLabelResIds.put("android.permission-group.CALENDAR", 2131890694);
        groupLabelResIds.put("android.permission-group.CAMERA", 2131890696);
        groupLabelResIds.put("android.permission-group.CONTACTS", 2131890697);
        groupLabelResIds.put("android.permission-group.LOCATION", 2131890699);
        groupLabelResIds.put("android.permission-group.MICROPHONE", 2131890700);
        groupLabelResIds.put("android.permission-group.PHONE", 2131890701);
        groupLabelResIds.put("android.permission-group.SENSORS", 2131890706);
        groupLabelResIds.put("android.permission-group.SMS", 2131890707);
        groupLabelResIds.put("android.permission-group.STORAGE", 2131890820);
        groupLabelResIds.put("android.permission-group.CALL_LOG", 2131890695);
        groupLabelResIds.put("android.permission-group.ACTIVITY_RECOGNITION", 2131890705);

        // These two keys are permission names, not group names, but getPermissionLabel consults
        // this map for any string. So they are labelled through here.
        groupLabelResIds.put("android.permission.READ_MEDIA_IMAGES", 2131890703);
        groupLabelResIds.put("android.permission.READ_MEDIA_VIDEO", 2131890704);
        groupLabelResIds.put("android.permission-group.READ_MEDIA_VISUAL", 2131890703);
        groupLabelResIds.put("android.permission-group.READ_MEDIA_AURAL", 2131890704);

        permissionLabelResIds = new HashMap();

        // Order matters: the API 29 branch below replaces these two entries with put. On SDK 29 or
        // higher the later ids win.
        permissionLabelResIds.put("android.permission.READ_PHONE_STATE", 2131886102);
        permissionLabelResIds.put("android.permission.READ_PHONE_NUMBERS", 2131886102);
        if (VERSION.SDK_INT >= 29) {
            permissionLabelResIds.put("android.permission.READ_PHONE_STATE", 2131886103);
            permissionLabelResIds.put("android.permission.READ_PHONE_NUMBERS", 2131886103);
        }
        permissionLabelResIds.put("android.permission.ANSWER_PHONE_CALLS", 2131890692);
        permissionLabelResIds.put("android.permission.CALL_PHONE", 2131886084);
        permissionLabelResIds.put("android.permission.READ_CALL_LOG", 2131886104);
        permissionLabelResIds.put("android.permission.WRITE_CALL_LOG", 2131886083);
        permissionLabelResIds.put("com.android.voicemail.permission.ADD_VOICEMAIL", 2131886109);
        permissionLabelResIds.put("android.permission.USE_SIP", 2131886115);
        permissionLabelResIds.put("android.permission.PROCESS_OUTGOING_CALLS", 2131890693);
        permissionLabelResIds.put("android.permission.READ_CONTACTS", 2131886105);
        permissionLabelResIds.put("android.permission.WRITE_CONTACTS", 2131886085);
        permissionLabelResIds.put("android.permission.GET_ACCOUNTS", 2131886110);
        permissionLabelResIds.put("android.permission.READ_SMS", 2131886106);
        permissionLabelResIds.put("android.permission.SEND_SMS", 2131886107);
        permissionLabelResIds.put("android.permission.BLUETOOTH_ADMIN", 2131886082);
        permissionLabelResIds.put("android.permission.BLUETOOTH_PRIVILEGED", 2131886082);
        permissionLabelResIds.put("android.permission.CHANGE_WIFI_STATE", 2131886108);
        permissionLabelResIds.put("android.permission.NFC", 2131886111);
        permissionLabelResIds.put("com.android.permission.GET_INSTALLED_APPS", 2131886097);
        permissionLabelResIds.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", 2131890786);
        permissionLabelResIds.put("android.permission.RECEIVE_SMS", 2131890797);
        permissionLabelResIds.put("com.android.permission.TRANSFER_DATA", 2131890812);
        permissionLabelResIds.put("com.android.permission.RECORD_SCREEN", 2131890800);
        permissionLabelResIds.put("com.android.permission.GET_IDENTIFIER", 2131890768);
        permissionLabelResIds.put("android.permission.LOCAL_MAC_ADDRESS", 2131890772);
        permissionLabelResIds.put("android.permission.READ_IMEI", 2131890787);
        permissionLabelResIds.put("com.hyperos.permission.READ_RECORD", 2131890793);
        permissionLabelResIds.put("com.hyperos.permission.READ_NOTE", 2131890789);
        permissionIconResIds = new HashMap();

        // A missing key yields null from get, so callers must handle permissions without an icon.
        permissionIconResIds.put("android.permission.READ_PHONE_STATE", 2131234639);

        permissionIconResIds.put("android.permission.READ_PRIVILEGED_PHONE_STATE", 2131234639);

        permissionIconResIds.put("android.permission.CALL_PHONE", 2131234638);
        permissionIconResIds.put("android.permission.READ_CALL_LOG", 2131234612);
        permissionIconResIds.put("android.permission.WRITE_CALL_LOG", 2131234612);
        permissionIconResIds.put("com.android.voicemail.permission.ADD_VOICEMAIL", 2131234634);
        permissionIconResIds.put("android.permission.USE_SIP", 2131234638);
        permissionIconResIds.put("android.permission.PROCESS_OUTGOING_CALLS", 2131234638);
        permissionIconResIds.put("android.permission.READ_CONTACTS", 2131234614);
        permissionIconResIds.put("android.permission.WRITE_CONTACTS", 2131234614);
        permissionIconResIds.put("android.permission.GET_ACCOUNTS", 2131234606);
        permissionIconResIds.put("android.permission.READ_SMS", 2131234645);
        permissionIconResIds.put("android.permission.SEND_SMS", 2131234645);
        permissionIconResIds.put("android.permission.SEND_MMS", 2131234645);
        permissionIconResIds.put("android.permission.READ_MMS", 2131234645);
        permissionIconResIds.put("android.permission.READ_PHONE_NUMBERS", 2131234638);
        permissionIconResIds.put("android.permission.ANSWER_PHONE_CALLS", 2131234638);
        permissionIconResIds.put("android.permission.MODIFY_PHONE_STATE", 2131234638);
        permissionIconResIds.put("android.permission.BLUETOOTH_ADMIN", 2131234609);
        permissionIconResIds.put("android.permission.BLUETOOTH_PRIVILEGED", 2131234609);
        permissionIconResIds.put("android.permission.CHANGE_WIFI_STATE", 2131234651);
        permissionIconResIds.put("android.permission.NFC", 2131234635);
        permissionIconResIds.put("com.android.permission.GET_INSTALLED_APPS", 2131234615);
        permissionIconResIds.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", 2131234640);
        permissionIconResIds.put("android.permission.RECEIVE_SMS", 2131234645);
        permissionIconResIds.put("com.android.permission.TRANSFER_DATA", 2131234647);
        permissionIconResIds.put("com.android.permission.RECORD_SCREEN", 2131234643);
        permissionIconResIds.put("com.android.permission.GET_IDENTIFIER", 2131234606);
        permissionIconResIds.put("android.permission.LOCAL_MAC_ADDRESS", 2131234606);
        permissionIconResIds.put("android.permission.READ_IMEI", 2131234606);
        permissionIconResIds.put("com.hyperos.permission.READ_RECORD", 2131234642);
        permissionIconResIds.put("com.hyperos.permission.READ_NOTE", 2131234641);
        groupIconResIds = new HashMap();

        groupIconResIds.put("android.permission-group.CALENDAR", 2131234611);
        groupIconResIds.put("android.permission-group.CAMERA", 2131234613);
        groupIconResIds.put("android.permission-group.CONTACTS", 2131234614);
        groupIconResIds.put("android.permission-group.LOCATION", 2131234633);
        groupIconResIds.put("android.permission-group.MICROPHONE", 2131234608);
        groupIconResIds.put("android.permission-group.PHONE", 2131234638);
        groupIconResIds.put("android.permission-group.SMS", 2131234645);
        groupIconResIds.put("android.permission-group.STORAGE", 2131234646);
        groupIconResIds.put("android.permission-group.CALL_LOG", 2131234612);

        groupIconResIds.put("android.permission-group.READ_MEDIA_VISUAL", 2131234646);
        groupIconResIds.put("android.permission-group.READ_MEDIA_AURAL", 2131234646);
        groupIconResIds.put("android.permission-group.SENSORS", 2131234610);

        // Below API 29 there is no icon entry for this group, so its lookup returns null.
        if (VERSION.SDK_INT >= 29) {
            groupIconResIds.put("android.permission-group.ACTIVITY_RECOGNITION", 2131234607);
        }
    }

    /**
     * Resolves a display string for a permission or group name. The tables are checked in a fixed
     * order: permissionDescResIds, groupLabelResIds, permissionLabelResIds, then the package
     * manager. The first hit wins. If nothing resolves, the input string itself is returned.
     */
    public static String getPermissionLabel(final Context context, final String s) {
        int descResId;
        if (PermissionUtils.permissionDescResIds.containsKey(s)) {
            descResId = (Integer) PermissionUtils.permissionDescResIds.get(s);
        } else if (PermissionUtils.groupLabelResIds.containsKey(s)) {
            descResId = (Integer) PermissionUtils.groupLabelResIds.get(s);
        } else if (PermissionUtils.permissionLabelResIds.containsKey(s)) {
            // Only on builds where IS_INTERNATIONAL_BUILD is false, CHANGE_WIFI_STATE goes through
            // getLocalizedString. It returns directly and skips the getResources lookup below.
            if (!Build.IS_INTERNATIONAL_BUILD && "android.permission.CHANGE_WIFI_STATE".equals(s)) {
                return com.miui.common.utils.ActivityUtils.getLocalizedString(context, (Integer) PermissionUtils.permissionLabelResIds.get(s));
            }
            descResId = (Integer) PermissionUtils.permissionLabelResIds.get(s);
        } else {
            // For unknown names, the label comes from the permission's group. A local override in
            // groupLabelResIds is preferred over the group's own resource.
            try {
                final PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo(s, 0);
                final PermissionGroupInfo permissionGroupInfo = context.getPackageManager().getPermissionGroupInfo(permissionInfo.group, 0);
                if (PermissionUtils.groupLabelResIds.containsKey(permissionGroupInfo.name)) {
                    descResId = (Integer) PermissionUtils.groupLabelResIds.get(permissionGroupInfo.name);
                } else {
                    descResId = permissionGroupInfo.descriptionRes;
                }
            } catch (NameNotFoundException ex) {
                ex.printStackTrace();
                // -1 marks "no resource", so the method falls through and returns the input name.
                descResId = -1;
            }
        }
        if (descResId != -1) {
            try {
                return context.getResources().getString(descResId);
            } catch (NotFoundException ex2) {
                ex2.printStackTrace();
                return s;
            }
        }
        return s;
    }

    /**
     * Sends one analytics event carrying the package name and the accepted or declined result.
     */
    public static void trackPermissionChoice(final String s, final boolean b) {
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("pkgName", s);
        hashMap.put("result", b);
        AnalyticsUtil.trackEvent("cta_user_choice", (Map) hashMap);
    }
}
