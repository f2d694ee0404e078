package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

import app.dns.VersionCodeFilter;

/**
 * Matching is delegated to filterMatches. The flag and permissionInfo are captured at
 * construction, and permId is passed through.
 */
public final class PermissionAppsFilter implements VersionCodeFilter {
    public final boolean virtual;
    public final Za.B_2 permissionInfo;

    public PermissionAppsFilter(boolean virtual, Za.B_2 permissionInfo) {
        this.virtual = virtual;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public final boolean matchesVersionCode(long permId) {
        return PermissionAppsModifyFragment.filterMatches(this.virtual, this.permissionInfo, permId);
    }
}
