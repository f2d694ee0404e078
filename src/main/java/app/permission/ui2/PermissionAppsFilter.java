/*
 * Filter whose matchesVersionCode passes the captured virtual flag, the ObjectRef holder and the
 * tested id to the fragment's static filterMatches. Because a holder is shared, the check sees
 * whatever the holder contains at call time.
 */
package app.permission.ui2;

import kotlin.jvm.internal.Ref.ObjectRef;
import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

import app.dns.VersionCodeFilter;

public final class PermissionAppsFilter implements VersionCodeFilter {
    public final boolean virtual;
    public final ObjectRef permissionInfo;

    public PermissionAppsFilter(boolean virtual, ObjectRef permissionInfo) {
        this.virtual = virtual;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public final boolean matchesVersionCode(long permId) {
        return PermissionAppsModifyFragment.filterMatches(this.virtual, this.permissionInfo, permId);
    }
}
