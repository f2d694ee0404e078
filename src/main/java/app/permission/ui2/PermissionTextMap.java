package app.permission.ui2;

import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;

import com.miui.permcenter.PermissionFeatureFlags;

import app.dns.PermissionGroupHelper;

import java.util.HashMap;
import java.util.Map;

// Maps permission ids and app-op flags to their string resource ids.
public abstract class PermissionTextMap {
    /**
     * These three maps are public, static and mutable, and they are filled once when the class
     * loads. A key with no entry gives null from get, so callers must handle a missing title.
     */
    public static Map permissionTitleResIds;
    public static Map permissionSummaryResIds;
    public static Map appOpTitleResIds;
    
    static {
        // The maps must be created before any put below, or the first put would throw a
        // NullPointerException.
        PermissionTextMap.permissionSummaryResIds = (Map)new HashMap();
        PermissionTextMap.appOpTitleResIds = (Map)new HashMap();
        PermissionTextMap.permissionTitleResIds = (Map)new HashMap();
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SENDSMS, 2131890806);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READSMS, 2131890794);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READ_NOTIFICATION_SMS, 2131890790);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SENDMMS, 2131890804);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READMMS, 2131890796);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CALLPHONE, 2131890759);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_PROCESS_OUTGOING_CALLS, 2131890754);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CONTACT, 2131890818);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READCONTACT, 2131890785);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CALLLOG, 2131890816);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READCALLLOG, 2131890783);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_PHONEINFO, 2131890791);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GET_INSTALLED_APPS, 2131890782);
        // The calendar id is held in a long, so its key is boxed as Long. A get with an Integer of
        // the same value would miss.
        final Map permissionTitleResIds = PermissionTextMap.permissionTitleResIds;
        final long perm_ID_CALENDAR = PermissionManager.PERM_ID_CALENDAR;
        int n;
        // The flag is read once, at class load. A later change to it does not change which
        // calendar title is stored.
        if (PermissionFeatureFlags.permissionGroupSupported) {
            n = 2131890795;
        }
        else {
            n = 2131890736;
        }
        permissionTitleResIds.put(perm_ID_CALENDAR, n);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_WRITE_CALENDAR, 2131890792);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GET_ACCOUNTS, 2131890767);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_ADD_VOICEMAIL, 2131890753);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_USE_SIP, 2131890813);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BODY_SENSORS, 2131890758);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_ACTIVITY_RECOGNITION, 2131890752);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SOCIALITY_RESTRICTION, 2131890809);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_GALLERY_RESTRICTION, 2131890766);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_READ_CLIPBOARD, 2131891926);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_CLIPBOARD, 2131893923);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_VIDEO_RECORDER, 2131890760);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_AUDIO_RECORDER, 2131890799);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_EXTERNAL_STORAGE, 2131890765);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_MEDIA_VOLUME, 2131890775);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SETTINGS, 2131890819);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_WIFI_CONNECTIVITY, 2131890761);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BT_CONNECTIVITY, 2131890757);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_NFC, 2131890776);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_INSTALL_SHORTCUT, 2131890769);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED, 2131890808);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_BACKGROUND_START_ACTIVITY, 2131890756);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SYSTEMALERT, 2131890781);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_DEAMON_NOTIFICATION, 2131890778);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_AUTOSTART, 2131890755);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_SHAKE, 2131890807);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_LIVE_WALL_PAPER, 2131890815);
        PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_RECEIVE_SMS, 2131890798);
        // Before T these two ids get no title, and lookups for them return null.
        if (SdkLevel.isAtLeastT()) {
            PermissionTextMap.permissionTitleResIds.put(PermissionGroupHelper.auralPermId, 2131890773);
            PermissionTextMap.permissionTitleResIds.put(PermissionGroupHelper.visualPermId, 2131890788);
        }
        // Location has a title here only when this flag is set at class load.
        if (PermissionFeatureFlags.labBlurControlled) {
            PermissionTextMap.permissionTitleResIds.put(PermissionManager.PERM_ID_LOCATION, 2131890771);
        }
        // App-op keys are int literals, boxed as Integer, and each is a single bit. A combined
        // mask such as 512 | 1024 = 1536 finds no entry, so look up one flag at a time.
        PermissionTextMap.appOpTitleResIds.put(512, 2131890743);
        PermissionTextMap.appOpTitleResIds.put(1024, 2131890738);
        PermissionTextMap.appOpTitleResIds.put(2048, 2131890744);
        PermissionTextMap.appOpTitleResIds.put(4096, 2131890742);
        PermissionTextMap.appOpTitleResIds.put(8192, 2131890735);
        final Map appOpTitleResIds = PermissionTextMap.appOpTitleResIds;
        int n2;
        // 16384 always has a title, but which one depends on the SDK level at class load.
        if (SdkLevel.isAtLeastT()) {
            n2 = 2131890740;
        }
        else {
            n2 = 2131890741;
        }
        appOpTitleResIds.put(16384, n2);
        PermissionTextMap.appOpTitleResIds.put(2, 2131890749);
        PermissionTextMap.appOpTitleResIds.put(4, 2131890747);
        PermissionTextMap.appOpTitleResIds.put(8, 2131890739);
        PermissionTextMap.appOpTitleResIds.put(16, 2131890737);
        PermissionTextMap.appOpTitleResIds.put(32, 2131890736);
        PermissionTextMap.appOpTitleResIds.put(524288, 2131890748);
        PermissionTextMap.appOpTitleResIds.put(1048576, 2131890746);
        PermissionTextMap.appOpTitleResIds.put(32768, 2131890750);
        PermissionTextMap.appOpTitleResIds.put(256, 2131890745);
        // Without this flag the summary map stays empty. Its keys are Integer, not Long.
        if (PermissionFeatureFlags.supportsMiuiStable) {
            PermissionTextMap.permissionSummaryResIds.put(512, 2131887384);
            PermissionTextMap.permissionSummaryResIds.put(2048, 2131887386);
            PermissionTextMap.permissionSummaryResIds.put(1024, 2131887383);
        }
    }
}
