package permfilter

import com.miui.permission.PermissionManager

/** Filters for the per-app permission lists. */
object PermissionFilterUtils {
    /** The installed-apps and shake permissions, which apps declare as runtime permissions of their own. */
    @JvmStatic
    fun isExtraRuntimePermission(permissionId: Long): Boolean =
        permissionId == PermissionManager.PERM_ID_GET_INSTALLED_APPS || permissionId == PermissionManager.PERM_ID_SHAKE
}
