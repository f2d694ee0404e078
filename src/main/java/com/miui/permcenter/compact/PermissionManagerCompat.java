/*
 * Writes permId's action, then mirrors choices 7 and 3 onto the real-data permission that
 * PermissionManager.virtualMap pairs with permId.
 */
package com.miui.permcenter.compact;

import com.miui.permission.PermissionManager;

/**
 * Sets a permission together with its real-data counterpart: action 7 (allow with virtual data)
 * accepts the permission and rejects real data; accept also accepts real data.
 */
public class PermissionManagerCompat {
    public static void setApplicationPermissionWithVirtual(PermissionManager manager, int userId, long permId, int action, int flags, String... packages) {
        Long real = PermissionManager.virtualMap.get(permId);
        manager.setApplicationPermission(permId, action == 7 ? 3 : action, userId, packages);
        // Without a pair, or for any other action, only permId changes. Action 7 writes 3 to
        // permId and 1 to its pair.
        if (real != null && (action == 7 || action == 3)) {
            manager.setApplicationPermission(real, action == 7 ? 1 : 3, userId, packages);
        }
    }
}
