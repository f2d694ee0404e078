/*
 * Reads permission-usage records from the PermissionContract.RECORD_URI content provider and turns
 * them into AppUsageItem lists, per-app summary strings and per-permission counters for the
 * privacy screens. Each loader queries rows newest first, then drops rows from hidden or filtered
 * apps, rows stamped in the future and rows whose targetSdk rules exclude them, and stops at the
 * first row more than 6 days old. The private helpers checkHiddenBehavior and
 * checkHiddenTerminalBehavior decide visibility for local and caller-to-callee records, and
 * isCurrentUser ties every record to the foreground user. The suspend loaders switch to
 * Dispatchers.IO, and any provider failure is logged while the rows read so far are kept.
 */
package app.privacy.usage

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import behavior.AppBehaviorUtils
import behavior.CalleeChecker
import com.market.sdk.utils.AppGlobal
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permission.PermissionContract
import com.miui.permission.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.permission.terminal.TerminalSupport
import com.miui.securitycenter.R

/**
 * Loads one page of usage records for all apps into data and returns a ControlTriple of the
 * more-rows flag, the unchanged pageOffset and the end time of the last accepted item; excludeIds
 * carries the _id values already added so repeated rows across pages are skipped, and lastEndTime
 * is returned as is when no row is accepted.
 */
suspend fun loadAllAppBehavior(
    context: Context,
    data: MutableList<AppUsageItem>,
    filterTypes: Int,
    pageSize: Int,
    pageOffset: Int,
    lastEndTime: Long,
    excludeIds: MutableSet<String>
): ControlTriple {
    return withContext(Dispatchers.IO) {
        var mNoMoreLastTime = false
        var newLastEndTime = lastEndTime
        val now = System.currentTimeMillis()
        // Cursor indices below follow this projection order, so column 10 exists only when
        // supportCalleeUser is on.
        val projection = if (PermissionFeatureFlags.supportCalleeUser) {
            arrayOf("pkgName", "calleePkg", "op", "permissionId", "mode", "startTime", "endTime", "count", "user", "_id", "calleeUser")
        } else {
            arrayOf("pkgName", "calleePkg", "op", "permissionId", "mode", "startTime", "endTime", "count", "user", "_id")
        }
        var selection: String? = null
        // Only the exact values 2, 4, 8 and 16 add a filter; a combined value such as 6, or 0,
        // leaves selection null and every record is queried.
        when (filterTypes) {
            2 -> selection = "permissionId == " + PermissionManager.PERM_ID_LOCATION + " "
            4 -> selection = "permissionId == " + PermissionManager.PERM_ID_VIDEO_RECORDER + " "
            8 -> selection = "permissionId == " + PermissionManager.PERM_ID_AUDIO_RECORDER + " "
            16 -> selection = getTerminalSelection()
        }
        // Paging is written into the sort order string, so pageSize 20 and pageOffset 40 give
        // "endTime DESC,_id DESC LIMIT 20 OFFSET 40".
        val sortOrder = "endTime DESC,_id DESC LIMIT $pageSize OFFSET $pageOffset"
        // Caches package lookups per name so repeated rows from one app call the PackageManager
        // once per page.
        val pkgCache = ArrayMap<String, PackageInfo?>()
        try {
            context.contentResolver.query(PermissionContract.RECORD_URI, projection, selection, null, sortOrder)?.use { cursor ->
                while (cursor.moveToNext()) {
                    mNoMoreLastTime = true
                    val id = cursor.getString(9)
                    val pkgName = cursor.getString(0)
                    val user = cursor.getInt(8)
                    val op = cursor.getInt(2)
                    val permissionId = cursor.getLong(3)
                    val calleePkg = cursor.getString(1)
                    var calleeUser = 0
                    if (PermissionFeatureFlags.supportCalleeUser) {
                        calleeUser = cursor.getInt(10)
                    }

                    // Records that pair a remote-device tag with a terminal op skip the
                    // hidden-behavior checks below and are kept.
                    val isTerminalPermission = TerminalSupport.isRemoteDeviceTag(pkgName, calleePkg) && TerminalSupport.isTerminalOp(op)
                    val isCalleeEmpty = isNullOrEmptyValue(calleePkg)

                    // 过滤隐藏行为
                    if (!isTerminalPermission) {
                        if (isCalleeEmpty) {
                            if (checkHiddenBehavior(context, pkgName, user, permissionId, op)) continue
                        } else {
                            if (checkHiddenTerminalBehavior(context, pkgName, user, calleePkg, calleeUser, permissionId)) continue
                        }
                    }

                    val mode = cursor.getInt(4)
                    val startTime = cursor.getString(5)
                    val endTime = cursor.getString(6)
                    val endTimeMillis = AppBehaviorUtils.parseTimeMillis(endTime)

                    // 过滤未来时间或超过6天的记录
                    if (endTimeMillis > now) continue
                    val diffDays = AppBehaviorUtils.daysBetween(now, endTimeMillis)
                    // Rows come sorted by endTime descending, so once one is more than 6 days old
                    // every later row is older too and the loop can stop.
                    if (diffDays > 6) {
                        mNoMoreLastTime = true
                        break
                    }

                    if (permissionId == PermissionManager.PERM_ID_LOCATION && mode != 0) continue
                    // Denied records for external storage or sensitive ops are kept only for apps
                    // targeting API level 23 or higher; a failed package lookup throws and ends
                    // the loop through the outer catch.
                    if (mode != 0) {
                        if (permissionId == PermissionManager.PERM_ID_EXTERNAL_STORAGE || UsagePolicy.instance.isSensitiveOp(op)) {
                            var packageInfo = pkgCache[pkgName]
                            if (packageInfo == null) {
                                packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
                                pkgCache[pkgName] = packageInfo
                            }
                            val targetSdkVersion = packageInfo?.applicationInfo?.targetSdkVersion ?: 0
                            if (targetSdkVersion < 23) continue
                        }
                    }

                    // Location rows always count as a single access; other permissions take the
                    // stored count column.
                    var accessCount = if (permissionId == PermissionManager.PERM_ID_LOCATION) 1 else cursor.getInt(7)
                    val item = AppUsageItem(context, pkgName, calleePkg, op, permissionId, mode == 0, startTime, endTime, accessCount, user, calleeUser, 0, false)

                    // Items with empty usage info or an _id already in excludeIds are dropped;
                    // accepted ids are recorded so a later page with shifted offsets does not add
                    // them again.
                    if (item.getUsageInfo().isNotEmpty() && !excludeIds.contains(id)) {
                        item.setLastUseTime(endTimeMillis)
                        data.add(item)
                        excludeIds.add(id)
                        newLastEndTime = endTimeMillis
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MIUIPrivacy-UsageUtil", "loadAllAppBehavior error", e)
        }
        ControlTriple(mNoMoreLastTime, pageOffset, newLastEndTime)
    }
}

private fun getTerminalSelection(): String {
    val pkgList = TerminalSupport.SUPPORTED_PACKAGES.joinToString("', '", "('", "')")
    val opList = TerminalSupport.SUPPORTED_TYPES.joinToString(", ", "(", ")")
    return "pkgName IN $pkgList AND calleePkg LIKE '@miui:device:%' AND op IN $opList"
}

/**
 * Returns the second space-separated part, so "day 12:30" gives "12:30", while a string with no
 * space is returned unchanged.
 */
fun extractTimeSuffix(time: String): String {
    val parts = time.split(" ")
    return if (parts.size > 1) parts[1] else time
}

/**
 * Sets usageEvent and usageRecentDay on each AppPermissionInfo in filterPackages from its newest
 * allowed local record of any permission in perms within the last 6 days.
 */
fun fillUsageEvents(context: Context, perms: List<Number>, filterPackages: ArrayList<AppPermissionInfo>) {
    if (filterPackages.isEmpty() || perms.isEmpty()) return
    val now = System.currentTimeMillis()
    var selectionArgs = arrayOfNulls<String>(perms.size)
    for (i in perms.indices) {
        selectionArgs[i] = "permissionId == ${perms[i].toLong()}"
    }
    // For perms 1 and 2 the selection becomes "( permissionId == 1 OR permissionId == 2 ) AND mode
    // == 0 AND calleePkg == 'null'", matching only allowed records with no callee.
    var selection = "( "
    for (i in perms.indices) {
        selection += "permissionId == ${perms[i].toLong()}"
        if (i < perms.size - 1) {
            selection += " OR "
        }
    }
    selection += " ) AND mode == 0 AND calleePkg == 'null'"
    var appMap = mutableMapOf<String, AppPermissionInfo>()

    // Apps are keyed as "package@user" so the same package in two users gets separate entries.
    for (appInfo in filterPackages) {
        val user = UserUtils.getUserId(appInfo.uid)
        val key = "${appInfo.packageName}@$user"
        appMap[key] = appInfo
    }
    try {
        context.contentResolver.query(PermissionContract.RECORD_URI, arrayOf("pkgName", "user", "permissionId", "endTime"), selection, null, "endTime DESC , _id DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val packageName = cursor.getString(0)
                val user = cursor.getInt(1)
                val key = "$packageName@$user"
                val appInfo = appMap[key] ?: continue
                // Rows arrive newest first, so the first accepted row fixes the event and later
                // rows for that app are ignored.
                if (appInfo.usageEvent != null) continue

                val endTime = cursor.getString(3)
                val endMillis = AppBehaviorUtils.parseTimeMillis(endTime)
                if (endMillis > now) continue
                val diffDays = AppBehaviorUtils.daysBetween(now, endMillis)
                if (diffDays > 6) break

                val aid = cursor.getLong(2)
                // Passes op code 0, so visibility here depends on the permission entry and the app
                // checks.
                if (checkHiddenBehavior(context, packageName, user, aid, 0)) continue

                // A record less than a day old reads as today; otherwise the plural string takes
                // diffDays as both quantity and argument.
                val timeStr = if (diffDays < 1) {
                    context.resources.getString(R.string.permission_behavior_recent_today)
                } else {
                    context.resources.getQuantityString(R.plurals.permission_summary_usage_days, diffDays, diffDays)
                }
                val resId = UsagePolicy.instance.getPermissionResId(aid, true, 1)
                appInfo.usageEvent = context.resources.getString(resId, timeStr)
                appInfo.usageRecentDay = diffDays
            }
        }
    } catch (e: Exception) {
        Log.e("MIUIPrivacy-UsageUtil", "loadAppBehaviorByPkgNameAndUser error", e)
    }
}

/**
 * Loads records where the app at pkgName and user is the caller, or, with supportCalleeUser on,
 * the callee, into data and returns the more-rows flag; it returns false if the package lookup
 * fails.
 */
suspend fun loadAppBehaviorByPkgNameAndUser(
    context: Context,
    pkgName: String,
    user: Int,
    data: MutableList<AppUsageItem>,
    args: IntArray
): Boolean {
    return withContext(Dispatchers.IO) {
        var mNoMoreLastTime = false
        val now = System.currentTimeMillis()
        val isCalleeUserFeatureOn = PermissionFeatureFlags.supportCalleeUser
        val projection = if (isCalleeUserFeatureOn) {
            arrayOf("pkgName", "calleePkg", "op", "permissionId", "mode", "startTime", "endTime", "count", "user", "calleeUser")
        } else {
            arrayOf("pkgName", "calleePkg", "op", "permissionId", "mode", "startTime", "endTime", "count", "user")
        }
        val selectionArgs = if (isCalleeUserFeatureOn) {
            arrayOf(pkgName, java.lang.String.valueOf(user), pkgName, java.lang.String.valueOf(user))
        } else {
            arrayOf(pkgName, java.lang.String.valueOf(user))
        }
        val selection = if (isCalleeUserFeatureOn) {
            "(pkgName == ? AND user == ? ) OR ( calleePkg == ? AND calleeUser  == ? )"
        } else {
            "pkgName == ? AND user == ?"
        }
        // One args value sets a limit and two set a limit and offset, so [20, 40] gives "LIMIT 20
        // OFFSET 40"; any other size loads every record.
        val sortOrder = when (args.size) {
            1 -> "endTime DESC , _id DESC LIMIT ${args[0]}"
            2 -> "endTime DESC , _id DESC LIMIT ${args[0]} OFFSET ${args[1]}"
            else -> "endTime DESC , _id DESC"
        }
        try {
            context.contentResolver.query(PermissionContract.RECORD_URI, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
                var targetSdkVersion = 0
                val pm = context.packageManager
                // The targetSdk of pkgName is read once and applied to every row, including rows
                // where pkgName is the callee.
                try {
                    pm.getPackageInfo(pkgName, 0)?.let {
                        targetSdkVersion = it.applicationInfo?.targetSdkVersion ?: 0
                    }
                } catch (e: Exception) {
                    Log.e("MIUIPrivacy-UsageUtil", "loadAppBehaviorByPkgNameAndUser error", e)
                    return@withContext false
                }
                while (cursor.moveToNext()) {
                    mNoMoreLastTime = true
                    val srcPkg = cursor.getString(0)
                    val destPkg = cursor.getString(1)
                    val opCode = cursor.getInt(2)
                    val permId = cursor.getLong(3)
                    val srcUser = cursor.getInt(8)
                    // Without callee-user support the callee is assumed to be in the requested
                    // user.
                    val destUser = if (isCalleeUserFeatureOn) cursor.getInt(9) else user

                    if (isNullOrEmptyValue(destPkg)) {
                        if (checkHiddenBehavior(context, srcPkg, srcUser, permId, opCode)) continue
                    } else {
                        if (checkHiddenTerminalBehavior(context, srcPkg, srcUser, destPkg, destUser, permId)) continue
                    }
                    // Unlike loadAllAppBehavior, records pairing a remote-device tag with a
                    // terminal op are always skipped here, and only after the hidden checks have
                    // run.
                    if (TerminalSupport.isRemoteDeviceTag(srcPkg, destPkg) && TerminalSupport.isTerminalOp(opCode)) continue

                    var accessCount = 1
                    val mode = cursor.getInt(4)
                    val startTime = cursor.getString(5)
                    val endTime = cursor.getString(6)
                    val endMillis = AppBehaviorUtils.parseTimeMillis(endTime)
                    if (endMillis > now) continue
                    val diffDays = AppBehaviorUtils.daysBetween(now, endMillis)
                    if (diffDays > 6) {
                        mNoMoreLastTime = true
                        break
                    }

                    if (permId == PermissionManager.PERM_ID_LOCATION && mode != 0) continue
                    // Denied external-storage or sensitive-op records are dropped when the app
                    // targets below API level 23.
                    if (mode != 0 && (permId == PermissionManager.PERM_ID_EXTERNAL_STORAGE || UsagePolicy.instance.isSensitiveOp(opCode)) && targetSdkVersion < 23) continue
                    if (permId != PermissionManager.PERM_ID_LOCATION) accessCount = cursor.getInt(7)

                    val item = AppUsageItem(context, srcPkg, destPkg, opCode, permId, mode == 0, startTime, endTime, accessCount, srcUser, destUser, 1, false)
                    if (item.getUsageInfo().isNotEmpty()) {
                        item.setLastUseTime(endMillis)
                        data.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MIUIPrivacy-UsageUtil", "loadAppBehaviorByPkgNameAndUser error", e)
        }
        mNoMoreLastTime
    }
}

/**
 * Returns counts of allowed local records within the last 6 days, with index 0 for location, 1 for
 * audio recording and 2 for video recording.
 */
suspend fun loadRecentAppBehavior(context: Context): Array<Int> {
    return withContext(Dispatchers.IO) {
        val results = arrayOf(0, 0, 0)
        val now = System.currentTimeMillis()
        Log.i("MIUIPrivacy-UsageUtil", "loadRecentAppBehavior: ")
        try {
            context.contentResolver.query(
                PermissionContract.RECORD_URI,
                arrayOf("pkgName", "permissionId", "endTime", "count", "user"),
                "(permissionId == ? OR permissionId == ? OR permissionId == ?) AND mode == 0 AND calleePkg == 'null'",
                arrayOf(
                    java.lang.String.valueOf(PermissionManager.PERM_ID_LOCATION),
                    java.lang.String.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER),
                    java.lang.String.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER)
                ),
                "endTime DESC , _id DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val pkgName = cursor.getString(0)
                    val user = cursor.getInt(4)
                    val permId = cursor.getLong(1)
                    if (checkHiddenBehavior(context, pkgName, user, permId, 0)) continue
                    val endTime = cursor.getString(2)
                    val endMillis = AppBehaviorUtils.parseTimeMillis(endTime)
                    if (endMillis > now) continue
                    val diffDays = AppBehaviorUtils.daysBetween(now, endMillis)
                    if (diffDays > 6) break
                    // Location rows add 1 each while audio and video rows add their stored count.
                    val count = if (permId == PermissionManager.PERM_ID_LOCATION) 1 else cursor.getInt(3)
                    when (permId) {
                        PermissionManager.PERM_ID_LOCATION -> results[0] += count
                        PermissionManager.PERM_ID_AUDIO_RECORDER -> results[1] += count
                        PermissionManager.PERM_ID_VIDEO_RECORDER -> results[2] += count
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MIUIPrivacy-UsageUtil", "loadRecentAppBehavior error", e)
        }
        results
    }
}

/**
 * Loads into data the records whose callee is the remote-device tag built from deviceId, with both
 * users set to 0.
 */
suspend fun loadTerminalBehavior(
    context: Context,
    deviceId: String,
    data: MutableList<AppUsageItem>
): Boolean {
    return withContext(Dispatchers.IO) {
        var mNoMoreLastTime = false
        val now = System.currentTimeMillis()
        try {
            // Uses the resolver from AppGlobal rather than the context passed in.
            AppGlobal.getContentResolver().query(
                PermissionContract.RECORD_URI,
                arrayOf("pkgName", "calleePkg", "op", "permissionId", "startTime", "endTime", "count"),
                "calleePkg == ? ",
                arrayOf("@miui:device:$deviceId"),
                "endTime DESC , _id DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val pkgName = cursor.getString(0)
                    val destPkg = cursor.getString(1)
                    val opCode = cursor.getInt(2)
                    val aid = cursor.getLong(3)
                    // Rows are kept only when the caller and callee form a remote-device tag pair.
                    if (!TerminalSupport.isRemoteDeviceTag(pkgName, destPkg)) continue

                    val startTime = cursor.getString(4)
                    val endTime = cursor.getString(5)
                    val endMillis = AppBehaviorUtils.parseTimeMillis(endTime)
                    if (endMillis > now) continue
                    val diffDays = AppBehaviorUtils.daysBetween(now, endMillis)
                    if (diffDays > 6) break

                    val accessCount = cursor.getInt(6)
                    val item = AppUsageItem(context, pkgName, destPkg, opCode, aid, true, startTime, endTime, accessCount, 0, 0, 1, false)
                    if (item.getUsageInfo().isNotEmpty()) {
                        item.setLastUseTime(endMillis)
                        data.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MIUIPrivacy-UsageUtil", "loadTerminalBehavior error", e)
        }
        mNoMoreLastTime
    }
}

/**
 * True only when smart autostart is supported, the permission is autostart and autostart is
 * already enabled for the app and user.
 */
private fun isAutoStartAllowed(permissionId: Long, pkgName: String, user: Int): Boolean {
    return PermissionFeatureFlags.smartAutoStartSupported && PermissionManager.PERM_ID_AUTOSTART == permissionId && AppBehaviorUtils.isAutoStartEnabled(pkgName, user)
}

/**
 * Returns true when a local record should be hidden: when neither its permission nor its op has a
 * policy entry, when its user is not current, when the app is filtered, has autostart allowed or
 * is a hidden app, and finally when the app is a supported terminal package.
 */
private fun checkHiddenBehavior(context: Context, pkgName: String, user: Int, permId: Long, opCode: Int): Boolean {
    val isMonitored = UsagePolicy.instance.hasPermissionEntry(permId)
    if (!isMonitored) {
        if (!UsagePolicy.instance.hasOpEntry(opCode)) return true
    }
    if (!isCurrentUser(user) || AppBehaviorUtils.isFilteredPackage(context, pkgName, user, true) || isAutoStartAllowed(permId, pkgName, user) || (!AppBehaviorUtils.skipHiddenAppCheck && ActivityLauncher.isHiddenApp(context, pkgName))) {
        return true
    }
    return TerminalSupport.isSupportedPackage(pkgName)
}

/**
 * Returns true when a caller-to-callee record should be hidden: an empty caller always hides it,
 * exempt permission ids are shown only for callers UsagePolicy treats as system features, and the
 * callee's user, filtering, CalleeChecker and hidden-app status of either side are then checked.
 */
private fun checkHiddenTerminalBehavior(context: Context, pkgName: String, user: Int, destPkg: String, calleeUser: Int, permId: Long): Boolean {
    if (isNullOrEmptyValue(pkgName)) return true
    if (AppBehaviorUtils.exemptPermissionIds.contains(permId)) {
        if (!UsagePolicy.instance.isSystemFeature(pkgName)) return true
    }
    return !isCurrentUser(calleeUser) || AppBehaviorUtils.isFilteredPackage(context, destPkg, calleeUser, true) || CalleeChecker.getInstance().shouldHideCallee(context, pkgName, destPkg) || (!AppBehaviorUtils.skipHiddenAppCheck && (ActivityLauncher.isHiddenApp(context, pkgName) || ActivityLauncher.isHiddenApp(context, destPkg)))
}

/**
 * The queries in this file match calleePkg == 'null', so the literal text "null" counts as empty
 * along with the empty string.
 */
fun isNullOrEmptyValue(value: String): Boolean {
    return value.isEmpty() || TextUtils.equals("null", value)
}

/**
 * A user id matches when it is the current user, or when it is 999 and UserUtils.isXSpaceEnabled()
 * returns true.
 */
fun isCurrentUser(userId: Int): Boolean {
    return UserUtils.getCurrentUserId() == userId || userId == 999 && UserUtils.isXSpaceEnabled()
}
