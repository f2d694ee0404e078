/*
 * Decides and applies runtime-permission state for one app package. It maps permission names to
 * labels, internal ids and app-op codes, and it answers questions such as whether a permission
 * should be requested, supports always-allow or is tied to legacy storage. Writes go through
 * setPermissionMode or setMediaPermissionMode, which pass the change on to the framework package
 * manager, the app-op layer and the internal PermissionManager instance. setPermissionMode first
 * updates the one-time flags on every permission that shares the id. It then sets the app op,
 * grants or revokes the permission, and adjusts the user-set and user-fixed flags. The only state
 * kept here is permissionLabels, which is filled once when the object is initialised.
 */
package permission.policy

import kotlin.Pair
import android.Manifest
import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.os.Binder
import android.os.Build
import android.os.UserHandle
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.compact.PermissionManagerCompat
import com.miui.permission.PermissionManager
import com.miui.permission.RequiredPermissionsUtil
import com.miui.permission.support.util.ReflectUtil
import com.miui.permission.support.util.SdkLevel
import com.miui.securitycenter.R
import com.miui.support.provider.MiuiSettingsCompat
import java.lang.reflect.InvocationTargetException
import java.util.HashMap
import java.util.LinkedHashMap
import app.pkgmanager.reflect.PackageManagerReflectUtils
import permissions.OneTimePermissions
import app.dns.PermissionGroupHelper
import app.dns.MediaPermissionManager

object PermissionPolicy {
    private const val MEDIA_IMAGES_PERMISSION = Manifest.permission.READ_MEDIA_IMAGES
    private const val MEDIA_AUDIO_PERMISSION = Manifest.permission.READ_MEDIA_AUDIO
    private const val MEDIA_VIDEO_PERMISSION = Manifest.permission.READ_MEDIA_VIDEO
    private const val MEDIA_LOCATION_PERMISSION = Manifest.permission.ACCESS_MEDIA_LOCATION
    private const val NOTE_PERMISSION = "com.hyperos.permission.READ_NOTE"
    private const val RECORD_PERMISSION = "com.hyperos.permission.READ_RECORD"

    /**
     * A public mutable map, exposed as a static field for Java callers. The init block replaces it
     * with six entries. Images, video and media location share one string resource, audio has its
     * own, and fine and coarse location each have their own.
     */
    @JvmField
    var permissionLabels=HashMap<String?, Int>()
    init {
        permissionLabels=hashMapOf<String?, Int>(
            Pair(MEDIA_IMAGES_PERMISSION, R.string.permission_media_text),
            Pair(MEDIA_AUDIO_PERMISSION, R.string.permission_media), Pair(MEDIA_VIDEO_PERMISSION, R.string.permission_media_text),
            Pair(MEDIA_LOCATION_PERMISSION, R.string.permission_media_text), Pair(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_gps),
            Pair(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_location))
    }
    /**
     * Returns a display label, and returns an empty string whenever no label can be produced.
     */
    fun getPermissionLabel(
        context: Context?,
        permission: String?
    ): String {
        // A name listed in permissionLabels always takes this branch. With a null context it
        // returns an empty string and never falls through to the id lookup.
        if (permissionLabels.containsKey(permission)) {
            val labelResId = permissionLabels[permission]?.toInt()
            return if (labelResId != null) {
                context?.getString(labelResId) ?: ""
            }else{
                ""
            }
        }
        try {
            // Any other name resolves to the name field of the internal permission record for its
            // id. Any exception on this path is printed and gives an empty string.
            val permissionId = getPermissionId(context, permission)
            val pm = PermissionManager.getInstance(context)
            val permissionInfo = pm.getPermissionForId(permissionId)
            return permissionInfo.name
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Pairs each permission with the group and mode at the same index. For example, permissions
     * [a, b], groups [g] and modes [2] give a → (g, 3) and b → ("", -1000). A null permissions
     * array gives an empty map.
     */
    fun buildPermissionModes(permissions: Array<String>?, groups: Array<String>?, modes: IntArray?): LinkedHashMap<String, Pair<String, Int>> {
        val permissionModes = LinkedHashMap<String, Pair<String, Int>>()
        if (permissions == null) {
            return permissionModes
        } else {
            var i = 0
            // The loop variable is never read. The loop only runs permissions.size times while i
            // walks the arrays upward from index 0, so groups and modes line up with permissions
            // by position.
            for(len in permissions.size - 1 downTo 0){
                val groupName = if (groups != null && i < groups.size) groups[i] else ""
                val mode = if (modes != null && i < modes.size) {
                    val mode = modes[i]
                    // Stored mode 2 becomes 3 and every other value is kept. A missing entry in
                    // modes becomes -1000.
                    if (mode == 2) 3 else mode
                } else {
                    -1000
                }
                val permissionGroupPair = Pair(groupName, mode)
                // LinkedHashMap keeps insertion order. A repeated permission name overwrites its
                // earlier pair but keeps its first position.
                permissionModes[permissions[i]] = permissionGroupPair
                i++
            }
            return permissionModes
        }
    }

    fun isDefaultDenyEnabled(
        context: Context
    ): Boolean {
        // Reads a cloud-backed boolean setting and falls back to false when the value is absent.
        return MiuiSettingsCompat.SettingsCloudData.getBoolean(context.contentResolver, "combine_permission", "defaultDeny", false)
    }
    /**
     * Maps a permission name to an app-op code. Four names are forced to fixed codes and every
     * other name uses the standard permission-to-op mapping.
     */
    private fun toOpCode(permission: String): Int {
        // This is computed for every name, but it is returned only when none of the four special
        // names matches.
        val permissionToOpCode: Int = AppOpsManagerCompat.permissionToOpCode(permission)
        val isBackgroundLocation =
            Manifest.permission.ACCESS_BACKGROUND_LOCATION == permission
        val isBodySensorBg =
            Manifest.permission.BODY_SENSORS_BACKGROUND == permission
        val isGetInstalledApps = "com.android.permission.GET_INSTALLED_APPS" == permission
        val isShake =
            "com.android.permission.SHAKE" == permission

        // Background and virtual permissions map to fixed op codes
        return when {
            isBackgroundLocation -> {
                0
            }
            isBodySensorBg -> {
                56
            }
            isGetInstalledApps -> {
                10022
            }
            isShake -> {
                10044
            }
            else -> {
                permissionToOpCode
            }
        }
    }

    fun supportsAlwaysAllow(
        context: Context,
        packageInfo: PackageInfo,
        permission: String
    ): Boolean {
        // Names missing from RUNTIME_PERMISSIONS get id -1, and that id is still passed on to
        // supportAlwaysAllow.
        val permissionId = RequiredPermissionsUtil.RUNTIME_PERMISSIONS[permission] ?: -1L

        // The clipboard permission is reported as not supporting always-allow without asking
        // PermissionManager.
        if (PermissionManager.PERM_ID_READ_CLIPBOARD == permissionId) {
            return false
        }
        val pm = PermissionManager.getInstance(context)
        return pm.supportAlwaysAllow(
            permissionId,
            packageInfo.packageName
        )
    }

    /**
     * Decides whether a permission is governed by legacy external-storage rules for this app.
     */
    fun isLegacyStoragePermission(
        context: Context,
        packageInfo: PackageInfo,
        permission: String
    ): Boolean {
        // The four media names are never treated as legacy, whatever the app targets.
        if (MEDIA_IMAGES_PERMISSION == permission
            || MEDIA_AUDIO_PERMISSION == permission
            || MEDIA_VIDEO_PERMISSION == permission
            || MEDIA_LOCATION_PERMISSION == permission
        ) {
            return false
        }
        val permissionId = RequiredPermissionsUtil.RUNTIME_PERMISSIONS[permission] ?: -1L
        val isReadMms = permissionId == PermissionManager.PERM_ID_READMMS
        // Ids that PermissionGroupHelper knows as group ids count as legacy only for apps
        // targeting below 33 that request READ or WRITE_EXTERNAL_STORAGE. Every other group id
        // returns false.
        if (isReadMms) return false else if (PermissionGroupHelper.permGroupNames.containsKey(permissionId)) {
            if (packageInfo.applicationInfo!!.targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                val requestedPermissions = packageInfo.requestedPermissions
                if (requestedPermissions != null && requestedPermissions.isNotEmpty()) {
                    val iterator = requestedPermissions.iterator()
                    while (iterator.hasNext()) {
                        val requested = iterator.next()
                        if (Manifest.permission.READ_EXTERNAL_STORAGE == requested
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE == requested
                        ) {
                            return true
                        }
                    }
                }
            }
            return false
        } else {
            try {
                // For any other id the answer is one bit of the internal permission record's
                // flags. A lookup failure is printed and reported as false.
                val flags = PermissionManager.getInstance(context).getPermissionForId(permissionId).flags
                return (flags and 0x40) != 0
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * Tells whether changing this permission also affects other permissions linked to it.
     */
    fun hasLinkedPermissions(
        context: Context,
        packageInfo: PackageInfo,
        permission: String
    ): Boolean {
        // Media names, READMMS and apps targeting below 23 always answer false.
        if (MEDIA_IMAGES_PERMISSION != permission
            && MEDIA_AUDIO_PERMISSION != permission
            && MEDIA_VIDEO_PERMISSION != permission
            && MEDIA_LOCATION_PERMISSION != permission
        ) {
            val runtimePerms = RequiredPermissionsUtil.RUNTIME_PERMISSIONS
            var permId = runtimePerms[permission] ?: -1L
            if (permId == PermissionManager.PERM_ID_READMMS) {
                return false
            } else if (packageInfo.applicationInfo!!.targetSdkVersion < Build.VERSION_CODES.M) {
                return false
            } else if (permId == PermissionGroupHelper.visualPermId && packageInfo.applicationInfo!!.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU &&
                SdkLevel.isAtLeastU()
            ) {
                // The visual media id on an app targeting 33 or higher, running on Android 14 or
                // later, always counts as linked.
                return true
            } else {
                if (PermissionGroupHelper.permGroupNames.containsKey(permId)) {
                    // Group ids fold into the external-storage id, so storage-group permissions
                    // are checked together.
                    permId =
                        PermissionManager.PERM_ID_EXTERNAL_STORAGE
                }
                // Collects every name sharing the (possibly remapped) id, including the queried
                // permission itself.
                val linkedPermissions = runtimePerms.filterValues { it == permId }

                // True as soon as any of those names is in the one-time permission set.
                return OneTimePermissions.getOneTimePermissions().intersect(linkedPermissions.keys).isNotEmpty()
            }
        } else {
            return false
        }
    }

    /**
     * Applies a mode to media permissions. How it does so depends on the app's target SDK and the
     * permission id.
     */
    fun setMediaPermissionMode(
        context: Context, packageInfo: PackageInfo, permissionId: Long,
        pid: Int, mode: Int, isDefaultDeny: Boolean
    ) {
        val isLegacyStorage = permissionId == PermissionManager.PERM_ID_EXTERNAL_STORAGE
        val packageName = packageInfo.applicationInfo!!.packageName
        // For apps targeting below 33, the external-storage id is set through the
        // virtual-permission path. Any other id sets both the visual and the aural media groups to
        // the same mode.
        if (packageInfo.applicationInfo!!.targetSdkVersion < 33) {
            if (isLegacyStorage) {
                val pmi = PermissionManager.getInstance(context)
                PermissionManagerCompat.setApplicationPermissionWithVirtual(
                    pmi,
                    0,
                    PermissionManager.PERM_ID_EXTERNAL_STORAGE,
                    mode,
                    2,
                    packageName
                )
                return
            }
            PermissionGroupHelper.setGroupPermissionsModeChecked(
                context, pid, packageName,
                "android.permission-group.READ_MEDIA_VISUAL", mode, isDefaultDeny
            )
            PermissionGroupHelper.setGroupPermissionsModeChecked(
                context, pid, packageName,
                "android.permission-group.READ_MEDIA_AURAL", mode, isDefaultDeny
            )
            return
        } else if (SdkLevel.isAtLeastU() && permissionId == PermissionGroupHelper.visualPermId) {
            val perms = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions["android.permission-group.READ_MEDIA_VISUAL"]!!
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Only mode 3 counts as allowed. The xor turns allowed into app-op mode 0 (allowed)
            // and anything else into 1 (ignored).
            val isAllowed = mode == 3
            perms.forEach { perm ->
                PermissionGroupHelper.setPermissionModeChecked(
                    context, pid,
                    packageName, perm, mode, isDefaultDeny
                )
                val opsCode = AppOpsManagerCompat.permissionToOpCode(perm)
                AppOpsManagerCompat.setUidMode(
                    appOpsManager, opsCode, packageInfo.applicationInfo!!.uid,
                    (if (isAllowed) 1 else 0) xor 1
                )
            }
            return
        }
        // Every other case looks up the group name by id. An id with no group mapping passes a
        // null name on.
        val groupName = PermissionGroupHelper.permGroupNames[permissionId] as String?
        PermissionGroupHelper.setGroupPermissionsModeChecked(
            context, pid, packageName, groupName, mode,
            isDefaultDeny
        )
    }

    /**
     * Applies a mode to one permission. Mode 1 revokes it; any other mode grants it. The linked
     * one-time flags are updated first, so the one-time bit matches the new mode before the grant
     * or revoke runs.
     */
    fun setPermissionMode(
        context: Context, packageInfo: PackageInfo, permission: String,
        permissionId: Long, pid: Int, mode: Int,
        isDefaultDeny: Boolean
    ) {
        val packageName = packageInfo.packageName
        updateLinkedPermissions(context, packageName, pid, permissionId, mode)
        val opCode: Int = toOpCode(permission)
        val user =
            UserUtils.getUserHandle(pid)
        // Mode 3 maps to app op 0. Any other granting mode, including 2, maps to 4.
        if (mode != 1) {
            // app op mode: 0 allowed, 4 foreground
            val appOpMode = if (mode == 3) 0 else 4
            PermissionManager.getInstance(context).setModeNow(
                opCode,
                packageInfo.applicationInfo!!.uid,
                packageInfo.packageName,
                appOpMode,
                true
            )
            PackageManagerReflectUtils.grantRuntimePermission(context.packageManager,packageInfo.packageName, permission, UserUtils.getUserHandle(pid))
            // Fine and coarse location also set the app's location precision op after the grant.
            if (Manifest.permission.ACCESS_FINE_LOCATION == permission) {
                setLocationAppOp(context, packageInfo, true)
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION == permission) {
                setLocationAppOp(context, packageInfo, false)
            }
            // Marks the grant as set by the user without touching the other flag bits.
            PackageManagerReflectUtils.updatePermissionFlags(context.packageManager,permission, packageInfo.packageName, 1, 1, user
            )
        } else {
            // The flags are read before the revoke, so the choice below sees the state from before
            // this call.
            val permissionFlags =
                PackageManagerReflectUtils.getPermissionFlags(context.packageManager,permission, packageInfo.packageName, user)
            PermissionManager.getInstance(context).setModeNow(
                opCode,
                packageInfo.applicationInfo!!.uid, packageInfo.packageName, 1, true
            )
            PackageManagerReflectUtils.revokeRuntimePermission(context.packageManager, packageInfo.packageName, permission, UserUtils.getUserHandle(pid)
            )
            // flag bits: 1 = user set, 2 = user fixed
            if (isDefaultDeny) {
                PackageManagerReflectUtils.updatePermissionFlags(context.packageManager,permission, packageInfo.packageName, 3, 1,
                    user
                )
            } else if ((permissionFlags and 1) == 0) {
                PackageManagerReflectUtils.updatePermissionFlags(context.packageManager,permission, packageInfo.packageName, 3, 1,
                    user
                )
            } else {
                PackageManagerReflectUtils.updatePermissionFlags(context.packageManager,permission, packageInfo.packageName, 3, 2,
                    user
                )
            }
        }
        // Only mode 2 on a one-time-capable permission starts a timed session. The session starts
        // after the grant.
        if (mode == 2 && OneTimePermissions.getOneTimePermissions().contains(permission)) {
            startOneTimePermissionSession(context, UserUtils.getUserHandle(pid)!!,packageInfo.packageName)
        }
    }

    /**
     * Decides whether the app should be asked for a permission. The checks run in order: the app
     * must request it, the permission must resolve, the note and record names are gated,
     * default-deny always answers yes, and otherwise a dangerous permission is asked for when it
     * is neither granted nor user-fixed.
     */
    fun shouldRequestPermission(
        context: Context,
        packageInfo: PackageInfo,
        permission: String,
        isDefaultDeny: Boolean
    ): Boolean {
        val requestedPermissions = packageInfo.requestedPermissions
        if (requestedPermissions == null || !requestedPermissions.contains(permission)) {
            return false
        } else {
            val permInfo = try {
                context.packageManager.getPermissionInfo(permission, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            return when {
                permInfo == null -> {
                    false
                }
                // The note and record permissions are only considered for system apps, and only
                // while the matching fixed package opts in to runtime permissions.
                NOTE_PERMISSION == permission && (!ActivityLauncher.isSystemApp(
                    packageInfo
                ) || !supportsRuntimePermission(context, "com.miui.notes")) -> {
                    false
                }
                RECORD_PERMISSION == permission && (!ActivityLauncher.isSystemApp(
                    packageInfo
                ) || !supportsRuntimePermission(context, "com.android.soundrecorder")) -> {
                    false
                }
                isDefaultDeny -> {
                    true
                }
                else -> {
                    val permissionFlags =
                        PackageManagerReflectUtils.getPermissionFlags(
                            context.packageManager,
                            permission,
                            packageInfo.packageName,
                            UserUtils.getUserHandleForUid(
                                packageInfo.applicationInfo!!.uid
                            )
                        )
                    // only dangerous permissions are requested
                    val isNotDangerous =
                        (permInfo.protectionLevel and 0xf) != 1
                    if (isNotDangerous) {
                        false
                    } else {
                        val isUserFixed =
                            (permissionFlags and 2) != 0
                        val isGranted = isPermissionGranted(
                            context,
                            packageInfo,
                            permission
                        )
                        // For example, a dangerous permission that is not granted and has flags 1
                        // is requested, while flags 2 or 3 suppress the request.
                        !isGranted && !isUserFixed
                    }
                }
            }
        }
    }

    /**
     * True only when the package is installed, is a system app and sets the boolean meta-data flag
     * supportRuntimePermission. A missing package or missing meta-data gives false.
     */
    fun supportsRuntimePermission(
        context: Context,
        packageName: String?
    ): Boolean {
        val packageInfo =
            try {
                context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
        var runtimePermission = false
        if (packageInfo == null) {
            return false
        }
        val declaresRuntimeSupport =
            packageInfo.applicationInfo!!.metaData?.getBoolean("supportRuntimePermission", false) ?: false
        if (ActivityLauncher.isSystemApp(packageInfo) && declaresRuntimeSupport) {
            runtimePermission = true
        }

        return runtimePermission
    }

    fun isPermissionGranted(
        context: Context,
        packageInfo: PackageInfo,
        permission: String
    ): Boolean {
        // Checks the permission against the calling process id and the app's UID. A result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        return context.checkPermission(
            permission,
            Binder.getCallingPid(),
            packageInfo.applicationInfo!!.uid
        ) == 0
    }

    /**
     * Starts the framework one-time permission session through reflection.
     */
    private fun startOneTimePermissionSession(
        context: Context,
        user: UserHandle,
        packageName: String
    ) {
        try {
            val deviceConfigClass =
                Class.forName("android.provider.DeviceConfig")
            val mLongType = Long::class.javaPrimitiveType

            // The timeout comes from the DeviceConfig key one_time_permissions_timeout_millis in
            // the permissions namespace and falls back to 60000 ms.
            val timeout = ReflectUtil.callStaticObjectMethod(
                deviceConfigClass,
                "getLong", arrayOf<Class<*>?>(
                    String::class.java,
                    String::class.java,
                    mLongType!!
                ),
                "permissions",
                "one_time_permissions_timeout_millis",
                (60 * 1000).toLong()
            )
            val mPermissionManager = Class.forName("android.permission.PermissionManager")
            // Reads the mPermissionManager field of the platform PermissionManager service and
            // uses its value as the target of the calls below.
            val permissionManager: Any? =
                ReflectUtil.getObjectField(context.getSystemService(mPermissionManager), "mPermissionManager")
            // Below Android 14 the (String, int, long, long) overload is called. Android 14 and
            // later call a five-argument overload that adds a device id before the user value. In
            // both calls user.hashCode() fills the int user slot.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val mIntType = Int::class.javaPrimitiveType
                ReflectUtil.callObjectMethod(
                    permissionManager, "startOneTimePermissionSession",
                    arrayOf<Class<*>?>(
                        String::class.java,
                        mIntType!!, mLongType, mLongType
                    ),
                    packageName, user.hashCode(),
                    timeout, -1
                )
            } else {
                val mIntType = Int::class.javaPrimitiveType
                ReflectUtil.callObjectMethod(
                    permissionManager, "startOneTimePermissionSession",
                    arrayOf<Class<*>?>(
                        String::class.java,
                        mIntType!!, mIntType,
                        mLongType, mLongType
                    ),
                    packageName, DeviceIdUtils.getDeviceId(context),
                    user.hashCode(), timeout, -1
                )
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    fun setLocationAppOp(
        context: Context,
        packageInfo: PackageInfo,
        allowFine: Boolean
    ) {
        // Chooses one of two fixed op codes, depending on MediaPermissionManager.isAppOpsAllowed
        // for the package. allowFine selects mode 0 and coarse selects mode 1.
        val op = if (MediaPermissionManager.isAppOpsAllowed(
                context.getSystemService(Context.APP_OPS_SERVICE)!! as AppOpsManager,
                packageInfo
            )) 10043 else 10036
        PermissionManager.getInstance(context).setMode(
            op,
            packageInfo.applicationInfo!!.uid, packageInfo.applicationInfo!!.packageName,
            if (allowFine) 0 else 1, false
        )
    }

    /**
     * Keeps the one-time flag in step across every permission that shares permId.
     */
    fun updateLinkedPermissions(
        context: Context,
        pkgName: String,
        pid: Int,
        permId: Long,
        mode: Int
    ) {
        val permissions: MutableList<String> = ArrayList()
        // Every name whose id equals permId is collected. An id with no matching names does
        // nothing.
        RequiredPermissionsUtil.RUNTIME_PERMISSIONS.entries.filter { it.value == permId }
            .forEach { permissions.add(it.key) }

        for (permission in permissions) {
            if (OneTimePermissions.getOneTimePermissions().contains(permission)) {
                // 65536: one-time permission flag
                val setPermLink = if (mode == 2) 65536 else 0
                PackageManagerReflectUtils.updatePermissionFlags(context.packageManager,permission, pkgName, 65536, setPermLink,
                    UserUtils.getUserHandle(pid)
                )
            }
        }
    }

    /**
     * Returns a permission state for the package. The note and record permissions have their own
     * rule when their fixed package does not opt in to runtime permissions.
     */
    fun checkPermissionState(
        context: Context,
        permission: String,
        pkgName: String,
        uid: Int
    ): Int {

        return if ((NOTE_PERMISSION == permission && !supportsRuntimePermission(
                context, "com.miui.notes"
            )) || (RECORD_PERMISSION == permission && !supportsRuntimePermission(
                context, "com.android.soundrecorder"
            ))
        ) {
            var permInfo: PermissionInfo?
            try {
                permInfo = context.packageManager.getPermissionInfo(permission, 0)
            } catch (e: Exception) {
                e.printStackTrace()
                permInfo = null
            }
            // In that case the state is -1 if the permission cannot be resolved and 0 if it can,
            // and PermissionActionHelper is not consulted.
            if (permInfo == null) -1 else 0
        } else {
            PermissionActionHelper.getPermissionState(context,
                permission, pkgName, uid
            )
        }
    }

    /**
     * Maps a permission name to the internal id that callers use for grouping. Images, video and
     * media location share the visual id, and audio uses the aural id.
     */
    fun getPermissionId(context: Context?, permission: String?): Long {
        val permissionId: Long
        if (permission != null) {
            when (permission) {
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION" -> return PermissionGroupHelper.visualPermId
            }
        }
        if ("android.permission.READ_MEDIA_AUDIO" == permission) {
            return PermissionGroupHelper.auralPermId
        }
        // A name unknown to RUNTIME_PERMISSIONS, or a null name, gives -1.
        permissionId = RequiredPermissionsUtil.RUNTIME_PERMISSIONS[permission] ?: -1L
        // READMMS is reported under the RECEIVE_SMS id
        return if (permissionId == PermissionManager.PERM_ID_READMMS) {
            PermissionManager.PERM_ID_RECEIVE_SMS
        } else {
            permissionId
        }
    }

    /**
     * Looks up package info for one user through the hidden getPackageInfoAsUser call. It requests
     * permissions, meta-data and signatures in a single query.
     */
    fun getPackageInfoForUser(
        context: Context,
        packageName: String,
        userId: Int
    ): PackageInfo? {
        return try {
            val packageManager = context.packageManager
            val mStringType = String::class.java
            val mIntType = Int::class.javaPrimitiveType
            ReflectUtil.callObjectMethod(
                packageManager, "getPackageInfoAsUser", arrayOf<Class<*>?>(
                    mStringType,
                    mIntType!!, mIntType
                ), packageName,
                PackageManager.GET_PERMISSIONS or PackageManager.GET_META_DATA or PackageManager.GET_SIGNATURES,
                userId
            ) as PackageInfo
        } catch (e: Exception) {
            // Any failure, including a null result that fails the cast, yields null, so callers
            // must handle a missing package.
            null
        }
    }
}
