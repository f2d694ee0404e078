/*
 * Holds a fixed table of five permission entries, built once in the static block with title,
 * summary, message and icon resources. It also provides lookups between permission names, op codes
 * and permission IDs. getPermission and getTitleResource read the table, while the op-code methods
 * are separate hard-coded branches covering only camera, screen and external-storage read. Names
 * such as RECORD_AUDIO therefore have an entry but no op code.
 */
package permission.config;

import safety.monitor.PrivacyMonitorManager;

import com.miui.permission.PermissionManager;

import java.util.HashMap;
import java.util.Map;
import com.miui.securitycenter.R;

public abstract class PermissionConfig {
    /**
     * Read from PrivacyMonitorManager at class load; getPermissionId returns it for op 10042.
     */
    public static final long PERM_ID_SCREEN = PrivacyMonitorManager.smsPermId;
    /**
     * Raw map from permission name to PermissionEntry; it is public and mutable, so entries put
     * elsewhere also become visible to getPermission.
     */
    public static Map permissionMap = new HashMap();
    /** The names getPermissionCode knows, with their op codes. */
    public static final Map<String, Integer> PERMISSION_CODES = new HashMap<>();

    /**
     * Returns null for any name not in the table.
     */
    public static PermissionEntry getPermission(String perm) {
        return (PermissionEntry) permissionMap.get(perm);
    }

    /**
     * Falls back to the unknown-permission title; for example, RECORD_AUDIO yields its own title,
     * while an unlisted name yields the unknown one.
     */
    public static int getTitleResource(String permission) {
        int titleResource = 0;
        PermissionEntry permObj = getPermission(permission);
        if (permObj != null) {
            titleResource = permObj.getTitleResource();
        } else {
            titleResource = R.string.permission_title_unknown;
        }
        return titleResource;
    }

    /**
     * Inverse of getPermissionCode for the three known ops; any other op yields null.
     */
    public static String getPermissionName(int op) {
        if (op == 10042) {
            return "com.miui.permission.SCREEN";
        }
        if (op == 26) {
            return "android.permission.CAMERA";
        }
        if (op == 59) {
            return "android.permission.READ_EXTERNAL_STORAGE";
        }
        return null;
    }

    /**
     * Op 26 maps to the video-recorder ID, and unknown ops give 0.
     */
    public static long getPermissionId(int op) {
        if (op == 26) {
            return PermissionManager.PERM_ID_VIDEO_RECORDER;
        }
        if (op == 10042) {
            return PERM_ID_SCREEN;
        }
        if (op == 59) {
            return PermissionManager.PERM_ID_EXTERNAL_STORAGE;
        }
        return 0L;
    }

    /**
     * Calling equals on the literal means a null name returns 0 without throwing; RECORD_AUDIO
     * also returns 0 despite having a table entry.
     */
    public static int getPermissionCode(String permissionName) {
        if ("android.permission.CAMERA".equals(permissionName)) {
            return 26;
        }
        if ("com.miui.permission.SCREEN".equals(permissionName)) {
            return 10042;
        }
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permissionName)) {
            return 59;
        }
        return 0;
    }

    static {
        // Each entry takes the name, four string resources and the value 3; flags 8 and 2 are
        // added to every entry except the notification one.
        PermissionEntry cameraPer = new PermissionEntry("android.permission.CAMERA", R.string.permission_title_camera, R.string.permission_up_title_camera, R.string.permission_up_summary_camera, R.string.permission_sms_billing_msg_txt, 3);
        cameraPer.addFlag(8);
        cameraPer.addFlag(2);
        cameraPer.setIconRes(R.drawable.permission_camera);
        permissionMap.put("android.permission.CAMERA", cameraPer);
        PermissionEntry audioPer = new PermissionEntry("android.permission.RECORD_AUDIO", R.string.permission_title_record_audio, R.string.permission_up_title_record_audio, R.string.permission_up_summary_record_audio, R.string.permission_sms_billing_record_audio_txt, 3);
        audioPer.addFlag(8);
        audioPer.addFlag(2);
        audioPer.setIconRes(R.drawable.permission_record_audio);
        permissionMap.put("android.permission.RECORD_AUDIO", audioPer);
        PermissionEntry notifyPer = new PermissionEntry("miui.intent.action.NOTIFICATION_VERIFY", R.string.permission_notify_title, R.string.permission_up_title_notify, R.string.permission_up_summary_notify, R.string.permission_sms_billing_msg_txt2, 3);
        notifyPer.setIconRes(R.drawable.icon_notify);
        permissionMap.put("miui.intent.action.NOTIFICATION_VERIFY", notifyPer);
        PermissionEntry screenPer = new PermissionEntry("com.miui.permission.SCREEN", R.string.permission_title_screen, R.string.permission_up_title_screen, R.string.permission_up_summary_screen, R.string.permission_sms_billing_msg_txt3, 3);
        screenPer.setIconRes(R.drawable.icon_screen);
        screenPer.addFlag(8);
        screenPer.addFlag(2);
        permissionMap.put("com.miui.permission.SCREEN", screenPer);
        PermissionEntry readExternalStoragePer = new PermissionEntry("android.permission.READ_EXTERNAL_STORAGE", R.string.power_sms_title_storage, R.string.permission_up_title_storage, R.string.permission_up_summary_storage, R.string.permission_sms_billing_msg_txt3, 3);
        readExternalStoragePer.setIconRes(R.drawable.icon_storage);
        readExternalStoragePer.addFlag(8);
        readExternalStoragePer.addFlag(2);
        permissionMap.put("android.permission.READ_EXTERNAL_STORAGE", readExternalStoragePer);
        // These three pairs repeat what getPermissionCode hard-codes, so a change to one must be
        // mirrored in the other.
        PERMISSION_CODES.put("android.permission.CAMERA", 26);
        PERMISSION_CODES.put("com.miui.permission.SCREEN", 10042);
        PERMISSION_CODES.put("android.permission.READ_EXTERNAL_STORAGE", 59);
    }
}
