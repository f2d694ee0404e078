/*
 * Builds the same header-then-apps flattening as AppPermissionEntry, but out of PermissionItem
 * types. buildItems emits a GroupHeaderItem followed by one AppPermissionItem per app for each
 * non-empty group, then sets each header's position to a count. Null or empty input returns an
 * empty list instead of a placeholder. When a work profile is enabled, the item constructor also
 * builds work-profile icon URLs.
 */
package permission.model;

import android.util.SparseArray;

import com.miui.common.utils.UserUtils;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permission.PermissionManager;

import autostart.AutoStartGroup;
import autostart.AutoStartState;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionItem extends PermissionItem {
    private AppPermissionInfo info;
    public String iconUrl;
    public boolean autoStart;

    public AppPermissionInfo getInfo() {
        return info;
    }

    @Override
    public int getType() {
        return 11;
    }

    public AppPermissionItem(AppPermissionInfo info) {
        this.info = info;
        if (info != null) {
            String iconScheme;
            if (UserUtils.getUserId(info.getUid()) == 999) {
                iconScheme = "pkg_icon_xspace://";
            } else {
                iconScheme = "pkg_icon://";
            }
            if(!UserUtils.isWorkProfileEnabled()) {
                iconUrl = iconScheme.concat(info.getPackageName());
            } else {
                // Neither the owner nor the XSpace user: treat as a work profile app
                int userflag = (UserUtils.getUserId(info.getUid()) != 0 ? 1 : 0) & (UserUtils.getUserId(info.getUid()) != 999 ? 1 : 0);
                // Both operands are 0 or 1, so the bitwise AND is 1 only when the user id is
                // neither 0 nor 999.
                if (userflag != 0) {
                    iconUrl = "pkg_work_profile://" + info.getPackageName() + "?userId=" + UserUtils.getUserId(info.getUid());
                } else {
                    iconUrl = iconScheme.concat(info.getPackageName());
                }
            }
            // The permission map must hold the auto-start key under a Long: the result is unboxed
            // without a null check.
            autoStart = ((Integer) info.getPermissionToAction().get(Long.valueOf(PermissionManager.PERM_ID_AUTOSTART))).intValue() == 3 || info.getIsAllowStartByWakePath();
        }
    }

    public static List buildItems(List<AutoStartGroup> data) {
        List items = new ArrayList();
        // Unlike AppPermissionEntry.buildList, no empty placeholder item is added here.
        if(data == null || data.size() == 0)
            return items;
        SparseArray<GroupHeaderItem> groups = new SparseArray<>();
        int enabled = 0;
        for (AutoStartGroup group : data) {
            if (group != null && group.getApps().size() != 0) {
                GroupHeaderItem item = new GroupHeaderItem(group.getStatus() == AutoStartState.ENABLED, 0);
                // Headers are keyed by their list index so the loop below sets their positions in
                // list order.
                groups.put(items.size(), item);
                items.add(item);
                for(AppPermissionInfo info : group.getApps()) {
                    AppPermissionItem appItem = new AppPermissionItem(info);
                    items.add(appItem);
                    if (appItem.autoStart)
                        enabled++;
                }
            }
        }
        // Example: groups of 3 enabled apps and 2 others give 7 items, so the enabled header gets
        // 3 and the other gets 7 - 3 - 2 = 2.
        for (int i = 0; i < groups.size(); i++) {
            GroupHeaderItem item = groups.valueAt(i);
            // Enabled header gets the auto-start app count, the other header the remaining apps
            item.position = item.enabled ? enabled : (items.size() - enabled - groups.size());
        }
        return items;
    }
}
