/*
 * Walks every profile's launcher activities and groups their package names by the user id that
 * UserUtils.getUserId takes from each app's uid. A key exists only for a user with at least one
 * launchable app, and key order follows HashMap, not profile order.
 */
package dockedit;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.common.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launchable apps of every profile of the user, as package names grouped by user id (0 the
 * owner, 999 the dual apps space, 10 a second user or work profile).
 */
public class AppGroupLoader {

    public static Map<Integer, List<String>> loadGroups(Context context) {
        Map<Integer, List<String>> groups = new HashMap<>();
        UserManager userManager = context.getSystemService(UserManager.class);
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (userManager == null || launcherApps == null) {
            // Returns an empty map, never null, when either system service is missing.
            return groups;
        }
        for (UserHandle user : userManager.getUserProfiles()) {
            // A null package asks for every launcher activity of that profile.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                int userId = UserUtils.getUserId(info.getApplicationInfo().uid);
                List<String> group = groups.get(userId);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(userId, group);
                }
                String pkg = info.getComponentName().getPackageName();
                // An app with several launcher activities is listed once; within a group, packages
                // keep the order they were first met.
                if (!group.contains(pkg)) {
                    group.add(pkg);
                }
            }
        }
        return groups;
    }
}
