/*
 * Which apps count as agents comes from the app-ops service: every package with either AI op set
 * is cached through AgentPrivacyUtils. The cache is rebuilt once per system build and on package
 * add or remove. Each agent's access to other apps is read and written through SecurityManager
 * methods called by reflection. Their names come from AgentPrivacyUtils by AI type, and apps are
 * keyed "pkg~uid". The ops themselves are set per uid and package through AppOpsManagerCompat.
 */
package app.wellenex

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemProperties
import app.settings.AppSettingsPrefs
import com.miui.common.AppContextHolder
import com.miui.securitycenter.R
import miui.security.SecurityManager
import reflect.ReflectionUtils

/**
 * AI agent privacy ("WelleNex"): which agent apps the privacy pages list, and their two app-ops,
 * 10054 (read screen info) and 10055 (control other apps).
 */
object WelleNexUtils {
    private const val OP_SCREEN_INFO = 10054
    private const val OP_APP_CTL = 10055

    /**
     * False when the property is unset.
     */
    @JvmStatic
    fun isWelleNexEnabled(): Boolean = SystemProperties.getBoolean("ro.miui.support_ai_privacy", false)

    /** The agent apps cached as monitored ones. */
    @JvmStatic
    fun getVisibleApps(): List<String> = AgentPrivacyUtils.getCachedMonitorApps()

    /**
     * When the feature is off, the cache is not read at all.
     */
    @JvmStatic
    fun hasVisibleApps(): Boolean = isWelleNexEnabled() && getVisibleApps().isNotEmpty()

    @JvmStatic
    fun getAppIcon(context: Context, applicationInfo: ApplicationInfo): Drawable =
        applicationInfo.loadIcon(context.packageManager)

    /** Once per system build (first start after an update): rebuilds the cached agent apps. */
    @JvmStatic
    fun doOtaOnlyOnce() {
        val build = Build.VERSION.INCREMENTAL
        if (AppSettingsPrefs.getString("wellenex_ota_build", "") == build) return
        // The build is stored before the sync, so a sync that returns early, for example with the
        // feature off, still counts as done for this build.
        AppSettingsPrefs.putString("wellenex_ota_build", build)
        syncBlockCtlApps(AppContextHolder.getContext())
    }

    /** An app installed or removed may join or leave the agent apps. */
    @JvmStatic
    fun onPackageChanged(intent: Intent) {
        // Other package actions, such as a replace, do not trigger a sync.
        if (intent.action == Intent.ACTION_PACKAGE_ADDED || intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            syncBlockCtlApps(AppContextHolder.getContext())
        }
    }

    /**
     * Caches the agent apps (those the two AI app-ops were set for, allowed or blocked) and tells
     * the settings search when the list changed.
     */
    @JvmStatic
    fun syncBlockCtlApps(context: Context) {
        // With the feature off, the cached list is left as it is, not cleared.
        if (!isWelleNexEnabled()) return
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // A failed query becomes an empty list. distinct drops repeats, such as one package
        // reported for both ops or for several uids.
        val apps = runCatching { appOps.getPackagesForOps(intArrayOf(OP_SCREEN_INFO, OP_APP_CTL)) }.getOrNull()
            .orEmpty().map { it.packageName }.distinct()
        // The lists are compared as sets of equal size. Only a real change writes the cache and
        // sends the broadcast, so repeated syncs without changes stay quiet.
        if (!AgentPrivacyUtils.isSameAppList(apps, getVisibleApps())) {
            AgentPrivacyUtils.cacheMonitorApps(apps)
            AgentPrivacyUtils.sendSettingSearchBroadcast(context)
        }
    }

    /** A null value leaves that op as it is; true allows it, false ignores it. */
    @JvmStatic
    fun updateItsAiPermission(context: Context, applicationInfo: ApplicationInfo, screenInfo: Boolean?, appCtl: Boolean?) {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        screenInfo?.let { setMode(appOps, OP_SCREEN_INFO, applicationInfo, it) }
        appCtl?.let { setMode(appOps, OP_APP_CTL, applicationInfo, it) }
    }

    private fun setMode(appOps: AppOpsManager, op: Int, applicationInfo: ApplicationInfo, allow: Boolean) {
        // false maps to MODE_IGNORED, not MODE_ERRORED.
        val mode = if (allow) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        // The mode is set for this uid and package, so a copy of the app under another uid keeps
        // its own setting.
        AppOpsManagerCompat.setMode(appOps, op, applicationInfo.uid, applicationInfo.packageName, mode)
    }

    /** Which of the apps (package keys) the security service offers in the agent's access list. */
    @JvmStatic
    fun shouldDisplayInAiSetting(securityManager: SecurityManager, aiType: Int, callerUid: Int, keys: List<String>?): android.os.Bundle =
        ReflectionUtils.callMethod<android.os.Bundle>(securityManager, "shouldDisplayInAiSetting",
            arrayOf(Int::class.java, Int::class.java, List::class.java), aiType, callerUid, keys.orEmpty()) ?: android.os.Bundle()

    /** The agent's access to each app (1 allowed, 0 off), of the kind the AI type names. */
    @JvmStatic
    fun accessAppsEnable(aiType: Int, securityManager: SecurityManager, callingInfo: ApplicationInfo, keys: List<String>?): Map<String, Int> =
        ReflectionUtils.callMethod<Map<String, Int>>(securityManager, AgentPrivacyUtils.getAccessAppsKey(aiType),
            arrayOf(Int::class.java, List::class.java), callingInfo.uid, keys.orEmpty()) ?: emptyMap()

    /** Turns the agent's access to one app on or off. */
    @JvmStatic
    fun updateAccessAppContentEnable(aiType: Int, securityManager: SecurityManager, callerUid: Int, packageName: String, uid: Int, enable: Boolean) {
        // The target app is keyed as in AgentPrivacyUtils.getPackageKey, for example
        // "com.example.app~10123".
        ReflectionUtils.callMethod<Any>(securityManager, AgentPrivacyUtils.getUpdateAppKey(aiType),
            arrayOf(Int::class.java, String::class.java, Boolean::class.java), callerUid, "$packageName~$uid", enable)
    }

    /** The agent's access to the one app its key names; what the service doesn't answer counts as allowed. */
    @JvmStatic
    fun accessAppEnable(aiType: Int, securityManager: SecurityManager, callingInfo: ApplicationInfo, keys: List<String>): Int =
        accessAppsEnable(aiType, securityManager, callingInfo, keys)[keys.first()] ?: 1

    /** For each AI op, the title and message of the request to reach one app the user turned off. */
    @JvmStatic
    fun getStatusMap(): Map<Int, Array<Int>> = mapOf(
        OP_SCREEN_INFO to arrayOf(R.string.agent_screen_info_app_title, R.string.agent_screen_info_app_message),
        OP_APP_CTL to arrayOf(R.string.agent_app_ctl_app_title, R.string.agent_app_ctl_app_message)
    )

    /** For each AI op, the title and message of the request for the op itself. */
    @JvmStatic
    fun getControlMap(): Map<Int, Array<Int>> = mapOf(
        OP_SCREEN_INFO to arrayOf(R.string.agent_screen_info_title, R.string.agent_screen_info_message),
        OP_APP_CTL to arrayOf(R.string.agent_app_ctl_title, R.string.agent_app_ctl_message)
    )
}
