/*
 * Keeps MIUI permissions in step with the device owner app. When the device owner changes, it
 * either raises a new owner's MIUI permissions, plus autostart, to state 3, or, when no owner
 * remains, puts back the states it recorded for the previous owner and deletes that record. The
 * earlier states are recorded in SharedPreferences only when the new owner is a system app. The
 * record has one key holding the owner name, a key named after the owner holding a
 * semicolon-separated list of permission ids, and one key per id holding its earlier state.
 */
package com.miui.permcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.permission.PermissionManager;

import java.util.HashMap;

public class DeviceOwnerChangedReceiver extends BroadcastReceiver {
    private static final String DEVICE_OWNER_SHARED_PREFERENCES = "device_owner_shared_preferences";
    private static final String DEVICE_OWNER_NAME = "shared_preferences_key_of_device_owner_name";
    private static final String TAG = "DeviceOwnerChangedReceiver";
    /**
     * Assigned in onReceive before handleDeviceOwnerChanged runs, and every helper below reads it,
     * so onReceive must come first.
     */
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // Only the device-owner-changed action is handled, and any other broadcast is ignored.
        if (!action.equals("android.app.action.DEVICE_OWNER_CHANGED")) {
            return;
        }

        Log.d(TAG, "receiver DEVICE_OWNER_CHANGED broadcast");

        // A private preferences file that persists between broadcasts and holds the record of the
        // last system-app owner.
        preferences = context.getSharedPreferences(DEVICE_OWNER_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        handleDeviceOwnerChanged(context);
    }

    public void handleDeviceOwnerChanged(Context context) {
        String currentOwnerName = PermissionActionHelper.getDeviceOwnerPackageName(context);
        // A null name means no device owner is set now, so whatever was recorded for the previous
        // owner is restored.
        if (currentOwnerName == null) {
            // reset device owner and stored permission states
            String previousOwnerName = preferences.getString(DEVICE_OWNER_NAME, "");
            // An empty stored name means nothing was recorded, for instance because the last owner
            // was not a system app, so there is nothing to restore.
            if (previousOwnerName.length() > 0) {
                String permissions = preferences.getString(previousOwnerName, "");
                // An empty list would split into one empty entry that Long.parseLong cannot parse.
                // A list such as "10;25;" splits to ["10","25"] because the trailing empty entry
                // is dropped.
                String[] miuiPermissions = permissions.isEmpty() ? new String[0] : permissions.split(";");
                resetMiuiPermissions(context, previousOwnerName, miuiPermissions);
                // States are restored first and the record is then removed, so a later change with
                // no owner finds nothing to restore.
                clearPreferences(previousOwnerName, miuiPermissions);
            }
        } else {
            // The states are read before the grant, so the map still holds the values that would
            // need to be restored later.
            HashMap<Long, Integer> perms = loadPermissionStates(context, currentOwnerName);
            // grant miui permissions to the new device owner
            grantMiuiPermissions(context, currentOwnerName, perms);

            try {
                int result = 0;
                PackageInfo systemPackage = context.getPackageManager().getPackageInfo(currentOwnerName,
                        result);
                // Only a system app's earlier states are recorded. For any other owner the grant
                // stays in place and is never undone when the owner is removed, and the same holds
                // if the package lookup fails and is only logged.
                if ((systemPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    savePreferences(currentOwnerName, perms);
                }
            } catch (Exception e) {
                Log.e(TAG, "failed to search package info for " + currentOwnerName, e);
            }
        }
    }

    /**
     * save current permission states before granting some miui permission to device owner
     * @param context context
     * @param newDeviceOwnerName the new device owner
     * @return HashMap containing all the permissions which should be set to device owner and their current states
     */
    private HashMap<Long, Integer> loadPermissionStates(Context context, String newDeviceOwnerName) {
        HashMap<Long, Integer> permissionStates = PermissionUtils.getMiuiPermissionStates(context,
                UserUtils.getCurrentUserId(), newDeviceOwnerName);
        // A null result means the package has no MIUI permission states, but autostart is still
        // added below.
        if (permissionStates == null) {
            // if there is no miui permissions, we still need to grant PermissionManager.PERM_ID_AUTOSTART
            // to device owner
            permissionStates = new HashMap<>();
        }
        // Autostart is always added, overwriting any existing entry with its freshly read state.
        long grantPermission = PermissionManager.PERM_ID_AUTOSTART;
        int currentState = PermissionUtils.getPermissionState(context, newDeviceOwnerName, grantPermission);
        permissionStates.put(grantPermission, currentState);
        return permissionStates;

    }

    /**
     * grant miui permissions to the newest device owner
     * @param context context
     * @param deviceOwnerName device owner name
     * @param perms permissions to be granted
     */
    private void grantMiuiPermissions(Context context, String deviceOwnerName, HashMap<Long, Integer> perms) {
        for (Long permId : perms.keySet()) {
            Object currentPermState = perms.get(permId);
            // Entries already at state 3 are skipped. Every other entry, including one with a null
            // state, is set to 3 for the current user.
            if (!Integer.valueOf(3).equals(currentPermState)) {
                PermissionManager.getInstance(context).setApplicationPermission(permId,
                        3, UserUtils.getCurrentUserId(),
                        2,
                        new String[]{deviceOwnerName});
            }
        }
        Log.d(TAG, "grant miui permissions for device owner: " + deviceOwnerName);
    }

    private void resetMiuiPermissions(Context context, String deviceOwnerName, String[] miuiPermissions) {
        for (String permissionId : miuiPermissions) {
            // Each stored id is parsed back to a long and set to the state saved under that id, or
            // to 0 if that key is missing.
            PermissionManager.getInstance(context).setApplicationPermission(Long.parseLong(permissionId),
                    preferences.getInt(permissionId, 0),
                    UserUtils.getCurrentUserId(),
                    2,
                    new String[]{deviceOwnerName});
        }
        Log.d(TAG, "reset miui permissions for device owner: " + deviceOwnerName);
    }

    private void savePreferences(String deviceOwnerName, HashMap<Long, Integer> perms) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_OWNER_NAME, deviceOwnerName);
        StringBuilder allStringBuilder = new StringBuilder();
        for (Long permId : perms.keySet()) {
            Integer origin = perms.get(permId);
            // Only permissions the grant actually changed are recorded, and a null original state
            // is stored as 0. For example, {10→3, 25→1} writes the list "25;" and key "25" = 1.
            if (origin != null && origin.equals(3)) {
                // the permission is already accepted, ignore it
                continue;
            }

            allStringBuilder.append(permId).append(";");
            editor.putInt(String.valueOf(permId), origin != null ? origin : 0);
        }
        // The list is stored under the owner's package name, which is the key
        // handleDeviceOwnerChanged reads back, and apply() writes it asynchronously.
        editor.putString(deviceOwnerName, allStringBuilder.toString());
        editor.apply();
        Log.d(TAG, "save SharedPreferences for device owner: " + deviceOwnerName);
    }

    private void clearPreferences(String deviceOwnerName, String[] allPermissions) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removing every per-permission key, the owner's list and the owner-name key means the
        // next removal finds no previous owner.
        for (String permission : allPermissions) {
            editor.remove(permission);
        }
        editor.remove(deviceOwnerName);
        editor.remove(DEVICE_OWNER_NAME);
        editor.apply();
        Log.d(TAG, "delete relative SharedPreferences for device owner: " + deviceOwnerName);
    }
}
