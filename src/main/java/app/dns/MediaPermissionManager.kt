/*
 * Reads and changes per-app permission state for media, storage, location and related runtime
 * permissions. It maps between the numeric permission ids and actions of the vendor
 * PermissionManager and Android runtime permissions, permission flags and app ops. Query paths
 * (getAppsForPermission, fillMediaPermissionActions, getPermissionStatus, isPermissionGranted)
 * build action maps, and write paths (setMediaPermissionMode, changePermissionWithDialog,
 * applyPermissionChange) push a chosen mode back. Most branches split on targetSdkVersion 33:
 * below it, media access follows the external-storage id, and from 33 on the media groups are set
 * directly. Writers report through PermissionCallback, and all of them read three lookup
 * collections that init fills once.
 */
package app.dns

import android.Manifest
import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.PrivacyInputUtils
import com.miui.common.utils.UserUtils
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.AppPermissionLabelComparator
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.PermissionUtils
import com.miui.permcenter.compact.AppOpsUtilsCompat
import com.miui.permcenter.compact.EnterpriseCompat
import com.miui.permcenter.compact.PermissionManagerCompat
import com.miui.permission.PermissionManager
import com.miui.permission.RequiredPermissionsUtil
import com.miui.permission.support.util.SdkLevel
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import app.pkgmanager.reflect.PackageManagerReflectUtils as PackageManagerCompat

object MediaPermissionManager {

    /**
     * Ids that isSpecialPermission accepts, and only on Android T or later; filled with two fixed
     * values in init.
     */
    private val specialPermissionIds: MutableSet<Int> = LinkedHashSet()
    /**
     * Maps a permission id to the app-op code that hasRelatedPermissionOp checks; ids without an
     * entry are skipped there.
     */
    private val permissionOpCodes: MutableMap<Long, Int> = LinkedHashMap()
    /**
     * Runtime permission names whose flags setPermissionForPackages and updatePermissionActions
     * handle. It stays empty below Android R, so on those releases both methods change nothing.
     * The list is public and mutable, so other code can change it after init.
     */
    val runtimePermissionNames: MutableList<String> = ArrayList()

    init {
        specialPermissionIds.add(4096)
        specialPermissionIds.add(8192)
        permissionOpCodes[PermissionManager.PERM_ID_READSMS] = 10028
        permissionOpCodes[PermissionManager.PERM_ID_READCONTACT] = 10029
        permissionOpCodes[PermissionManager.PERM_ID_CALENDAR] = 10030
        permissionOpCodes[PermissionManager.PERM_ID_READCALLLOG] = 10031
        permissionOpCodes[PermissionManager.PERM_ID_PHONEINFO] = 10032
        // The names are added only on R or later; every lookup into this list therefore misses on
        // older releases.
        if (SdkLevel.isAtLeastR()) {
            runtimePermissionNames.add("android.permission.ACCESS_FINE_LOCATION")
            runtimePermissionNames.add("android.permission.ACCESS_COARSE_LOCATION")
            runtimePermissionNames.add("android.permission.CAMERA")
            runtimePermissionNames.add("android.permission.RECORD_AUDIO")
            runtimePermissionNames.add("android.permission.READ_CONTACTS")
            runtimePermissionNames.add("android.permission.WRITE_CONTACTS")
            runtimePermissionNames.add("android.permission.GET_ACCOUNTS")
            runtimePermissionNames.add("android.permission.WRITE_CALL_LOG")
            runtimePermissionNames.add("android.permission.READ_CALL_LOG")
        }
    }

    // Updates the permission flags of every runtime permission that maps to permId
    @JvmStatic
    fun setPermissionForPackages(context: Context, packageName: String, uid: Int, permId: Long, mode: Int) {
        // Step one gathers every runtime permission name whose mapped id in RUNTIME_PERMISSIONS
        // equals permId; the variable named permissionName holds that id, not a name. Several
        // names can share one id, and each of them is collected.
        var changedMap: HashMap<String, Long> = LinkedHashMap<String, Long>()
        for (entry in RequiredPermissionsUtil.RUNTIME_PERMISSIONS.entries) {
            val permissionName = entry.value
            if (permissionName != null && permissionName == permId) {
                changedMap[entry.key] = entry.value
            }
        }
        // Step two writes flags only for the collected names that also appear in
        // runtimePermissionNames; any other name is left alone.
        for (entry in changedMap.entries) {
            if (runtimePermissionNames.contains(entry.key)) {
                val curMode: Int
                val diff: Int
                val mode2 = mode
                // Mode 2 passes the pair 65537/65536, and any other mode passes 65536/0. Since
                // 65537 is 65536 plus 1, both pairs involve the same 0x10000 bit that
                // updatePermissionActions later tests when it rebuilds actions.
                if (mode2 == 2) {
                    curMode = 65537
                    diff = 65536
                } else {
                    diff = 0
                    curMode = 65536
                }
                PackageManagerCompat.updatePermissionFlags(context.packageManager, entry.key, packageName, curMode, diff, UserUtils.getUserHandle(uid))
            }
        }
    }

    /**
     * Positive-button entry point with a dialog click signature; all work is done in
     * applyPermissionChange, which ends with callback.onApplied.
     */
    @JvmStatic
    fun confirmPermissionChange(
        appPermissionInfo: AppPermissionInfo,
        context: Context,
        uid: Int,
        mode: Int,
        pkgName: String,
        callback: PermissionCallback?,
        dialog: DialogInterface,
        which: Int
    ) {
        applyPermissionChange(appPermissionInfo, context, uid, mode, pkgName, callback, dialog, which)
    }

    /**
     * Dismiss entry point; the callback, if present, receives onCancelled.
     */
    @JvmStatic
    fun onDialogDismissed(callback: PermissionCallback?, dialog: DialogInterface) {
        notifyCallbackCancel(callback, dialog)
    }

    /**
     * Negative-button entry point; like a dismiss, it ends in onCancelled, so a caller cannot tell
     * the two apart.
     */
    @JvmStatic
    fun onDialogNegative(callback: PermissionCallback?, dialog: DialogInterface, which: Int) {
        notifyCallbackNegative(callback, dialog, which)
    }

    /**
     * Rewrites permissionToAction in place from the 0x10000 flag bit. Every non-negative id with
     * action 2, other than read-clipboard, is lowered to 1, and then any id whose runtime
     * permission carries the bit is raised to 2. Example: for {A:2, B:2} where only B's permission
     * has the bit, the result is {A:1, B:2}.
     */
    @JvmStatic
    fun updatePermissionActions(packageInfo: PackageInfo, permissionToAction: MutableMap<Long, Int>) {
        val perms = ArrayList<Long?>()
        val runtimePermissionIds = packageInfo.requestedPermissions
        if (runtimePermissionIds != null) {
            // The flags are read for the app's own user, which comes from its uid; applicationInfo
            // must be non-null, or the !! throws.
            val userHandle =
                UserUtils.getUserHandleForUid(packageInfo.applicationInfo!!.uid)
            val packageManager = (Application.getAppContext() as Context).packageManager
            for (perm in runtimePermissionIds) {
                // ACCESS_FINE_LOCATION is excluded even though runtimePermissionNames lists it, so
                // its flag never raises the location action to 2.
                if (runtimePermissionNames.contains(perm)
                    && perm != "android.permission.ACCESS_FINE_LOCATION"
                ) {
                    val flags = PackageManagerCompat.getPermissionFlags(
                        packageManager,
                        perm,
                        packageInfo.packageName,
                        userHandle
                    )
                    // 0x10000 is the same bit that setPermissionForPackages sets for mode 2; a
                    // permission name missing from RUNTIME_PERMISSIONS adds null to perms, which
                    // matches no key.
                    if (flags and 0x10000 != 0) {
                        perms.add(RequiredPermissionsUtil.RUNTIME_PERMISSIONS[perm])
                    }
                }
            }
        }

        // Only existing keys receive new values, so the key set does not change while it is
        // iterated. The demotion runs before the promotion, so an id that qualifies for both ends
        // at 2.
        for (key in permissionToAction.keys) {
            val value = permissionToAction[key]!!
            if (value == 2 && key >= 0 && !isClipboardPermission(key)) {
                permissionToAction[key] = 1
            }
            if (perms.contains(key)) {
                permissionToAction[key] = 2
            }
        }
    }

    /**
     * Decides whether permId counts as granted for the app. An allowed autostart, a fixed
     * permission or an enterprise grant returns true at once. An unprotected and unenforced
     * permission returns false. Otherwise the result comes from the app's actual permissions that
     * map to permId, judged against mode. Ids that are neither runtime-mapped nor a supported
     * group fall back to true.
     */
    @JvmStatic
    fun isPermissionGranted(
        context: Context,
        packageInfo: PackageInfo,
        permId: Long,
        mode: Int,
        isProtected: Boolean,
        isEnforced: Boolean,
        isCompatible: Boolean,
        actualPermissions: List<String>?
    ): Boolean {
        // An allowed autostart returns true; when autostart is not allowed, the checks below still
        // run.
        if (permId == PermissionManager.PERM_ID_AUTOSTART) {
            if (PermissionActionHelper.isAutoStartAllowed(context, packageInfo, true)) {
                return true
            }
        }
        val packageName = packageInfo.applicationInfo!!.packageName
        val userId = UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid)
        val manageConfigAllowed = AppManageUtils.isPermissionFixed(permId, packageName) ||
                EnterpriseCompat.shouldGrantPermission(context, packageName)
        var allowed = manageConfigAllowed
        if (manageConfigAllowed) {
            return true
        } else if (!isProtected && !isEnforced) {
            return allowed
        } else {
            // The scan runs only for incompatible apps with a non-null permission list. allowed is
            // overwritten for each matching permission, so the last one processed decides the
            // outcome before the fallback below.
            if (!isCompatible && actualPermissions != null) {
                for (perm in actualPermissions) {
                    if (RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsKey(perm)) {
                        val mappedId = RequiredPermissionsUtil.RUNTIME_PERMISSIONS[perm]
                        // When a mapped permission belongs to another id, it still counts only if
                        // permId is a supported group, the app targets below 33 and the permission
                        // is READ_ or WRITE_EXTERNAL_STORAGE.
                        if (mappedId == null || mappedId != permId) {
                            // Legacy storage permissions also count for media groups on apps targeting below 33
                            if (!PermissionGroupHelper.isGroupSupported(permId)) {
                                continue
                            }
                            if (packageInfo.applicationInfo!!.targetSdkVersion >= 33 ||
                                ("android.permission.READ_EXTERNAL_STORAGE" != perm && "android.permission.WRITE_EXTERNAL_STORAGE" != perm)
                            ) {
                                continue
                            }
                        }
                        // && binds tighter than ||, so this is true for mode 3, or for mode 6 when
                        // location is not restricted for this permission and package.
                        val otherAllowed =
                            mode == 3 || mode == 6 && !PermissionActionHelper.isLocationRestricted(
                                permId,
                                context,
                                packageName
                            )
                        allowed = otherAllowed
                        // For non-location ids the mode test above is final for this permission;
                        // the background check below applies only to location on Android Q or
                        // later.
                        if (permId != PermissionManager.PERM_ID_LOCATION) {
                            continue
                        }
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                            continue
                        }
                        // When the app lists ACCESS_BACKGROUND_LOCATION, only mode 3 with a
                        // granted background state (checkPermissionState returning 0) passes.
                        // Otherwise modes 3 and 6 both pass. A pass falls through to allowed =
                        // true, so a mode 6 app with restricted location but no background request
                        // is still reported as granted.
                        val denied = if (actualPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            mode != 3 || PermissionActionHelper.checkPermissionState(
                                context,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                packageName, userId
                            ) != 0
                        } else {
                            mode != 3 && mode != 6
                        }
                        if (denied) {
                            allowed = false
                            continue
                        }
                    } else {
                        // This handles permissions that have no runtime mapping: they count only
                        // when they belong to permId's group, and then modes 3 and 6 grant while
                        // any other mode denies.
                        if (!PermissionGroupHelper.isGroupSupported(permId) ||
                            !PermissionGroupHelper.getPermissionsInGroup(permId).contains(perm)
                        ) {
                            continue
                        }
                        if (mode != 3 && mode != 6) {
                            allowed = false
                            continue
                        }
                    }
                    allowed = true
                }
            }
            if (allowed) {
                return true
            }
            // Fallback for ids the runtime and group tables do not know: they are treated as
            // granted even when no permission matched.
            if (!RequiredPermissionsUtil.RUNTIME_PERMISSIONS.containsValue(permId) &&
                !PermissionGroupHelper.isGroupSupported(permId)
            ) {
                allowed = true
            }
            return allowed
        }
    }

    /**
     * True when permId is a privacy permission and the package is a privacy-input package, or when
     * permId is an invisible-mode permission and invisible mode is enabled; no storage state is
     * read.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context, pkgName: String, permId : Long) : Boolean {
        val permission =  (PrivacyInputUtils.isPrivacyPerm(permId) && PrivacyInputUtils.isPrivacyInputPkg(
            context,
            pkgName
        )) || (PermissionFeatureFlags.InvisibleMode.isInvisibleModePermission(
            permId
        ) && PermissionFeatureFlags.InvisibleMode.isEnabled(
            context
        ))

        return permission

    }

    private fun isClipboardPermission(permId: Long): Boolean {
        return permId == PermissionManager.PERM_ID_READ_CLIPBOARD
    }

    /**
     * Lists the apps that request any permission of permId's group, with one AppPermissionInfo per
     * app and permId's action filled in, sorted by label. An unknown id or an empty group gives an
     * empty list. Apps targeting below 33 reuse their external-storage entry, so their media
     * action mirrors the storage action.
     */
    @JvmStatic
    fun getAppsForPermission(permId: Long): ArrayList<AppPermissionInfo> {
        val result = ArrayList<AppPermissionInfo>()
        // A permId missing from permGroupNames gives a null name, the group lookup then finds
        // nothing, and the method returns an empty list.
        val specialName = PermissionGroupHelper.permGroupNames[permId] as String?

        val groupPermList = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions[specialName]
        if (!groupPermList.isNullOrEmpty()) {
            val context = Application.getAppContext() as Context
            val pm = context.packageManager
            // GET_PERMISSIONS | GET_META_DATA | GET_SIGNATURES
            val list = pm.getInstalledPackages(4288)
            // Packages of user 999 are appended only when multi-user is enabled and the feature
            // flag allows it; entries for them then reach the same loop.
            if  (UserUtils.isMultiUserEnabled()) {
                if(PermissionFeatureFlags.multiUserPermissionSupported) {
                    val otherUserPackages: List<PackageInfo>  = pm.getInstalledPackagesAsUser(
                        4288,
                        999
                    )
                    list.addAll(otherUserPackages)
                }
            }


            // The full external-storage load runs only when at least one package is installed;
            // with none, the map below stays empty.
            var appPermissionInfos: List<AppPermissionInfo>? = null
            if (list.size > 0) {
                appPermissionInfos = PermissionUtils.loadAllAppAndPermission(
                    context,
                    PermissionManager.PERM_ID_EXTERNAL_STORAGE
                )
            }
            val externalPermissionInfoMap = HashMap<String, AppPermissionInfo>()

            if(appPermissionInfos != null) {
                for (info in appPermissionInfos) {
                    // Only apps below target 33 are indexed, keyed by "package@uid" so the same
                    // package under different uids stays separate; permId's action is copied from
                    // the storage action, which may be null.
                    if(info.targetSdkVersion < 33) {
                        info.permissionToAction[permId] =
                            info.permissionToAction[PermissionManager.PERM_ID_EXTERNAL_STORAGE]
                        externalPermissionInfoMap[("${info.packageName}@${info.uid}")] = info
                    }
                }
            }

            for (pkg in list) {
                // targetSdkVersion 33 divides apps that are reported through storage from apps
                // that are reported through media groups.
                val appSupportMedia = pkg.applicationInfo!!.targetSdkVersion >= 33
                val mapKey = ("${pkg.applicationInfo!!.packageName}@${pkg.applicationInfo!!.uid}")
                if (!PermissionActionHelper.shouldSkipPackage(context, pkg, false)) {
                    val requestedPermissions: Array<String>? = pkg.requestedPermissions
                    if (requestedPermissions != null && requestedPermissions!!.isNotEmpty()) {
                        val arr=requestedPermissions
                        for (permission in arr) {
                            // The first requested permission in the group decides, and the break
                            // at the end keeps each package to a single entry.
                            if (groupPermList.contains(permission)) {
                                // An app below 33 that has a storage entry reuses that object; its
                                // ecmManagement is computed only for permId.
                                if(!appSupportMedia && externalPermissionInfoMap.contains(mapKey)) {
                                    var existed = (externalPermissionInfoMap[mapKey] as AppPermissionInfo)
                                    existed.permissionToAction[permId] = existed.permissionToAction[PermissionManager.PERM_ID_EXTERNAL_STORAGE]
                                    existed.ecmManagement =
                                        PermissionUtils.getEcmManagement(
                                            context, pkg.packageName, existed.userId, listOf<Long>(
                                                permId
                                            )
                                        )
                                    result.add(existed)
                                } else {
                                    // Apps at 33 or above, and apps below 33 without a storage
                                    // entry, get a fresh entry; isSystem is always false here.
                                    val info = AppPermissionInfo()
                                    info.packageName = pkg.packageName
                                    info.isSystem = false
                                    info.uid = pkg.applicationInfo!!.uid
                                    info.label =
                                        ActivityLauncher.getAppLabel(context, pkg.applicationInfo)
                                    val permissionToAction = HashMap<Long, Int>()
                                    // On Android U, for the visual id and apps at 33 or above,
                                    // getPermissionStatus gives the action (0 to 3); every other
                                    // case asks for the group's grant state by group name.
                                    val mode =
                                        if (appSupportMedia && (SdkLevel.isAtLeastU()) && ((permId == PermissionGroupHelper.visualPermId))) {
                                            getPermissionStatus(
                                                context,
                                                pkg.applicationInfo!!.uid,
                                                pkg.packageName
                                            )
                                        } else {
                                            PermissionGroupHelper.checkGroupGrantState(
                                                context,
                                                UserUtils.getUserIdForUid(pkg.applicationInfo!!.uid),
                                                pkg.packageName,
                                                specialName
                                            )
                                        }
                                    permissionToAction[permId] = mode
                                    info.permissionToAction = permissionToAction
                                    info.ecmManagement =
                                        PermissionUtils.getEcmManagement(
                                            context,
                                            pkg.packageName,
                                            info.userId,
                                            listOf(permId)
                                        )
                                    info.targetSdkVersion = pkg.applicationInfo!!.targetSdkVersion
                                    info.uid = pkg.applicationInfo!!.uid
                                    result.add(info)
                                }
                                break
                            }
                        }
                    }
                }
            }
            // Ordering is by AppPermissionLabelComparator; the list is unsorted whenever the group
            // was empty.
            Collections.sort(result, AppPermissionLabelComparator())
        }
        return result
    }

    /**
     * Applies mode to an app's media permissions without a dialog or callback. Below target 33 it
     * sets either the external-storage id or both media groups. On Android U with the visual id it
     * sets each visual permission and its app op. Everything else goes through the named group of
     * permissionId.
     */
    @JvmStatic
    fun setMediaPermissionMode(context: Context, mappedPermission: Boolean, packageInfo: PackageInfo, uid: Int, permissionId: Long, mode: Int) {
        val pkgName = packageInfo.applicationInfo!!.packageName
        if (packageInfo.applicationInfo!!.targetSdkVersion < 33 ) {
            // mappedPermission selects the external-storage id over the two media groups; both
            // media groups receive the same mode.
            if (mappedPermission) {
                PermissionManagerCompat.setApplicationPermissionWithVirtual(
                    PermissionManager.getInstance(context),
                    uid,
                    PermissionManager.PERM_ID_EXTERNAL_STORAGE,
                    mode,
                    2,
                    pkgName
                )
            } else {
                PermissionGroupHelper.setGroupPermissionsMode(
                    context,
                    uid,
                    pkgName,
                    "android.permission-group.READ_MEDIA_VISUAL",
                    mode
                )
                PermissionGroupHelper.setGroupPermissionsMode(
                    context,
                    uid,
                    pkgName,
                    "android.permission-group.READ_MEDIA_AURAL",
                    mode
                )
            }
        } else if (SdkLevel.isAtLeastU() && permissionId == PermissionGroupHelper.visualPermId) {
            // The !! throws if the visual group has no entry in the map;
            // changePermissionWithDialog checks for this case and cancels instead.
            val permList = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions["android.permission-group.READ_MEDIA_VISUAL"]!!

            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Mode 2 keeps only READ_MEDIA_VISUAL_USER_SELECTED at 3 with its app op allowed, and
            // sets every other visual permission to 1 with MODE_IGNORED.
            if (mode == 2) {
                PermissionGroupHelper.setPermissionMode(
                    context,
                    uid,
                    pkgName,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    3
                )
                // The handle comes from the current user, not from uid, so the flag updates apply
                // to the foreground user's copy of the package.
                val userHandle = UserUtils.getUserHandle(UserUtils.getCurrentUserId())
                val opCode2 = AppOpsManagerCompat.permissionToOpCode(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                AppOpsManagerCompat.setUidMode(appOpsManager, opCode2, packageInfo.applicationInfo!!.uid, AppOpsManager.MODE_ALLOWED)
                for(singlePerm in permList){
                    if(singlePerm != Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) {
                        PermissionGroupHelper.setPermissionMode(
                            context,
                            uid,
                            pkgName ,
                            singlePerm,
                            1
                        )
                        val opCode =
                            AppOpsManagerCompat.permissionToOpCode(singlePerm)
                        AppOpsManagerCompat.setUidMode(
                            appOpsManager,
                            opCode,
                            packageInfo.applicationInfo!!.uid,
                            AppOpsManager.MODE_IGNORED
                        )
                    }
                    // The flag update runs for every permission in the list, including the
                    // user-selected one skipped by the if above.
                    PackageManagerCompat.updatePermissionFlags(
                        context.packageManager,
                        singlePerm,
                        pkgName,
                        3,
                        2,
                        userHandle
                    )
                }
            } else {
                // Every other mode is written to each visual permission, and the app op follows
                // it: 0 (MODE_ALLOWED) for mode 3, 1 (MODE_IGNORED) otherwise.
                var permMode = 1
                if (mode == 3) {
                    permMode = 0
                }
                for(perm in permList) {
                    PermissionGroupHelper.setPermissionMode(context, uid, pkgName, perm, mode)
                    val opCode = AppOpsManagerCompat.permissionToOpCode(perm)
                    AppOpsManagerCompat.setUidMode(
                        appOpsManager,
                        opCode,
                        packageInfo.applicationInfo!!.uid,
                        permMode
                    )
                }
            }
        } else {
            // A permissionId missing from permGroupNames passes a null group name to
            // setGroupPermissionsMode.
            PermissionGroupHelper.setGroupPermissionsMode(
                context,
                uid,
                pkgName,
                PermissionGroupHelper.permGroupNames.get(permissionId) as String?,
                mode
            )
        }
    }


    /**
     * Reached through onDialogDismissed; dialog is not read.
     */
    @JvmStatic
    private fun notifyCallbackCancel(callback: PermissionCallback?, dialog: DialogInterface) {
        callback?.onCancelled()
    }

    /**
     * Reached through onDialogNegative; its result matches notifyCallbackCancel.
     */
    @JvmStatic
    private fun notifyCallbackNegative(callback: PermissionCallback?, dialog: DialogInterface, which: Int) {
        callback?.onCancelled()
    }

    /**
     * Writes mode for the confirmed change, then reports onApplied. There are three routes: the
     * external-storage id when the info carries one, the visual and aural ids through
     * PermissionManager when behaviour recording is on, and otherwise both media permission groups
     * directly.
     */
    @JvmStatic
    private fun applyPermissionChange(
        appPermissionInfo: AppPermissionInfo,
        context: Context,
        uid: Int,
        mode: Int,
        pkgName: String,
        callback: PermissionCallback?,
        dialog: DialogInterface,
        which: Int
    ) {
        // The check is whether the key exists, not its value; entries built for apps below 33 in
        // getAppsForPermission carry this key.
        if (appPermissionInfo.permissionToAction.containsKey(PermissionManager.PERM_ID_EXTERNAL_STORAGE)) {
            PermissionManagerCompat.setApplicationPermissionWithVirtual(
                PermissionManager.getInstance(context),
                uid,
                PermissionManager.PERM_ID_EXTERNAL_STORAGE,
                mode,
                2,
                pkgName
            )
        } else if(PermissionManager.getInstance(context).isAppBehaviorRecordEnable()){
            // The visual id and the aural id receive the same mode.
            PermissionManagerCompat.setApplicationPermissionWithVirtual(
                PermissionManager.getInstance(context),
                uid,
                PermissionManager.PERM_ID_MEDIA_VISUAL,
                mode,
                2,
                pkgName
            )
            PermissionManagerCompat.setApplicationPermissionWithVirtual(
                PermissionManager.getInstance(context),
                uid,
                PermissionManager.PERM_ID_MEDIA_AURAL,
                mode,
                2,
                pkgName
            )
        } else {
            // The fallback writes both media groups, even when the app requested only one of them.
            PermissionGroupHelper.setGroupPermissionsMode(
                context,
                uid,
                pkgName,
                "android.permission-group.READ_MEDIA_VISUAL",
                mode
            )
            PermissionGroupHelper.setGroupPermissionsMode(
                context,
                uid,
                pkgName,
                "android.permission-group.READ_MEDIA_AURAL",
                mode
            )
        }
        // onApplied is always called, whichever branch ran.
        callback?.onApplied()

    }

    /**
     * Calls setVirtualPermission for each id in order; ids that have no virtual mapping are
     * skipped quietly because the Boolean result is ignored.
     */
    fun setRelatedPermissions(context: Context, packageInfo: PackageInfo, requestedRelatedIds: ArrayList<Long>, enabled:Boolean, mode: Int) {
        for (id in requestedRelatedIds){
            setVirtualPermission(context, packageInfo, id, enabled, mode)
        }
    }

    /**
     * Sets the virtual counterpart of permissionId and then permissionId itself for the app's
     * user. It returns false, writing nothing, when virtualMap has no entry.
     */
    fun setVirtualPermission(context: Context, packageInfo: PackageInfo, permissionId: Long, enabled: Boolean, mode: Int): Boolean {
        if (!PermissionManager.virtualMap.containsKey(permissionId)) {
            return false
        }
        // The virtual id is set to 1 when enabled and to 3 otherwise, no matter what mode is.
        PermissionManager.getInstance(context).setApplicationPermission(
            PermissionManager.virtualMap[permissionId]!!,
            if (enabled) 1 else 3,
            UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
            arrayOf<String>(packageInfo.applicationInfo!!.packageName)
        )
        // The real id then receives mode as passed.
        PermissionManager.getInstance(context).setApplicationPermission(
            permissionId,
            mode,
            UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
            arrayOf(packageInfo.applicationInfo!!.packageName)
        )
        return true
    }

    /**
     * The location id is written only when setAppOpsMode reports the location op as on; the app op
     * itself is changed in either case.
     */
    fun setLocationPermission(context: Context, packageInfo: PackageInfo, enabled: Boolean, mode: Int) {
        if (setAppOpsMode(context, packageInfo, enabled)) {
            PermissionManagerCompat.setApplicationPermissionWithVirtual(
                PermissionManager.getInstance(context), UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
                PermissionManager.PERM_ID_LOCATION,
                mode,
                2,
                packageInfo.applicationInfo!!.packageName
            )

        }
    }

    /**
     * Writes the app op chosen from the current location state and returns that state. The op is
     * 10043 when isAppOpsAllowed is true and 10036 otherwise; enabled writes 0 and disabled writes
     * 1. Disabling also force-stops the app.
     */
    fun setAppOpsMode(context: Context, packageInfo: PackageInfo, enabled: Boolean): Boolean {
        var isLocationTurnedOn = false
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        val allow: Boolean = isAppOpsAllowed(appOpsManager, packageInfo)
        isLocationTurnedOn = allow
        val opCode = if ((allow)) 10043 else 10036
        PermissionManager.getInstance(context).setMode(opCode, packageInfo.applicationInfo!!.uid, packageInfo.applicationInfo!!.packageName, if (!enabled) 1 else 0, false)
        if (!enabled) {
            ActivityLauncher.forceStopApp(context, packageInfo.applicationInfo!!.packageName)
        }
        return isLocationTurnedOn
    }

    /**
     * Runs on Dispatchers.IO and returns true only when the app's action for permissionId is 3.
     * With behaviour recording on, the action map is used and a missing or null entry gives false;
     * otherwise the AppPermissionInfo lookup is used.
     */
    suspend fun isPermissionAllowedAsync(info: PackageInfo, permissionId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val context = Application.getAppContext()
            if (PermissionManager.getInstance(context).isAppBehaviorRecordEnable()) {
                val userId: Int = UserUtils.getUserIdForUid(info.applicationInfo!!.uid)
                val mutableMap: MutableMap<Long, Int?> = PermissionUtils.getPermissionActionMap(context,
                    userId, info.applicationInfo!!.packageName,
                    listOf(permissionId))
                if (mutableMap.isEmpty() || mutableMap[permissionId] == null) {
                    return@withContext false
                }
                return@withContext mutableMap[permissionId] == 3
            }
            val userId2: Int = UserUtils.getUserIdForUid(info.applicationInfo!!.uid)
            val appPermissionInfo: AppPermissionInfo? = PermissionUtils.getAppPermissionInfo(context, userId2, permissionId, info.applicationInfo!!.packageName)
            appPermissionInfo != null && appPermissionInfo.permissionToAction.containsKey(permissionId) && appPermissionInfo.permissionToAction[permissionId] == 3
        }
    }

    /**
     * With blur location supported, returns true without reading any op; otherwise it returns true
     * only when op 10043 reports mode 1 for the app.
     */
    fun isAppOpsAllowed(appOps: AppOpsManager, packageInfo: PackageInfo): Boolean {
        var isLocationTurnedOn=false
        val blurLocationSupported = PermissionFeatureFlags.isBlurLocationSupported(packageInfo)
        val uid = packageInfo.applicationInfo!!.uid
        if(blurLocationSupported){
            isLocationTurnedOn = true
        } else {
            var mode: Int = AppOpsManagerCompat.checkOpNoThrow(appOps,
                10043, uid,
                packageInfo.applicationInfo!!.packageName
            )
            isLocationTurnedOn = mode == 1
            return isLocationTurnedOn
        }
        return isLocationTurnedOn
    }

    /**
     * Returns the visual-media state as a number. 0 means the group list is empty or the package
     * is not found. 1 means no requested visual permission has its op at MODE_ALLOWED. 3 means a
     * granted one lies outside getRequiredPermissionSet. 2 means every granted one lies inside it.
     */
    fun getPermissionStatus(context: Context, uid: Int, packageName: String): Int {
        var status = 2
        var mediaPermissions = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions["android.permission-group.READ_MEDIA_VISUAL"]
        if (mediaPermissions.isNullOrEmpty()) {
            return 0
        }
        // The extra null check after the elvis return cannot fail; a package lookup that returns
        // null ends the method with 0.
        val packageInfo = ActivityLauncher.getPackageInfo(context, packageName, 4096)?: return 0

        val requestedPermissions = packageInfo!!.requestedPermissions?: arrayOf<String>()
        // Only permissions that are both in the group and requested by the app are checked; when
        // none overlap, the loop does nothing and the status is 1.
        val appMediaPermissionSet = mediaPermissions.intersect(requestedPermissions.asList())
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val permissionStateMap = HashMap<String, Boolean>()
        var isPermissionGranted = false
        // A permission counts as granted when checkOpNoThrow on its op returns 0 (MODE_ALLOWED).
        for (permission in appMediaPermissionSet) {
            val isGranted = AppOpsUtilsCompat.checkOpNoThrow(
                appOpsManager,
                packageName,
                uid,
                AppOpsManagerCompat.permissionToOpCode(permission)
            ) == 0
            permissionStateMap[permission] = isGranted
            if (isGranted) {
                isPermissionGranted = true
            }
        }
        if (!isPermissionGranted) {
            status = 1
        } else {
            val requiredSet: Set<String> = getRequiredPermissionSet(packageInfo)
            if (!permissionStateMap.isEmpty()) {
                for ((key, value) in permissionStateMap) {
                    // The condition reduces to "not in requiredSet and granted". Example: with
                    // USER_SELECTED and another group permission both requested, only
                    // USER_SELECTED allowed gives 2, and the other one allowed gives 3.
                    if (!requiredSet.contains(key) && (requiredSet.contains(key) || value)) {
                        status = 3
                    }
                }
            }
        }

        return status
    }

    /**
     * The set always holds READ_MEDIA_VISUAL_USER_SELECTED, and ACCESS_MEDIA_LOCATION only when
     * hasVisualUserSelected is false, so apps whose request lacks flag 4 can reach status 2 with
     * media location granted.
     */
    fun getRequiredPermissionSet(packageInfo: PackageInfo): Set<String> {
        val isVisualUserSelected = hasVisualUserSelected(packageInfo)
        val requiredPermissions = mutableSetOf<String>()
        requiredPermissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        if(!isVisualUserSelected) {
            requiredPermissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        return requiredPermissions
    }

    /**
     * True when READ_MEDIA_VISUAL_USER_SELECTED appears with bit 4 set in its
     * requestedPermissionsFlags entry. Both arrays must be non-null, or !! throws; zip pairs names
     * and flags by index and stops at the shorter array.
     */
    private fun hasVisualUserSelected(packageInfo: PackageInfo): Boolean {
        val permissions = packageInfo.requestedPermissions!!
        val onFlag = 4
        val flags = packageInfo.requestedPermissionsFlags!!
        for (pair in permissions.toList().zip(flags.toList())) {
            if ((pair.first == android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
                ((pair.second and onFlag)!=0))
                return true
        }
        return false
    }

    /**
     * When the op is on and behaviour recording is enabled, the result is the ACCESS_FINE_LOCATION
     * state alone. Otherwise a MODE_ALLOWED result from the chosen op (10043 when on, 10036 when
     * off) gives true. A non-allowed op gives false when off, and the fine-location state when on.
     */
    fun isLocationAllowed(context: Context, packageInfo: PackageInfo): Boolean {


        var isLocationTurnedOn = false;
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        isLocationTurnedOn = isAppOpsAllowed(appOpsManager, packageInfo)
        val managerMode: Int = if (isLocationTurnedOn) 10043 else 10036
        if (isLocationTurnedOn && PermissionManager.getInstance(context).isAppBehaviorRecordEnable()) {
            return PermissionActionHelper.checkPermissionState(context, Manifest.permission.ACCESS_FINE_LOCATION, packageInfo.applicationInfo!!.packageName, UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid)) == 0
        }

        var mode: Int = AppOpsManagerCompat.checkOpNoThrow(
            appOpsManager, managerMode, packageInfo.applicationInfo!!.uid,
            packageInfo.applicationInfo!!.packageName
        )
        if (mode != AppOpsManager.MODE_ALLOWED) {
            if (!isLocationTurnedOn) {
                return false
            }
            return PermissionActionHelper.checkPermissionState(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                packageInfo.applicationInfo!!.packageName,
                UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid)
            ) == 0
        }
        return true
    }

    /**
     * Takes an Int, while the permission ids elsewhere in this object are Long; true only on T or
     * later for the two values in specialPermissionIds.
     */
    fun isSpecialPermission(permId: Int): Boolean {
        return SdkLevel.isAtLeastT() && specialPermissionIds.contains(permId)
    }

    /**
     * True only on T or later for exactly 16384.
     */
    fun isSpecialPermissionId(permId: Int): Boolean {
        return SdkLevel.isAtLeastT() && permId == 16384
    }

    /**
     * Returns true as soon as any listed id with an op code in permissionOpCodes reports mode 1
     * for uid and pkgName; ids without a code, and an empty list, give false.
     */
    fun hasRelatedPermissionOp(context: Context, pkgName: String, uid: Int, requestedRelatedIds: ArrayList<Long>): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        for (permissionId in requestedRelatedIds) {
            if (permissionOpCodes.containsKey(permissionId)) {
                val opCode = permissionOpCodes[permissionId]!!
                if (AppOpsManagerCompat.checkOpNoThrow(appOpsManager, opCode, uid, pkgName) == 1
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Runs getAppsForPermission on Dispatchers.IO; the result is the same list.
     */
    suspend fun queryPermissionAsync(permId: Long): ArrayList<AppPermissionInfo> {
        return withContext(Dispatchers.IO) {
            getAppsForPermission(permId)
        }
    }

    /**
     * Adds media actions to permissionToAction in place, only on non-international builds from T
     * on. Apps below 33 that carry a storage action copy it to both media ids and stop there.
     * Other apps get the visual action if they request images, video or media location, and the
     * aural action if they request audio.
     */
    fun fillMediaPermissionActions(context: Context, permissionToAction: HashMap<Long, Int>, packageInfo: PackageInfo) {
        if(Build.IS_INTERNATIONAL_BUILD || !SdkLevel.isAtLeastT()){
            return
        }
        val requestedPermissionList = packageInfo.requestedPermissions
        if(!requestedPermissionList.isNullOrEmpty()) {
            val requestedPermissions = requestedPermissionList.toList()
            // Apps below 33 without a storage entry fall through to the request checks below
            // instead of returning.
            if ((packageInfo.applicationInfo!!.targetSdkVersion < 33) && (permissionToAction.containsKey(
                    PermissionManager.PERM_ID_EXTERNAL_STORAGE
                ))
            ) {
                var action =
                    permissionToAction.get(PermissionManager.PERM_ID_EXTERNAL_STORAGE)!!
                permissionToAction[PermissionGroupHelper.auralPermId] = action
                permissionToAction[PermissionGroupHelper.visualPermId] = action
                return
            } else if (requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES)
                || requestedPermissions.contains(Manifest.permission.READ_MEDIA_VIDEO)
                || requestedPermissions.contains(Manifest.permission.ACCESS_MEDIA_LOCATION)
            ) {
                // getPermissionStatus, with its 0 to 3 result, is used only on U or later for apps
                // at 33 or above; every other case uses the group grant state for
                // READ_MEDIA_VISUAL.
                permissionToAction[PermissionGroupHelper.visualPermId] = if (SdkLevel.isAtLeastU()) {
                    if(packageInfo.applicationInfo!!.targetSdkVersion >= 33) {
                        getPermissionStatus(
                            context,
                            packageInfo.applicationInfo!!.uid,
                            packageInfo.packageName
                        )
                    } else {
                        PermissionGroupHelper.checkGroupGrantState(
                            context,
                            UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
                            packageInfo.packageName,
                            "android.permission-group.READ_MEDIA_VISUAL"
                        )
                    }
                } else {
                    PermissionGroupHelper.checkGroupGrantState(
                        context,
                        UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
                        packageInfo.packageName,
                        "android.permission-group.READ_MEDIA_VISUAL"
                    )
                }
            }
            // The aural check runs whether or not the visual branch matched, and it always uses
            // the group grant state.
            if (requestedPermissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                permissionToAction[PermissionGroupHelper.auralPermId] =
                    PermissionGroupHelper.checkGroupGrantState(
                        context,
                        UserUtils.getUserIdForUid(packageInfo.applicationInfo!!.uid),
                        packageInfo.packageName,
                        "android.permission-group.READ_MEDIA_AURAL"
                    )
            }
        }

    }

    /**
     * Changes a media permission and reports the result through callback. Apps below 33 first get
     * a confirmation dialog, and the change happens only after the positive button. Apps at 33 or
     * above are changed at once, in the same three ways setMediaPermissionMode uses, followed by
     * onApplied or onCancelled.
     */
    fun changePermissionWithDialog(
        context: Context,
        appPermissionInfo: AppPermissionInfo,
        packageInfo: PackageInfo,
        uid: Int,
        permId: Long,
        mode: Int,
        callback: PermissionCallback?
    ) {
        val pkgName = packageInfo.applicationInfo!!.packageName
        // The dialog title comes from a plural resource with a quantity of 3 when the app has no
        // scoped storage and 2 otherwise; the same number is also the format argument.
        if (packageInfo.applicationInfo!!.targetSdkVersion < 33) {
            var scopedLevelTranslation = 2
            if (PermissionGroupHelper.getScopedStorageLevel(
                    context,
                    packageInfo.applicationInfo
                ) == PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE
            ) {
                scopedLevelTranslation = 3
            }
            // The dismiss, negative and positive listeners each receive callback; the positive
            // listener also receives the data that applyPermissionChange needs, and nothing
            // changes here until the dialog is answered.
            AlertDialog.Builder(context, R.style.Theme_category_dialog)
                .setTitle(
                    context.resources.getQuantityString(
                        miuix.pickerwidget.R.plurals.numberpicker_apostrophe_description,
                        scopedLevelTranslation,
                        scopedLevelTranslation
                    )
                )
                .setMessage(R.string.perm_category_dialog_tip)
                .setOnDismissListener(
                    DialogDismissListener(callback)
                )
                .setNegativeButton(miuix.appcompat.R.string.cancel, DialogClickListener(callback))
                .setPositiveButton(miuix.pickerwidget.R.string.done, PermissionClickListener(appPermissionInfo, context, uid, mode, pkgName, callback))
                .show()
        } else {
            // With behaviour recording on, permId is written through PermissionManager together
            // with its virtual counterpart, and the per-permission app-op path below is skipped.
            if (PermissionManager.getInstance(context).isAppBehaviorRecordEnable()){
                PermissionManagerCompat.setApplicationPermissionWithVirtual(
                    PermissionManager.getInstance(context),
                    uid,
                    permId,
                    mode,
                    2,
                    pkgName
                )
                callback?.onApplied()
            }else if (SdkLevel.isAtLeastU() && permId == PermissionGroupHelper.visualPermId) {
                // Unlike setMediaPermissionMode, a missing or empty visual group is reported as
                // onCancelled and nothing is written.
                val permList = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions["android.permission-group.READ_MEDIA_VISUAL"]
                if(permList.isNullOrEmpty()){
                    callback?.onCancelled()
                    return
                }

                val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                // The steps match the mode 2 branch of setMediaPermissionMode: only USER_SELECTED
                // stays at 3 and allowed, and flags are updated for every listed permission under
                // the current user's handle.
                if (mode == 2) {
                    PermissionGroupHelper.setPermissionMode(
                        context,
                        uid,
                        pkgName,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                        3
                    )
                    val userHandle = UserUtils.getUserHandle(UserUtils.getCurrentUserId())
                    val opCode2 = AppOpsManagerCompat.permissionToOpCode(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    AppOpsManagerCompat.setUidMode(appOpsManager, opCode2, packageInfo.applicationInfo!!.uid, AppOpsManager.MODE_ALLOWED)
                    for(singlePerm in permList){
                        if(singlePerm != Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) {
                            PermissionGroupHelper.setPermissionMode(
                                context,
                                uid,
                                pkgName,
                                singlePerm,
                                1
                            )
                            val opCode =
                            AppOpsManagerCompat.permissionToOpCode(singlePerm)
                            AppOpsManagerCompat.setUidMode(
                            appOpsManager,
                            opCode,
                            packageInfo.applicationInfo!!.uid,
                            AppOpsManager.MODE_IGNORED
                            )
                        }
                        PackageManagerCompat.updatePermissionFlags(
                            context.packageManager,
                            singlePerm,
                            pkgName,
                            3,
                            2,
                            userHandle
                        )
                    }
                    callback?.onApplied()
                } else {
                    // The app op follows the mode: MODE_ALLOWED (0) for mode 3 and MODE_IGNORED
                    // (1) for any other mode.
                    var permMode = 1;
                    if (mode == 3) {
                        permMode = 0;
                    }
                    for(perm in permList) {
                        PermissionGroupHelper.setPermissionMode(context, uid, pkgName, perm, mode)
                        val opCode = AppOpsManagerCompat.permissionToOpCode(perm)
                        AppOpsManagerCompat.setUidMode(
                            appOpsManager,
                            opCode,
                            packageInfo.applicationInfo!!.uid,
                            permMode
                        )
                    }
                    callback?.onApplied()
                }

            } else {
                // permGroupNames can lack permId, and then a null group name is passed; onApplied
                // is still called.
                PermissionGroupHelper.setGroupPermissionsMode(context, uid, pkgName, PermissionGroupHelper.permGroupNames.get(permId) as String?, mode)
                callback?.onApplied()
            }
        }
    }
}
