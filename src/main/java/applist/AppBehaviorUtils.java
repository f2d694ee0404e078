/*
 * Static helpers over the permission-use records and the running processes. getBehaviorMap reads
 * the record table newest first, keeps only rows that ended today and not in the future, and
 * groups per permission id the counts of each user and package. The time strings of the records
 * are parsed by behavior.AppBehaviorUtils, for the map and for the day header alike. The other
 * helpers look up a permission's title resource, test for a running process of an app, and tell
 * which value the device uses for the "all" id.
 */
package applist;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.SystemProperties;
import android.text.format.DateUtils;

import com.miui.permission.PermissionContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.permission.ui2.PermissionTextMap;
import app.tally.CountedKey;

/**
 * Checks on what an app is doing right now.
 */
public final class AppBehaviorUtils {
    private AppBehaviorUtils() {
    }

    /** The date of a record's local "yyyy-MM-dd HH:mm" time, as a day header shows it. */
    public static String getBehaviorDay(Context context, String time) {
        return DateUtils.formatDateTime(context, behavior.AppBehaviorUtils.parseTimeMillis(time), DateUtils.FORMAT_SHOW_DATE);
    }

    /** Devices first shipped on Android 14 or later store the records' "all" id as -1, older ones as 0. */
    public static boolean isAllPermIdNegative(Context context) {
        // Both the running SDK and the device's first API level must be 34 or higher, so a device
        // upgraded to Android 14 from an older first level still gets false. A missing property
        // reads as 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && SystemProperties.getInt("ro.product.first_api_level", 0) >= 34;
    }

    /**
     * Today's recorded uses by the apps themselves, per permission id: one key per app and user
     * (type is the user, name the package) with its summed count. Newest permission first.
     */
    public static Map getBehaviorMap(Context context) {
        // LinkedHashMap keeps permission ids in the order first met, which is newest record first
        // because of the query's sort order.
        Map<Long, ArrayList<CountedKey>> map = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(PermissionContract.RECORD_URI,
                new String[] {"pkgName", "permissionId", "endTime", "count", "user"},
                "mode == 0 AND calleePkg == 'null'", null, "endTime DESC , _id DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long end = behavior.AppBehaviorUtils.parseTimeMillis(cursor.getString(2));
                // A row stamped after now is skipped and does not end the scan.
                if (end > now) {
                    continue;
                }
                // Rows come newest first, so the first row from an earlier day ends the loop;
                // every later row can only be older.
                if (behavior.AppBehaviorUtils.daysBetween(now, end) > 0) {
                    break;
                }
                ArrayList<CountedKey> apps = map.get(cursor.getLong(1));
                if (apps == null) {
                    apps = new ArrayList<>();
                    map.put(cursor.getLong(1), apps);
                }
                CountedKey key = new CountedKey(cursor.getInt(4), cursor.getString(0));
                // When a key equal to this row's is already listed, the row's count goes into that
                // key; otherwise it goes into the new key, which is then appended. Two matching
                // rows with counts 3 and 2 therefore end up as one listed key that received both
                // counts.
                int at = apps.indexOf(key);
                (at >= 0 ? apps.get(at) : key).add(cursor.getInt(3));
                if (at < 0) {
                    apps.add(key);
                }
            }
        }
        // The map is empty when the query returns null or when no row ended today.
        return map;
    }

    /** The title string of a permission id. */
    public static int getPermissionLabelRes(long permId) {
        // The cast unboxes the map value, so an id with no entry in permissionTitleResIds throws
        // NullPointerException here.
        return (Integer) PermissionTextMap.permissionTitleResIds.get(permId);
    }

    /** True when a running process of the app (matched by uid and package) exists. */
    public static boolean isAppRunning(ActivityManager am, String packageName, int uid) {
        // A null process list is answered with false. Both the uid and a package in pkgList must
        // match, since one process can host several packages.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid != uid || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (packageName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
