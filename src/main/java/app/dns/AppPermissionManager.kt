/*
 * Applies permission and app-op decisions to another package and copies that package's offline
 * agreement pages. The grant methods use a lazily resolved application context and turn lists or
 * maps of decisions into app-op modes or policy calls. They catch and log every failure, so an
 * exception part-way through a loop can leave a partial grant in place. On newer targets, media
 * read permissions are gathered into group modes and applied once after the per-permission pass.
 * Results from a permission request intent are parsed separately into a map that the caller owns.
 */
package app.dns

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.Intent
import android.util.Log

import com.miui.common.utils.UserUtils
import com.miui.permcenter.compact.AppOpsUtilsCompat
import com.miui.permission.RequiredPermissionsUtil
import com.miui.permission.support.util.SdkLevel
import com.miui.securitycenter.Application
import permission.policy.PermissionPolicy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object AppPermissionManager {
    /**
     * Created on first access and reused after that, and its work runs on the IO dispatcher.
     */
    val dependency: CoroutineScope by lazy { loadPolicy() }

    fun loadApplication(): Application = Application.getInstance()

    private fun loadPolicy(): CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Resolved on the first grant call, so the application instance must exist by then;
     * getStringByName and the copy helpers use the context passed to them instead.
     */
    private val contextLazy: Lazy<Context> = lazy { loadApplication() }
    private val context: Context by contextLazy

    fun getStringByName(context: Context, stringName: String?): String? {
        if (null == stringName) {
            return null
        }
        // getIdentifier returns 0 when the context's own package has no string resource with this
        // name, and the check below treats that as not found.
        val identifier = context.resources.getIdentifier(stringName, "string", context.packageName)
        if (identifier <= 0) {
            Log.e("ProvisionExtra", "string $stringName not found")
            return null
        }
        val string: String = context.getString(identifier)

        return string
    }


    fun grantWelleNex(packageName: String, permissions: List<Int>?, allow: Boolean) {
        // A null or empty list returns before any app op is touched, so existing modes stay and
        // nothing is revoked.
        if (permissions.isNullOrEmpty()) {
            return
        }
        runCatching {
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val applicationInfo =
                context.packageManager.getApplicationInfo(packageName, 0)

            for (appOp in AppOpsUtilsCompat.AI_PRIVACY_CONTROL) {
                // Mode 0 is AppOpsManager.MODE_ALLOWED and 1 is MODE_IGNORED. Every op in
                // AI_PRIVACY_CONTROL is written: with allow true and permissions [A], A becomes 0
                // and every other op becomes 1; with allow false all become 1 whatever the list
                // holds.
                val mode = if (allow && permissions.contains(appOp)) 0 else 1
                AppOpsManagerCompat.setMode(
                    appOpsManager,
                    appOp,
                    applicationInfo.uid,
                    applicationInfo.packageName,
                    mode
                )
                val msg = "grantWelleNexByPrivacyPolicy for $packageName $appOp $mode"
                Log.w("AgentPrivacy-CTA", msg)
            }
        }.onFailure {
            // An unknown package throws at getApplicationInfo before any op is set, while a
            // failure inside the loop leaves the ops already written in place.
            Log.e("AgentPrivacy-CTA", "grantWelleNex: ", it)
        }
    }

    fun grantPermissions(packageName: String, grantPermissions: Map<String, Number>) {
        if (grantPermissions.isEmpty()) {
            return
        }

        runCatching {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            var hasAudio = false
            var hasVisual = false
            // These defaults are only placeholders, because each group call below runs only after
            // a matching permission has set its flag and overwritten its mode.
            var audioMode: Int = 3
            var visualMode: Int = 3
            for ((permission, value) in grantPermissions) {
                // A permission missing from RUNTIME_PERMISSIONS gets -1 and is still passed to
                // setPermissionMode.
                var permId: Long =
                    RequiredPermissionsUtil.RUNTIME_PERMISSIONS.get(permission) ?: -1L

                // On API 33+ media permissions are collected and granted per group after the loop
                with(packageInfo.applicationInfo!!) {
                    // Both the device and the app's target must be at API 33 or above; otherwise
                    // media permissions fall through to the per-permission call with their
                    // looked-up id. The !! throws on a null applicationInfo, and runCatching
                    // catches it.
                    if (this.targetSdkVersion >= 33 && SdkLevel.isAtLeastT()) {
                        when (permission) {
                            "android.permission.READ_MEDIA_IMAGES" -> {
                                // When several visual permissions are present, the one iterated
                                // last sets the group mode, so IMAGES=1 followed by VIDEO=2 leaves
                                // visualMode at 2.
                                visualMode = value.toInt()
                                hasVisual = true
                                permId = PermissionGroupHelper.visualPermId
                            }

                            "android.permission.READ_MEDIA_VIDEO" -> {
                                visualMode = value.toInt()
                                hasVisual = true
                                permId = PermissionGroupHelper.visualPermId
                            }

                            "android.permission.ACCESS_MEDIA_LOCATION" -> {
                                visualMode = value.toInt()
                                hasVisual = true
                                permId = PermissionGroupHelper.visualPermId
                            }

                            "android.permission.READ_MEDIA_AUDIO" -> {
                                audioMode = value.toInt()
                                hasAudio = true
                                permId = PermissionGroupHelper.auralPermId
                            }
                        }
                    }
                }

                // The skip compares ids, so any permission whose id equals either group id is left
                // to the group calls after the loop.
                if (permId !in listOf(PermissionGroupHelper.visualPermId, PermissionGroupHelper.auralPermId)) {
                    // value.toInt() truncates non-integer numbers, so 2.9 becomes 2.
                    PermissionPolicy.setPermissionMode(
                        context,
                        packageInfo,
                        permission,
                        permId,
                        UserUtils.getUserId(),
                        value.toInt(),
                        true
                    )
                }
            }
            // Each group is set once with its last collected mode, after all individual
            // permissions have been applied.
            if (hasAudio) {
                PermissionPolicy.setMediaPermissionMode(
                    context,
                    packageInfo,
                    PermissionGroupHelper.auralPermId,
                    UserUtils.getUserId(),
                    audioMode,
                    true
                )
            }
            if (hasVisual) {
                PermissionPolicy.setMediaPermissionMode(
                    context,
                    packageInfo,
                    PermissionGroupHelper.visualPermId,
                    UserUtils.getUserId(),
                    visualMode,
                    true
                )
            }
        }.onFailure {
            // Any exception stops the remaining grants, and the ones already applied stay.
            Log.e("ProvisionExtra", "grantPermission: ", it)
        }
    }

    /**
     * Pairs names with results by index and overwrites existing keys. The results array must be at
     * least as long as the names array or indexing throws, and a missing extra adds nothing.
     */
    fun readPermissionResults(intent: Intent, result: MutableMap<String, Int>) {
        val stringArrayExtra =
            intent.getStringArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES")
        val intArrayExtra =
            intent.getIntArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS")
        if (stringArrayExtra != null) {
            for (index in stringArrayExtra.indices) {
                if (intArrayExtra != null) {
                    result.put(stringArrayExtra[index], intArrayExtra[index])
                }
            }
        }
    }

    /** Copies the app's offline user agreement (asset "<name>.html") to the share dir. */
    fun loadUserAgreement(packageContext: Context, name: String) = copyOfflinePage(packageContext, name)

    /** Copies the app's offline privacy policy (asset "<name>.html") to the share dir. */
    fun loadPrivacyPolicy(packageContext: Context, name: String) = copyOfflinePage(packageContext, name)

    // Saved as "<package>-<name>.html", the name the provision page opens when offline.
    private fun copyOfflinePage(packageContext: Context, name: String) {
        runCatching {
            // The result of mkdirs is ignored; if the directory cannot be made, opening the output
            // stream fails and is logged below.
            val dir = java.io.File(com.miui.permcenter.provision.CtaPaths.instance.shareDir).apply { mkdirs() }
            // Opening the output stream truncates any earlier copy, so a repeated call replaces
            // the file rather than appending to it.
            packageContext.assets.open("$name.html").use { input ->
                java.io.File(dir, "${packageContext.packageName}-$name.html").outputStream().use { input.copyTo(it) }
            }
        }.onFailure {
            // A missing asset also ends up here as an IOException.
            Log.e("ProvisionExtra", "copy $name failed", it)
        }
    }
}
