/*
 * Undoes the JalsaRo state of two fixed packages in the profiles that UserManager returns.
 * restorePrivacyWhiteApps asks SecurityManager for each profile's JalsaRo list. For each
 * whitelisted package found there, it re-enables notifications when privacy settings are on, calls
 * setPrivacyApp with false and clears thumbnail blur. init runs this pass on the caller's thread,
 * while recoverWhiteApps queues it through MessageParser.
 */
package privacy.whitelist

import android.content.Context
import android.os.UserHandle
import android.os.UserManager
import android.text.TextUtils
import android.util.Log
import com.miui.appmanager.AppManageUtils
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils
import miui.security.SecurityManager
import melveNo.TaskScheduler

object JalsaRoWhiteHelper {
    private val whiteApps: List<String> = listOf(
        "com.android.deskclock",
        "com.miui.securitymanager"
    )

    @JvmStatic
    fun getWhiteApps(): List<String> = whiteApps

    @JvmStatic
    fun isWhiteApp(packageName: String): Boolean {
        return if (TextUtils.isEmpty(packageName)) false
        else whiteApps.contains(packageName)
    }

    @JvmStatic
    fun init(context: Context) {
        restorePrivacyWhiteApps(context)
    }

    @JvmStatic
    fun recoverWhiteApps(context: Context) {
        Log.i("JalsaRoWhiteHelper", "recoverWhiteApps")
        // Returns at once; the restore pass runs later as TaskScheduler's light work.
        TaskScheduler.getInstance().runLight(
            MessageParser(context)
        )
    }

    private fun restorePrivacyWhiteApps(context: Context) {
        // One try wraps the whole loop, so an exception in any profile or package ends the pass
        // and skips the later profiles. The error is only logged.
        try {
            val userManager =
                context.getSystemService(Context.USER_SERVICE) as UserManager
            val securityManager =
                context.getSystemService("security") as SecurityManager

            for (userInfo: UserHandle in userManager.getUserProfiles()) {
                val userId = userInfo.getIdentifier()
                val jalsaRo =
                    securityManager.getAllJalsaRo(userId)
                // A profile with no JalsaRo packages is skipped before whiteApps is scanned.
                if (jalsaRo.isEmpty()) continue
                for (pkg: String in whiteApps) {
                    if (jalsaRo.contains(pkg)) {
                        Log.i(
                            "JalsaRoWhiteHelper",
                            "recoverWhiteApps: pkg = $pkg userId = $userId"
                        )

                        // Notifications are re-enabled only when privacy settings are on. The
                        // privacy-app and blur resets below happen in either case.
                        if (PrivacySettingsHelper.isPrivacySettingsEnabled(context)) {
                            AppManageUtils.setNotificationEnabled(pkg, userId, true)
                        }
                        PrivacyAppHelper.setPrivacyApp(context, pkg, userId, false)
                        ThumbnailBlurUtils.setPackageBlur(context, pkg, false)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("JalsaRoWhiteHelper", "recoverWhiteApps: $e")
        }
    }
}

/** The task recoverWhiteApps posts: one restore pass of the whitelisted apps. */
class MessageParser(private val context: Context) : Runnable {
    override fun run() = JalsaRoWhiteHelper.init(context)
}
