/*
 * Maps permission ids to platform permission group names, builds the intent that opens the apps
 * list for a group, and loads per-id access counts by asking PermissionGroupLoader for five groups
 * and keeping only the android package's entries. The last loaded map is also kept in a static
 * field.
 */
package permission;

import app.compat.hidden.PermissionGroupEntry;
import app.compat.hidden.StringArrayUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.permission.PermissionManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PermissionCatalog {
    private static HashMap permissionIdMap = new HashMap();

    /**
     * Returns null for any id that permissionGroupName does not map, so callers must handle a
     * missing intent.
     */
    public static Intent buildPermissionIntent(long permId) {
        String permissionName = permissionGroupName(permId);
        if (TextUtils.isEmpty(permissionName)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MANAGE_PERMISSION_APPS");
        intent.putExtra("android.intent.extra.PERMISSION_NAME", permissionName);
        return intent;
    }

    private static Map.Entry makeGroupEntry(long permId) {
        String permissionName = permissionGroupName(permId);
        return new AbstractMap.SimpleEntry(Long.valueOf(permId), permissionName);
    }

    /**
     * Seven ids are recognised and each other id yields null; the checks run in order, so the
     * first matching constant wins.
     */
    private static String permissionGroupName(long permId) {
        if (permId == PermissionManager.PERM_ID_LOCATION) {
            return "android.permission-group.LOCATION";
        }
        if (permId == PermissionManager.PERM_ID_AUDIO_RECORDER) {
            return "android.permission-group.MICROPHONE";
        }
        if (permId == PermissionManager.PERM_ID_CONTACT) {
            return "android.permission-group.CONTACTS";
        }
        if (permId == PermissionManager.PERM_ID_CALLLOG) {
            return "android.permission-group.CALL_LOG";
        }
        if (permId == PermissionManager.PERM_ID_VIDEO_RECORDER) {
            return "android.permission-group.CAMERA";
        }
        if (permId == PermissionManager.PERM_ID_CALENDAR) {
            return "android.permission-group.CALENDAR";
        }
        if (permId == PermissionManager.PERM_ID_EXTERNAL_STORAGE) {
            return "android.permission-group.STORAGE";
        }
        return null;
    }

    public static HashMap loadPermissionIds(Context context) {
        // A null context yields a new empty map and leaves the cached map untouched.
        if (context == null) {
            return new HashMap();
        }
        List<Map.Entry> mInfoList = new ArrayList<>();
        mInfoList.add(makeGroupEntry(PermissionManager.PERM_ID_LOCATION));
        mInfoList.add(makeGroupEntry(PermissionManager.PERM_ID_CONTACT));
        mInfoList.add(makeGroupEntry(PermissionManager.PERM_ID_CALLLOG));
        mInfoList.add(makeGroupEntry(PermissionManager.PERM_ID_AUDIO_RECORDER));
        mInfoList.add(makeGroupEntry(PermissionManager.PERM_ID_EXTERNAL_STORAGE));
        String[] permissionGroup = new String[0];
        HashMap<Long, Integer> tmpMap = new HashMap<>();
        for (Map.Entry e : mInfoList) {
            Long id = (Long) e.getKey();
            String permission = (String) e.getValue();
            // An id with no group name gets a count of 0 and is not queried; named groups are
            // collected in list order.
            if (TextUtils.isEmpty(permission)) {
                tmpMap.put(id, 0);
            } else {
                permissionGroup = StringArrayUtils.append(permissionGroup, permission);
            }
        }
        List<PermissionGroupEntry> accessCounts = PermissionGroupLoader.loadPermissions(context, false, permissionGroup, null);
        for (Map.Entry idEntry : mInfoList) {
            Long id = (Long) idEntry.getKey();
            String groupName = (String) idEntry.getValue();
            for (PermissionGroupEntry entry : accessCounts) {
                // Only entries from the android package whose name matches the group, ignoring
                // case, count, and if several match the last one's count stays. Example: LOCATION
                // with one matching entry of access count 5 maps its id to 5, while an id with no
                // matching entry is left out of the map.
                if (entry != null && "android".equalsIgnoreCase(entry.getPackageName()) && groupName.equalsIgnoreCase(entry.getName())) {
                    tmpMap.put(id, Integer.valueOf(entry.getAccessCount()));
                }
            }
        }
        permissionIdMap = tmpMap;
        return permissionIdMap;
    }
}
