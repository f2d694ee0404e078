/*
 * Builds three lookup tables once, in the static initializer, when the class is first initialized:
 * permission-id titles, app-op flag titles and summaries. Values are boxed string resource ids
 * that callers fetch with get and then resolve through resources. Several entries depend on
 * feature flags and SDK level as read at that moment, so an absent key yields null from get. The
 * fields are raw Maps, so key type matters: int-literal keys box to Integer and only match Integer
 * lookups.
 */
package app.permission.ui2;

import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;

import com.miui.permcenter.PermissionFeatureFlags;

import app.dns.PermissionGroupHelper;

import java.util.HashMap;
import java.util.Map;
import com.miui.securitycenter.R;

// Maps permission ids and app-op flags to their string resource ids.
public abstract class PermissionTextMap {
    /**
     * Title resource ids keyed by permission id. The calendar key is always added with a
     * flag-chosen value, while the aural, visual and location keys exist only under their
     * conditions.
     */
    public static Map permissionTitleResIds;
    /**
     * Summary resource ids. The map stays empty unless the last flag checked in the initializer is
     * set, in which case it holds exactly three Integer keys, all also present in
     * appOpTitleResIds.
     */
    public static Map permissionSummaryResIds;
    /**
     * Title resource ids keyed by int app-op values. All fifteen keys are distinct powers of two
     * from 2 up to 1048576, and all are added on every run, with only the value for 16384 varying.
     */
    public static Map appOpTitleResIds;
    
    static {
        // Every map is created before any put. A put into a still-null field would throw
        // NullPointerException and fail class initialization, leaving the class unusable.
        PermissionTextMap.permissionSummaryResIds = (Map)new HashMap();
        PermissionTextMap.appOpTitleResIds = (Map)new HashMap();
        PermissionTextMap.permissionTitleResIds = (Map)new HashMap();
        // These are plain HashMap puts, so a repeated key would silently replace the earlier
        // value; each permission id here must stay distinct to keep its own title.
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SENDSMS, R.string.permission_text_map_perm_id_sendsms);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READSMS, R.string.permission_text_map_perm_id_readsms);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READ_NOTIFICATION_SMS, R.string.permission_text_map_perm_id_read_notification_sms);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SENDMMS, R.string.permission_text_map_perm_id_sendmms);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READMMS, R.string.permission_text_map_perm_id_readmms);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CALLPHONE, R.string.permission_text_map_perm_id_callphone);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS, R.string.permission_text_map_perm_id_process_outgoing_calls);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CONTACT, R.string.permission_text_map_perm_id_contact);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READCONTACT, R.string.permission_text_map_perm_id_readcontact);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CALLLOG, R.string.permission_text_map_perm_id_calllog);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READCALLLOG, R.string.permission_text_map_perm_id_readcalllog);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_PHONEINFO, R.string.permission_text_map_perm_id_phoneinfo);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GET_INSTALLED_APPS, R.string.permission_text_map_perm_id_get_installed_apps);
        // The calendar title is chosen just before its put. Reading the flag here, during class
        // initialization, fixes the choice for the life of the loaded class even if the flag
        // changes later.
        final Map permissionTitleResIds = PermissionTextMap.permissionTitleResIds;
        // The id is held in a long local, so this key is boxed as Long and only a Long lookup
        // matches it.
        final long perm_ID_CALENDAR = PermissionManager.PERM_ID_CALENDAR;
        int n;
        // For example, with permissionGroupSupported true, get(PERM_ID_CALENDAR) yields
        // permission_text_map_text; with it false, it yields
        // permission_text_map_app_op_title_res_ids_2.
        if (PermissionFeatureFlags.permissionGroupSupported) {
            n = R.string.permission_text_map_text;
        }
        else {
            n = R.string.permission_text_map_app_op_title_res_ids_2;
        }
        permissionTitleResIds.put(perm_ID_CALENDAR, n);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_WRITE_CALENDAR, R.string.permission_text_map_perm_id_write_calendar);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GET_ACCOUNTS, R.string.permission_text_map_perm_id_get_accounts);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_ADD_VOICEMAIL, R.string.permission_text_map_perm_id_add_voicemail);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_USE_SIP, R.string.permission_text_map_perm_id_use_sip);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BODY_SENSORS, R.string.permission_text_map_perm_id_body_sensors);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_ACTIVITY_RECOGNITION, R.string.permission_text_map_perm_id_activity_recognition);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SOCIALITY_RESTRICTION, R.string.permission_text_map_perm_id_sociality_restriction);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GALLERY_RESTRICTION, R.string.permission_text_map_perm_id_gallery_restriction);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READ_CLIPBOARD, R.string.permission_text_map_perm_id_read_clipboard);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CLIPBOARD, R.string.permission_text_map_perm_id_clipboard);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_VIDEO_RECORDER, R.string.permission_text_map_perm_id_video_recorder);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_AUDIO_RECORDER, R.string.permission_text_map_perm_id_audio_recorder);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_EXTERNAL_STORAGE, R.string.permission_text_map_perm_id_external_storage);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_MEDIA_VOLUME, R.string.permission_text_map_perm_id_media_volume);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SETTINGS, R.string.permission_text_map_perm_id_settings);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_WIFI_CONNECTIVITY, R.string.permission_text_map_perm_id_wifi_connectivity);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BT_CONNECTIVITY, R.string.permission_text_map_perm_id_bt_connectivity);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_NFC, R.string.permission_text_map_perm_id_nfc);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_INSTALL_SHORTCUT, R.string.permission_text_map_perm_id_install_shortcut);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED, R.string.permission_text_map_perm_id_show_when_locked);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BACKGROUND_START_ACTIVITY, R.string.permission_text_map_perm_id_background_start_activity);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SYSTEMALERT, R.string.permission_text_map_perm_id_systemalert);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_DEAMON_NOTIFICATION, R.string.permission_text_map_perm_id_deamon_notification);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_AUTOSTART, R.string.permission_text_map_perm_id_autostart);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SHAKE, R.string.permission_text_map_perm_id_shake);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_LIVE_WALL_PAPER, R.string.permission_text_map_perm_id_live_wall_paper);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_RECEIVE_SMS, R.string.permission_text_map_perm_id_receive_sms);
        // Aural and visual entries are added only when SdkLevel reports T or later. Below that,
        // get on either id returns null, and unboxing that null to int throws
        // NullPointerException, so callers need a fallback.
        if (SdkLevel.isAtLeastT()) {
            PermissionTextMap.permissionTitleResIds.put(PermissionGroupHelper.auralPermId, R.string.permission_text_map_aural_perm_id);
            PermissionTextMap.permissionTitleResIds.put(PermissionGroupHelper.visualPermId, R.string.permission_text_map_visual_perm_id);
        }
        // Location gets a title only when labBlurControlled is set at initialization; otherwise
        // get(PERM_ID_LOCATION) returns null.
        if (PermissionFeatureFlags.labBlurControlled) {
            PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_LOCATION, R.string.permission_text_map_perm_id_location);
        }
        // These keys are int literals boxed as Integer. A lookup with a Long of the same value,
        // such as 512L, finds nothing, because Long.equals rejects an Integer.
        PermissionTextMap.appOpTitleResIds.put(512, R.string.permission_text_map_app_op_title_res_ids_7);
        PermissionTextMap.appOpTitleResIds.put(1024, R.string.permission_text_map_app_op_title_res_ids_4);
        PermissionTextMap.appOpTitleResIds.put(2048, R.string.permission_text_map_app_op_title_res_ids_8);
        PermissionTextMap.appOpTitleResIds.put(4096, R.string.permission_text_map_app_op_title_res_ids_6);
        PermissionTextMap.appOpTitleResIds.put(8192, R.string.permission_text_map_app_op_title_res_ids);
        // The key 16384 is always present, but its value depends on SDK level:
        // permission_text_map_n2 on T or later, and permission_text_map_n2_2 below that.
        final Map appOpTitleResIds = PermissionTextMap.appOpTitleResIds;
        int n2;
        if (SdkLevel.isAtLeastT()) {
            n2 = R.string.permission_text_map_n2;
        }
        else {
            n2 = R.string.permission_text_map_n2_2;
        }
        appOpTitleResIds.put(16384, n2);
        // Insertion order carries no meaning here, because HashMap neither keeps it nor sorts
        // keys, so iterating this map gives no defined order.
        PermissionTextMap.appOpTitleResIds.put(2, R.string.permission_text_map_app_op_title_res_ids_13);
        PermissionTextMap.appOpTitleResIds.put(4, R.string.permission_text_map_app_op_title_res_ids_11);
        PermissionTextMap.appOpTitleResIds.put(8, R.string.permission_text_map_app_op_title_res_ids_5);
        PermissionTextMap.appOpTitleResIds.put(16, R.string.permission_text_map_app_op_title_res_ids_3);
        PermissionTextMap.appOpTitleResIds.put(32, R.string.permission_text_map_app_op_title_res_ids_2);
        PermissionTextMap.appOpTitleResIds.put(524288, R.string.permission_text_map_app_op_title_res_ids_12);
        PermissionTextMap.appOpTitleResIds.put(1048576, R.string.permission_text_map_app_op_title_res_ids_10);
        PermissionTextMap.appOpTitleResIds.put(32768, R.string.permission_text_map_app_op_title_res_ids_14);
        PermissionTextMap.appOpTitleResIds.put(256, R.string.permission_text_map_app_op_title_res_ids_9);
        // Summaries exist only when this feature flag is set at initialization. Otherwise get
        // returns null for every key, including 512, 2048 and 1024, which still have titles in
        // appOpTitleResIds.
        if (PermissionFeatureFlags.supportsMiuiStable) {
            PermissionTextMap.permissionSummaryResIds.put(512, R.string.permission_text_map_permission_summary_res_ids_2);
            PermissionTextMap.permissionSummaryResIds.put(2048, R.string.permission_text_map_permission_summary_res_ids_3);
            PermissionTextMap.permissionSummaryResIds.put(1024, R.string.permission_text_map_permission_summary_res_ids);
        }
    }
}
