/*
 * Builds one PermissionItem per group id of permIdMap on a new thread and posts the list to
 * permissionItems, where observers receive it on the main thread. Each row's offered modes come
 * from the permission policy and the flags: mode 3 when the policy allows it or there is no
 * package info, mode 6 for a foreground permission, and mode 2 unless fromCta is set. The
 * preselected mode is then forced into the offered set.
 */
package viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import model.PermissionItem;
import permission.policy.PermissionPolicy;

/**
 * Builds the rows of the combined permission sheet, one per permission group id, off the main
 * thread: label, the app's reason, the offered modes and the mode to preselect.
 */
public class PermissionViewModel extends ViewModel {
    /**
     * Permissions that offer mode 6, matched against the first requested name of each group.
     */
    private static final List<String> FOREGROUND_PERMISSIONS = Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    private final MutableLiveData<List<PermissionItem>> permissionItems = new MutableLiveData<>();

    public LiveData<List<PermissionItem>> getPermissionItems() {
        return this.permissionItems;
    }

    /**
     * permIdMap: id to the requested permission names; permIdDescMap: id to the reason;
     * permIdStateMap: id to the requested mode (-1000 when none was given).
     */
    public void initialize(Context context, final int userId, final String packageName, final Map permIdMap,
            final Map permIdDescMap, final Map permIdStateMap, final boolean fromCta, final boolean defaultDeny) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            PermissionPolicy policy = PermissionPolicy.INSTANCE;
            PackageInfo packageInfo = policy.getPackageInfoForUser(appContext, packageName, userId);
            List<PermissionItem> items = new ArrayList<>();
            // Rows follow the key order of permIdMap. Keys must be Long ids, or the cast throws on
            // the worker thread.
            for (Object key : permIdMap.keySet()) {
                List names = (List) permIdMap.get(key);
                // A group with no requested names gets no row.
                if (names == null || names.isEmpty()) {
                    continue;
                }
                String permission = (String) names.get(0);
                PermissionItem item = new PermissionItem();
                item.id = (Long) key;
                item.title = policy.getPermissionLabel(appContext, permission);
                Object desc = permIdDescMap.get(key);
                item.summary = desc != null ? desc.toString() : "";
                item.showMode3 = packageInfo == null || policy.supportsAlwaysAllow(appContext, packageInfo, permission);
                item.showMode6 = FOREGROUND_PERMISSIONS.contains(permission);
                item.showMode2 = !fromCta;
                if (packageInfo != null && policy.isPermissionGranted(appContext, packageInfo, permission)) {
                    item.flags |= 1;
                }
                Object state = permIdStateMap.get(key);
                int mode = state != null ? (Integer) state : -1000;
                // defaultDeny forces mode 1. Otherwise a missing mode picks 3, else 6, else 1, so
                // a camera group denied mode 3 gets 6.
                if (defaultDeny) {
                    mode = 1;
                } else if (mode == -1000) {
                    mode = item.showMode3 ? 3 : (item.showMode6 ? 6 : 1);
                }
                // A mode that is not offered falls back to 6, then 3, then 1; for example, mode 2
                // requested under fromCta for a location group becomes 6.
                if ((mode == 3 && !item.showMode3) || (mode == 6 && !item.showMode6) || (mode == 2 && !item.showMode2)) {
                    mode = item.showMode6 ? 6 : (item.showMode3 ? 3 : 1);
                }
                item.mode = mode;
                items.add(item);
            }
            this.permissionItems.postValue(items);
        }).start();
    }
}
