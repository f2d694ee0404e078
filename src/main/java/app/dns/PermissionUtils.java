/*
 * Holds static lookup tables, filled once in the class's static initializer, that map permission
 * and permission-group names to string and drawable resource ids, plus name collections for
 * telephony and sensitive permissions. getPermissionLabel finds display text for a permission or
 * group name. It checks the description table, then the group-label table, then the
 * permission-label table, then the platform's own permission and group info, and falls back to the
 * raw name. trackPermissionChoice reports a package name and a boolean choice as an analytics
 * event. Some table contents depend on feature flags and on the Android release seen when the
 * class loads.
 */
package app.dns;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources.NotFoundException;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.ArraySet;

import com.miui.analytics.AnalyticsUtil;
import com.miui.permcenter.PermissionFeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class PermissionUtils {
    /**
     * Maps a permission name to the group it is shown under. Only calendar, storage, location,
     * microphone and camera permissions have entries here, so any other name looks up to null.
     */
    public static final HashMap permissionGroups = new HashMap();
    /**
     * Declared null, then assigned at the end of the static initializer, which runs after this
     * field initializer, so it is non-null once the class has loaded.
     */
    public static Map groupIconResIds = null;
    /**
     * Like groupIconResIds, this is null in the declaration and assigned in the static initializer
     * before any method of the class can run.
     */
    public static Map permissionIconResIds = null;
    /**
     * Insertion-ordered list of sixteen permission names. Unlike telephonyPermissions it is filled
     * without checking any feature flag.
     */
    public static final List sensitivePermissions;
    /**
     * Permission name to string id. getPermissionLabel consults this table first, so an entry here
     * wins over an entry for the same name in either label table.
     */
    public static final Map permissionDescResIds;
    /**
     * Keys are mostly group names but also include two READ_MEDIA permission names.
     * getPermissionLabel checks this table second, and again after it resolves a permission's
     * group through the package manager.
     */
    private static final Map groupLabelResIds;
    /**
     * Permission name to string id, checked third by getPermissionLabel.
     */
    private static final Map permissionLabelResIds;
    /**
     * Holds only the phone and SMS names whose features are reported available when the class
     * loads; with neither available it stays empty.
     */
    public static final Set telephonyPermissions = new ArraySet();
    static {

        // Evaluated once at class load, so a later change in what the flag reports does not change
        // the set.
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

        // The SMS and MMS names are added independently of the phone block, so the set can hold
        // either group, both, or neither.
        if (PermissionFeatureFlags.isSmsFeatureAvailable()) {
            Set set2 = telephonyPermissions;
            set2.add("android.permission.SEND_SMS");
            set2.add("android.permission.READ_SMS");
            set2.add("android.permission.RECEIVE_SMS");
            set2.add("android.permission.RECEIVE_MMS");
            set2.add("android.permission.SEND_MMS");
            set2.add("android.permission.READ_MMS");
        }

        // Location permissions come first; the list keeps this insertion order.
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

        // Several permissions share one group value. Because HashMap keeps one value per key, each
        // permission maps to exactly one group.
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
        permissionDescResIds = new HashMap();

        // READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS also appear in permissionLabelResIds. Because
        // getPermissionLabel reads this table first, they resolve to the strings set here.
        // ANSWER_PHONE_CALLS and MODIFY_PHONE_STATE share one string.
        permissionDescResIds.put("android.permission.SEND_MMS", R.string.permission_utils_android_permission_send_mms);
        permissionDescResIds.put("android.permission.READ_MMS", R.string.permission_utils_android_permission_read_mms);
        permissionDescResIds.put("android.permission.READ_PHONE_NUMBERS", R.string.permission_utils_android_permission_read_phone_numbers_3);
        permissionDescResIds.put("android.permission.ANSWER_PHONE_CALLS", R.string.permission_utils_android_permission_answer_phone_calls_2);
        permissionDescResIds.put("android.permission.MODIFY_PHONE_STATE", R.string.permission_utils_android_permission_answer_phone_calls_2);
        groupLabelResIds = new HashMap();

        // Group labels are registered on every release. The ACTIVITY_RECOGNITION icon further down
        // is registered only from Android Q.
        groupLabelResIds.put("android.permission-group.CALENDAR", R.string.permission_utils_android_permission_group_calendar);
        groupLabelResIds.put("android.permission-group.CAMERA", R.string.permission_utils_android_permission_group_camera);
        groupLabelResIds.put("android.permission-group.CONTACTS", R.string.permission_utils_android_permission_group_contacts);
        groupLabelResIds.put("android.permission-group.LOCATION", R.string.permission_utils_android_permission_group_location);
        groupLabelResIds.put("android.permission-group.MICROPHONE", R.string.permission_utils_android_permission_group_microphone);
        groupLabelResIds.put("android.permission-group.PHONE", R.string.permission_utils_android_permission_group_phone);
        groupLabelResIds.put("android.permission-group.SENSORS", R.string.permission_utils_android_permission_group_sensors);
        groupLabelResIds.put("android.permission-group.SMS", R.string.permission_utils_android_permission_group_sms);
        groupLabelResIds.put("android.permission-group.STORAGE", R.string.permission_utils_android_permission_group_storage);
        groupLabelResIds.put("android.permission-group.CALL_LOG", R.string.permission_utils_android_permission_group_call_log);
        groupLabelResIds.put("android.permission-group.ACTIVITY_RECOGNITION", R.string.permission_utils_android_permission_group_activity_recognition);

        // These two keys are permission names rather than group names, so getPermissionLabel
        // resolves them in its second step and never reaches the package-manager lookup.
        groupLabelResIds.put("android.permission.READ_MEDIA_IMAGES", R.string.permission_utils_android_permission_group_read_media_visual);
        groupLabelResIds.put("android.permission.READ_MEDIA_VIDEO", R.string.permission_utils_android_permission_group_read_media_aural);
        groupLabelResIds.put("android.permission-group.READ_MEDIA_VISUAL", R.string.permission_utils_android_permission_group_read_media_visual);
        groupLabelResIds.put("android.permission-group.READ_MEDIA_AURAL", R.string.permission_utils_android_permission_group_read_media_aural);

        permissionLabelResIds = new HashMap();

        // Both keys get a base string here. On Android Q and later the block below puts the same
        // keys again, and HashMap.put replaces the value. On Q, for example, READ_PHONE_STATE
        // resolves to the _2 string. READ_PHONE_NUMBERS is already caught by permissionDescResIds,
        // so its entry here is not reached by getPermissionLabel.
        permissionLabelResIds.put("android.permission.READ_PHONE_STATE", R.string.permission_utils_android_permission_read_phone_numbers);
        permissionLabelResIds.put("android.permission.READ_PHONE_NUMBERS", R.string.permission_utils_android_permission_read_phone_numbers);
        if (VERSION.SDK_INT >= VERSION_CODES.Q) {
            permissionLabelResIds.put("android.permission.READ_PHONE_STATE", R.string.permission_utils_android_permission_read_phone_numbers_2);
            permissionLabelResIds.put("android.permission.READ_PHONE_NUMBERS", R.string.permission_utils_android_permission_read_phone_numbers_2);
        }
        permissionLabelResIds.put("android.permission.ANSWER_PHONE_CALLS", R.string.permission_utils_android_permission_answer_phone_calls);
        permissionLabelResIds.put("android.permission.CALL_PHONE", R.string.permission_utils_android_permission_call_phone);
        permissionLabelResIds.put("android.permission.READ_CALL_LOG", R.string.permission_utils_android_permission_read_call_log);
        permissionLabelResIds.put("android.permission.WRITE_CALL_LOG", R.string.permission_utils_android_permission_write_call_log);
        permissionLabelResIds.put("com.android.voicemail.permission.ADD_VOICEMAIL", R.string.permission_utils_com_android_voicemail_permission_add_voicemail);
        permissionLabelResIds.put("android.permission.USE_SIP", R.string.permission_utils_android_permission_use_sip);
        permissionLabelResIds.put("android.permission.PROCESS_OUTGOING_CALLS", R.string.permission_utils_android_permission_process_outgoing_calls);
        permissionLabelResIds.put("android.permission.READ_CONTACTS", R.string.permission_utils_android_permission_read_contacts);
        permissionLabelResIds.put("android.permission.WRITE_CONTACTS", R.string.permission_utils_android_permission_write_contacts);
        permissionLabelResIds.put("android.permission.GET_ACCOUNTS", R.string.permission_utils_android_permission_get_accounts);
        permissionLabelResIds.put("android.permission.READ_SMS", R.string.permission_utils_android_permission_read_sms);
        permissionLabelResIds.put("android.permission.SEND_SMS", R.string.permission_utils_android_permission_send_sms);
        permissionLabelResIds.put("android.permission.BLUETOOTH_ADMIN", R.string.permission_utils_android_permission_bluetooth_admin);
        permissionLabelResIds.put("android.permission.BLUETOOTH_PRIVILEGED", R.string.permission_utils_android_permission_bluetooth_admin);
        // getPermissionLabel reads this entry through a separate localized path on
        // non-international builds.
        permissionLabelResIds.put("android.permission.CHANGE_WIFI_STATE", R.string.permission_utils_android_permission_change_wifi_state);
        permissionLabelResIds.put("android.permission.NFC", R.string.permission_utils_android_permission_nfc);
        permissionLabelResIds.put("com.android.permission.GET_INSTALLED_APPS", R.string.permission_utils_com_android_permission_get_installed_apps);
        permissionLabelResIds.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", R.string.permission_utils_com_android_browser_permission_read_history_bookmarks);
        permissionLabelResIds.put("android.permission.RECEIVE_SMS", R.string.permission_utils_android_permission_receive_sms);
        permissionLabelResIds.put("com.android.permission.TRANSFER_DATA", R.string.permission_utils_com_android_permission_transfer_data);
        permissionLabelResIds.put("com.android.permission.RECORD_SCREEN", R.string.permission_utils_com_android_permission_record_screen);
        permissionLabelResIds.put("com.android.permission.GET_IDENTIFIER", R.string.permission_utils_com_android_permission_get_identifier);
        permissionLabelResIds.put("android.permission.LOCAL_MAC_ADDRESS", R.string.permission_utils_android_permission_local_mac_address);
        permissionLabelResIds.put("android.permission.READ_IMEI", R.string.permission_utils_android_permission_read_imei);
        permissionLabelResIds.put("com.hyperos.permission.READ_RECORD", R.string.permission_utils_com_hyperos_permission_read_record);
        permissionLabelResIds.put("com.hyperos.permission.READ_NOTE", R.string.permission_utils_com_hyperos_permission_read_note);
        // Permission name to drawable id. Many names share one drawable; for example, every SMS
        // and MMS permission maps to the SMS group drawable.
        permissionIconResIds = new HashMap();

        permissionIconResIds.put("android.permission.READ_PHONE_STATE", R.drawable.permission_utils_android_permission_read_phone_state);

        permissionIconResIds.put("android.permission.READ_PRIVILEGED_PHONE_STATE", R.drawable.permission_utils_android_permission_read_phone_state);

        permissionIconResIds.put("android.permission.CALL_PHONE", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.READ_CALL_LOG", R.drawable.permission_utils_android_permission_group_call_log);
        permissionIconResIds.put("android.permission.WRITE_CALL_LOG", R.drawable.permission_utils_android_permission_group_call_log);
        permissionIconResIds.put("com.android.voicemail.permission.ADD_VOICEMAIL", R.drawable.permission_utils_com_android_voicemail_permission_add_voicemail);
        permissionIconResIds.put("android.permission.USE_SIP", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.PROCESS_OUTGOING_CALLS", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.READ_CONTACTS", R.drawable.permission_utils_android_permission_group_contacts);
        permissionIconResIds.put("android.permission.WRITE_CONTACTS", R.drawable.permission_utils_android_permission_group_contacts);
        permissionIconResIds.put("android.permission.GET_ACCOUNTS", R.drawable.permission_utils_android_permission_get_accounts);
        permissionIconResIds.put("android.permission.READ_SMS", R.drawable.permission_utils_android_permission_group_sms);
        permissionIconResIds.put("android.permission.SEND_SMS", R.drawable.permission_utils_android_permission_group_sms);
        permissionIconResIds.put("android.permission.SEND_MMS", R.drawable.permission_utils_android_permission_group_sms);
        permissionIconResIds.put("android.permission.READ_MMS", R.drawable.permission_utils_android_permission_group_sms);
        permissionIconResIds.put("android.permission.READ_PHONE_NUMBERS", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.ANSWER_PHONE_CALLS", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.MODIFY_PHONE_STATE", R.drawable.permission_utils_android_permission_answer_phone_calls);
        permissionIconResIds.put("android.permission.BLUETOOTH_ADMIN", R.drawable.permission_utils_android_permission_bluetooth_admin);
        permissionIconResIds.put("android.permission.BLUETOOTH_PRIVILEGED", R.drawable.permission_utils_android_permission_bluetooth_admin);
        permissionIconResIds.put("android.permission.CHANGE_WIFI_STATE", R.drawable.permission_utils_android_permission_change_wifi_state);
        permissionIconResIds.put("android.permission.NFC", R.drawable.permission_utils_android_permission_nfc);
        permissionIconResIds.put("com.android.permission.GET_INSTALLED_APPS", R.drawable.permission_utils_com_android_permission_get_installed_apps);
        permissionIconResIds.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", R.drawable.permission_utils_com_android_browser_permission_read_history_bookmarks);
        permissionIconResIds.put("android.permission.RECEIVE_SMS", R.drawable.permission_utils_android_permission_group_sms);
        permissionIconResIds.put("com.android.permission.TRANSFER_DATA", R.drawable.permission_utils_com_android_permission_transfer_data);
        permissionIconResIds.put("com.android.permission.RECORD_SCREEN", R.drawable.permission_utils_com_android_permission_record_screen);
        permissionIconResIds.put("com.android.permission.GET_IDENTIFIER", R.drawable.permission_utils_android_permission_get_accounts);
        permissionIconResIds.put("android.permission.LOCAL_MAC_ADDRESS", R.drawable.permission_utils_android_permission_get_accounts);
        permissionIconResIds.put("android.permission.READ_IMEI", R.drawable.permission_utils_android_permission_get_accounts);
        permissionIconResIds.put("com.hyperos.permission.READ_RECORD", R.drawable.permission_utils_com_hyperos_permission_read_record);
        permissionIconResIds.put("com.hyperos.permission.READ_NOTE", R.drawable.permission_utils_com_hyperos_permission_read_note);
        // Group name to drawable id. Unlike groupLabelResIds, it has no entries for the READ_MEDIA
        // permission names.
        groupIconResIds = new HashMap();

        groupIconResIds.put("android.permission-group.CALENDAR", R.drawable.permission_utils_android_permission_group_calendar);
        groupIconResIds.put("android.permission-group.CAMERA", R.drawable.permission_utils_android_permission_group_camera);
        groupIconResIds.put("android.permission-group.CONTACTS", R.drawable.permission_utils_android_permission_group_contacts);
        groupIconResIds.put("android.permission-group.LOCATION", R.drawable.permission_utils_android_permission_group_location);
        groupIconResIds.put("android.permission-group.MICROPHONE", R.drawable.permission_utils_android_permission_group_microphone);
        groupIconResIds.put("android.permission-group.PHONE", R.drawable.permission_utils_android_permission_answer_phone_calls);
        groupIconResIds.put("android.permission-group.SMS", R.drawable.permission_utils_android_permission_group_sms);
        groupIconResIds.put("android.permission-group.STORAGE", R.drawable.permission_utils_android_permission_group_read_media_aural);
        groupIconResIds.put("android.permission-group.CALL_LOG", R.drawable.permission_utils_android_permission_group_call_log);

        groupIconResIds.put("android.permission-group.READ_MEDIA_VISUAL", R.drawable.permission_utils_android_permission_group_read_media_aural);
        groupIconResIds.put("android.permission-group.READ_MEDIA_AURAL", R.drawable.permission_utils_android_permission_group_read_media_aural);
        groupIconResIds.put("android.permission-group.SENSORS", R.drawable.permission_utils_android_permission_group_sensors);

        // On releases before Q this group has no icon entry, so a lookup for it returns null even
        // though it has a label.
        if (VERSION.SDK_INT >= VERSION_CODES.Q) {
            groupIconResIds.put("android.permission-group.ACTIVITY_RECOGNITION", R.drawable.permission_utils_android_permission_group_activity_recognition);
        }
    }

    /**
     * Returns s itself whenever no resource id is found or the id cannot be read. For example,
     * READ_PHONE_NUMBERS is found in permissionDescResIds and yields the _3 string even though
     * permissionLabelResIds also has it. An unknown name that the package manager rejects leaves
     * descResId at -1 and comes back unchanged.
     */
    public static String getPermissionLabel(final Context context, final String s) {
        // A value of -1 marks that no usable resource id was found and routes to the final return
        // of s.
        int descResId;
        if (PermissionUtils.permissionDescResIds.containsKey(s)) {
            // Table values are boxed Integer resource ids, so the cast unboxes them.
            descResId = (Integer) PermissionUtils.permissionDescResIds.get(s);
        } else if (PermissionUtils.groupLabelResIds.containsKey(s)) {
            descResId = (Integer) PermissionUtils.groupLabelResIds.get(s);
        } else if (PermissionUtils.permissionLabelResIds.containsKey(s)) {
            // Where Build.IS_INTERNATIONAL_BUILD is false, CHANGE_WIFI_STATE skips getResources
            // and returns whatever ActivityUtils.getLocalizedString gives, without the
            // NotFoundException fallback below.
            if (!Build.IS_INTERNATIONAL_BUILD && "android.permission.CHANGE_WIFI_STATE".equals(s)) {
                return com.miui.common.utils.ActivityUtils.getLocalizedString(context, (Integer) PermissionUtils.permissionLabelResIds.get(s));
            }
            descResId = (Integer) PermissionUtils.permissionLabelResIds.get(s);
        } else {
            // A name in none of the three tables is looked up on the platform. The permission's
            // group is fetched, and the group's label id comes from groupLabelResIds if that group
            // is listed, otherwise from the group's own descriptionRes.
            try {
                final PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo(s, 0);
                final PermissionGroupInfo permissionGroupInfo = context.getPackageManager().getPermissionGroupInfo(permissionInfo.group, 0);
                if (PermissionUtils.groupLabelResIds.containsKey(permissionGroupInfo.name)) {
                    descResId = (Integer) PermissionUtils.groupLabelResIds.get(permissionGroupInfo.name);
                } else {
                    // descriptionRes is 0 when the group declares none. getString(0) then throws
                    // NotFoundException, which the handler below turns into a return of s.
                    descResId = permissionGroupInfo.descriptionRes;
                }
            } catch (NameNotFoundException ex) {
                ex.printStackTrace();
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
     * Sends one cta_user_choice analytics event with two fields: pkgName holding s, and result
     * holding b boxed as a Boolean.
     */
    public static void trackPermissionChoice(final String s, final boolean b) {
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("pkgName", s);
        hashMap.put("result", b);
        AnalyticsUtil.trackEvent("cta_user_choice", (Map) hashMap);
    }
}
