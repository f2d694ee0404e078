/*
 * Maps Android runtime permissions to permission groups and grants or revokes every permission in
 * a group. PermissionGroupMaps builds its tables once at class load. A permission-to-group table,
 * filtered by SDK level, is inverted into group-to-permission lists, and the group-level methods
 * look those lists up by group name. The two media permission ids map to the Android 13 media
 * group names, and those groups count as supported only on Android 13 or later. The group setters
 * loop over a group's permissions and call the per-permission setters. Those grant or revoke
 * through reflection helpers and then rewrite permission flags.
 */
package app.dns;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.util.ArrayMap;

import app.pkgmanager.reflect.PackageManagerReflectUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionActionHelper;
import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PermissionGroupHelper {
    public static final long auralPermId;
    public static final long visualPermId;
    /**
     * Keys are boxed long permission ids, and values are group names that also key
     * PermissionGroupMaps.groupToPermissions.
     */
    public static final Map permGroupNames;

    static {
        long aural = PermissionManager.PERM_ID_MEDIA_AURAL;
        auralPermId = aural;
        long visual = PermissionManager.PERM_ID_MEDIA_VISUAL;
        visualPermId = visual;
        HashMap result = new HashMap();
        permGroupNames = result;
        // The long ids autobox to Long, which matches the boxing done by containsKey and get in
        // the lookups below.
        result.put(aural, "android.permission-group.READ_MEDIA_AURAL");
        result.put(visual, "android.permission-group.READ_MEDIA_VISUAL");

    }

    public static int checkGroupGrantState(Context context, int userId, String packageName, String groupName){
        List<String> permissions = (List)PermissionGroupMaps.groupToPermissions.get(groupName);
        if (permissions == null || permissions.size() == 0)
            return 0;  // group has no known permissions

        // Scanning stops at the first permission in state 0, so the list order decides how many
        // state queries are made.
        for (String perm: permissions){
            int permGrantState = PermissionActionHelper.getPermissionState(context, perm, packageName, userId);
            if (permGrantState == 0){
                return 3;  // at least one permission reports state 0
            }
        }
        return 1;  // no permission reports state 0
    }

    /**
     * The level follows from targetSdkVersion. Below 29 there is no scoped storage. At exactly 29
     * an app-op check decides. From 30 to 32 the result is SCOPED_STORAGE_LESS_T, and from 33 up
     * it is LEVEL_MORE_T.
     */
    public static ScopedStorageLevel getScopedStorageLevel(Context context, ApplicationInfo appInfo){
        int targetSdk = appInfo.targetSdkVersion;
        if (targetSdk < 29){
            return ScopedStorageLevel.NO_SCOPED_STORAGE;
        }

        if (targetSdk == 29){
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
            // A result of 0 (allowed) for this op is treated as the app not using scoped storage.
            // Any other result counts as scoped.
            int scopedStorageOpState = AppOpsManagerCompat.checkOpNoThrow(appOpsManager, 87, appInfo.uid, appInfo.packageName);
            return scopedStorageOpState == 0? ScopedStorageLevel.NO_SCOPED_STORAGE: ScopedStorageLevel.SCOPED_STORAGE_LESS_T;

        }

        if (targetSdk >= 33){
            return ScopedStorageLevel.LEVEL_MORE_T;
        }

        // Reached only for target SDK 30 to 32.
        return ScopedStorageLevel.SCOPED_STORAGE_LESS_T;
    }

    /**
     * Returns null when the id is not a supported group. Otherwise it returns the list stored in
     * the map itself, so changing it changes what every group method sees. On Android 13+ both
     * supported groups have lists, because the same SdkLevel.isAtLeastT check fills them in
     * PermissionGroupMaps.
     */
    public static List getPermissionsInGroup(long p){
        if (isGroupSupported(p)){
            return (List)PermissionGroupMaps.groupToPermissions.get(PermissionGroupHelper.permGroupNames.get(p));
        } else {
            return null;
        }
    }

    public static boolean isGroupSupported(long permId){
        return (SdkLevel.isAtLeastT() && PermissionGroupHelper.permGroupNames.containsKey(permId));
    }

    /**
     * True only on Android 13 or later and only for the external storage permission id.
     */
    public static boolean isExternalStoragePerm(long permId){
        return (SdkLevel.isAtLeastT() && permId == PermissionManager.PERM_ID_EXTERNAL_STORAGE);
    }

    public static void setGroupPermissionsMode(Context cxt, int userId, String packageName,
                                                String groupName, int mode){

        // An unknown group name or an empty group makes this a no-op.
        List<String> permissions = (List)PermissionGroupMaps.groupToPermissions.get(groupName);
        if (permissions != null && permissions.size() != 0){
            for (String perm: permissions){
                setPermissionMode(cxt, userId, packageName, perm, mode);
            }
        }
    }

    public static void setGroupPermissionsModeChecked(Context cxt, int userId, String packageName,
                                               String groupName, int mode, boolean isChecked){

        List<String> permissions = (List)PermissionGroupMaps.groupToPermissions.get(groupName);
        if (permissions != null && permissions.size() != 0){
            for (String perm: permissions){
                setPermissionModeChecked(cxt, userId, packageName, perm, mode, isChecked);
            }
        }
    }

    /**
     * Always makes two calls: a grant or a revoke, then updatePermissionFlags with mask 3 and a
     * value of 0 or 2. For example, mode 6 grants and clears both masked flag bits, while mode 1
     * revokes and writes value 2.
     */
    public static void setPermissionMode(Context cxt, int userId, String packageName,
                                   String permission, int mode) {
        PackageManager pm = cxt.getPackageManager();
        // A value of -1 means "revoke". Only modes 3 and 6 change it to 0, which selects the grant
        // branch below.
        int grantMode = -1;
        int permFlagsMode;

        // mode 1 revokes with flag value 2; modes 3 and 6 grant; anything else revokes
        switch(mode){
            case 1: {
                permFlagsMode = 2;
                break;
            }
            case 3:
            case 6: {
                grantMode = 0;
                permFlagsMode = 0;
                break;
            }
            default:
                permFlagsMode = 0;
        }

        UserHandle uh = UserUtils.getUserHandle(userId);
        if (grantMode == 0){
            PackageManagerReflectUtils.grantRuntimePermission(pm, packageName, permission, uh);
        }else {
            PackageManagerReflectUtils.revokeRuntimePermission(pm, packageName, permission, uh);
        }
        // Mask 3 limits the update to the flag bits with values 1 and 2, and the other flag bits
        // of the permission are left unchanged.
        PackageManagerReflectUtils.updatePermissionFlags(pm, permission, packageName, 3, permFlagsMode, uh);
    }

    /**
     * Works like setPermissionMode except in mode 1, where the flag value depends on isChecked and
     * the flags already set. For example, mode 1 with isChecked false and current flags 5 (value-1
     * bit set) writes 2. With current flags 4 it writes 1.
     */
    public static void setPermissionModeChecked(Context cxt, int userId, String packageName,
                                                  String permission, int mode, boolean isChecked){

        PackageManager pm = cxt.getPackageManager();
        UserHandle uh = UserUtils.getUserHandle(userId);
        // Read before the grant or revoke below, so the mode-1 choice is based on the flags the
        // permission had on entry.
        int permFlags = PackageManagerReflectUtils.getPermissionFlags(pm, permission, packageName, uh);

        int grantMode = -1;
        int permFlagsMode = 0;
        // There is no default branch, so any mode other than 1, 3 or 6 revokes and writes flag
        // value 0, as setPermissionMode does.
        switch(mode){
            case 1: {
                // flag value 1 when checked or bit 1 is not yet set, else 2
                if (isChecked || (permFlags & 1) == 0) {
                    permFlagsMode = 1;
                } else {
                    permFlagsMode = 2;
                }
                break;
            }
            case 3:
            case 6: {
                grantMode = 0;
                break;
            }
        }

        if (grantMode == 0){
            PackageManagerReflectUtils.grantRuntimePermission(pm, packageName, permission, uh);
        }else {
            PackageManagerReflectUtils.revokeRuntimePermission(pm, packageName, permission, uh);
        }
        PackageManagerReflectUtils.updatePermissionFlags(pm, permission, packageName, 3, permFlagsMode, uh);

    }

    /**
     * Both tables are built once in the static initializer and reflect the SDK level of the device
     * at class load.
     */
    public static abstract class PermissionGroupMaps{
        private static final ArrayMap permissionToGroup;
        public static final ArrayMap<String, ArrayList<String>> groupToPermissions;
        static {
            permissionToGroup = new ArrayMap();
            permissionToGroup.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
            permissionToGroup.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
            permissionToGroup.put("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
            permissionToGroup.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
            permissionToGroup.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
            permissionToGroup.put("android.permission.SEND_SMS", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.READ_SMS", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.READ_CELL_BROADCASTS", "android.permission-group.SMS");
            permissionToGroup.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
            permissionToGroup.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
            // Below Android 13, ACCESS_MEDIA_LOCATION belongs to STORAGE. From 13 on it is put in
            // READ_MEDIA_VISUAL instead, so it sits in exactly one group either way.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionToGroup.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.STORAGE");
            }
            if (SdkLevel.isAtLeastT()) {
                permissionToGroup.put("android.permission.READ_MEDIA_AUDIO", "android.permission-group.READ_MEDIA_AURAL");
                permissionToGroup.put("android.permission.READ_MEDIA_IMAGES", "android.permission-group.READ_MEDIA_VISUAL");
                permissionToGroup.put("android.permission.READ_MEDIA_VIDEO", "android.permission-group.READ_MEDIA_VISUAL");
                permissionToGroup.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.READ_MEDIA_VISUAL");
            }
            if (SdkLevel.isAtLeastU()) {
                permissionToGroup.put("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission-group.READ_MEDIA_VISUAL");
            }

            permissionToGroup.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
            permissionToGroup.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
            permissionToGroup.put("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");
            // The Bluetooth and UWB nearby-device permissions are listed only from Android 12 (S),
            // and NEARBY_WIFI_DEVICES only from 13.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionToGroup.put("android.permission.BLUETOOTH_ADVERTISE", "android.permission-group.NEARBY_DEVICES");
                permissionToGroup.put("android.permission.BLUETOOTH_CONNECT", "android.permission-group.NEARBY_DEVICES");
                permissionToGroup.put("android.permission.BLUETOOTH_SCAN", "android.permission-group.NEARBY_DEVICES");
                permissionToGroup.put("android.permission.UWB_RANGING", "android.permission-group.NEARBY_DEVICES");
            }
            if (SdkLevel.isAtLeastT()) {
                permissionToGroup.put("android.permission.NEARBY_WIFI_DEVICES", "android.permission-group.NEARBY_DEVICES");
            }

            permissionToGroup.put("android.permission.READ_CALL_LOG", "android.permission-group.CALL_LOG");
            permissionToGroup.put("android.permission.WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
            permissionToGroup.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
            permissionToGroup.put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.READ_PHONE_NUMBERS", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
            permissionToGroup.put("com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.USE_SIP", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.ACCEPT_HANDOVER", "android.permission-group.PHONE");
            permissionToGroup.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
            permissionToGroup.put("android.permission.ACTIVITY_RECOGNITION", "android.permission-group.ACTIVITY_RECOGNITION");
            permissionToGroup.put("android.permission.CAMERA", "android.permission-group.CAMERA");
            permissionToGroup.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");
            if (SdkLevel.isAtLeastT()) {
                permissionToGroup.put("android.permission.POST_NOTIFICATIONS", "android.permission-group.NOTIFICATIONS");
                permissionToGroup.put("android.permission.BODY_SENSORS_BACKGROUND", "android.permission-group.SENSORS");
            }


            // Built by inverting permissionToGroup. Because each permission key appears once, each
            // permission lands in exactly one group list.
            groupToPermissions = new ArrayMap<>();

            // Iteration follows the ArrayMap's index order, which need not match insertion order,
            // so list order within a group is not the order of the put calls.
            for (int i=0; i < permissionToGroup.size(); i++){
                String permName = (String)permissionToGroup.keyAt(i);
                String groupName = (String)permissionToGroup.valueAt(i);
                ArrayList<String> perms = (ArrayList<String>) groupToPermissions.get(groupName);
                // The first permission seen for a group creates its list. For example, the three
                // contacts permissions end up in one CONTACTS list of size 3.
                if (perms == null){
                    perms = new ArrayList<>();
                    groupToPermissions.put(groupName, perms);
                }
                perms.add(permName);
            }
        }
    }

    /**
     * Returned by getScopedStorageLevel, where LEVEL_MORE_T stands for target SDK 33 and above.
     */
    public static enum ScopedStorageLevel{
        NO_SCOPED_STORAGE,
        SCOPED_STORAGE_LESS_T, LEVEL_MORE_T
    }
}
