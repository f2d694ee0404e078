package app.wellenex

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.SystemProperties

/**
 * AI agent privacy ("WelleNex"): which agent apps the privacy pages list, and their two app-ops,
 * 10054 (read screen info) and 10055 (control other apps).
 */
object WelleNexUtils {
    private const val OP_SCREEN_INFO = 10054
    private const val OP_APP_CTL = 10055

    @JvmStatic
    fun isWelleNexEnabled(): Boolean = SystemProperties.getBoolean("ro.miui.support_ai_privacy", false)

    /** The agent apps cached as monitored ones. */
    @JvmStatic
    fun getVisibleApps(): List<String> = PredictBlackListProvider.getCachedMonitorApps()

    @JvmStatic
    fun hasVisibleApps(): Boolean = isWelleNexEnabled() && getVisibleApps().isNotEmpty()

    @JvmStatic
    fun getAppIcon(context: Context, applicationInfo: ApplicationInfo): Drawable =
        applicationInfo.loadIcon(context.packageManager)

    /** A null value leaves that op as it is; true allows it, false ignores it. */
    @JvmStatic
    fun updateItsAiPermission(context: Context, applicationInfo: ApplicationInfo, screenInfo: Boolean?, appCtl: Boolean?) {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        screenInfo?.let { setMode(appOps, OP_SCREEN_INFO, applicationInfo, it) }
        appCtl?.let { setMode(appOps, OP_APP_CTL, applicationInfo, it) }
    }

    private fun setMode(appOps: AppOpsManager, op: Int, applicationInfo: ApplicationInfo, allow: Boolean) {
        val mode = if (allow) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        AppOpsManagerCompat.setMode(appOps, op, applicationInfo.uid, applicationInfo.packageName, mode)
    }
}
