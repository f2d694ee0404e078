/*
 * Decides which installed apps may use NFC and keeps that list in a repository, serving it as JSON
 * and announcing changes through a content URI. A fetched config supplies a black list, a white
 * list, an enable flag and a data version; a full rebuild scans every installed package against
 * them, while install and uninstall events adjust single entries on background coroutines. The
 * single-entry updates and the JSON read share one lock, and each gives up if it cannot take it
 * within 10 seconds. Every public entry point does nothing, or returns a fixed disabled answer,
 * when the device is a tablet or lacks the NFC feature.
 */
package com.miui.nfcaccess

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.PrivacySettingsUtils
import com.miui.securitycenter.Application
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import miui.os.Build

object NfcAccessManager {
    private val logger = NfcLogger("NfcAccessManager")
    /**
     * Guards the stored access list for getAccessJson, refreshAppAccessLocked and
     * removeAppAccessLocked; fetchConfig and rebuildAccessList do not take it.
     */
    private val lock = ReentrantLock()

    private val appLazy = lazy {
        Application.I()
    }

    @JvmStatic
    fun isNfcSupported(): Boolean {
        // Both conditions must hold: a tablet with NFC hardware still counts as unsupported.
        return !miui.os.Build.IS_TABLET &&
                app.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
    }

    private val configStoreLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createConfigStore()
    }

    /**
     * Evaluated once per process, so the feature check stays fixed even if the result of
     * isNfcSupported could differ later.
     */
    private val enabledLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        isNfcSupported()
    }

    @JvmStatic
    val app: Application
        get() = appLazy.value as Application

    private val isFeatureEnabled: Boolean
        get() = enabledLazy.value


    private val configStore: NfcAccessRepository
        get() = configStoreLazy.value

    @JvmStatic
    fun start() {
        if (!isFeatureEnabled) {
            return
        }
        // The receiver is registered before the worker is scheduled; the worker is only scheduled
        // when network access is allowed.
        registerUpdateReceiver()
        scheduleWorker()
    }

    @JvmStatic
    fun notifyAppInstalled(packageName: String) {
        if (!isFeatureEnabled) {
            return
        }
        // A data version of 0 means no config has been saved with a version yet, so there is no
        // list to patch; the next full rebuild will cover this app.
        if (configStore.getDataVersion() == 0) {
            return
        }

        logger.logDebug("notifyAppInstalled(packageName: $packageName)")
        launchBackground {
            refreshAppAccessLocked(packageName)
        }
    }

    @JvmStatic
    fun notifyAppUninstalled(packageName: String) {
        if (!isFeatureEnabled) {
            return
        }
        if (configStore.getDataVersion() == 0) {
            return
        }
        logger.logDebug("notifyAppUninstalled(packageName: $packageName)")
        launchBackground {
            removeAppAccessLocked(packageName)
        }
    }

    @JvmStatic
    fun sendNfcConfig(enabled: Boolean) {
        if (!isFeatureEnabled) {
            return
        }
        // In the host package the worker is scheduled or cancelled directly; elsewhere the same
        // boolean travels under the "cta_enable" extra to the receiver registered in start.
        if (isHostPackage()) {
            applyNfcState(enabled)
        } else {
            // 不在主包中时，通过广播通知主包更新配置
            Application.I().sendBroadcast(Intent("com.miui.nfcaccess.action.UPDATE_NFC_CONFIG").apply {
                setPackage("com.miui.securitycenter")
                putExtra("cta_enable", enabled)
            })
        }
    }

    @JvmStatic
    fun getAccessJson(): String? {
        if (!isFeatureEnabled) {
            // Feature off always yields version 1 with isEnable false; because Gson leaves out
            // null fields by default, allowedPkgs is absent from this JSON.
            return Gson().toJson(AccessValue(1, false, null))
        }

        // Read before taking the lock, so the flag and the list may come from different moments if
        // a config save runs in between.
        val isEnabled = configStore.isEnabled
        try {
            // If the lock is not obtained within 10 seconds, nothing is serialized and the method
            // falls through to return null, the same result as an exception.
            if (lock.tryLock(10000, TimeUnit.MILLISECONDS)) {
                return try {
                    val list =
                        if (isEnabled)
                            // Entries whose package name is null are dropped; when disabled the
                            // list is null and is left out of the JSON.
                            configStore.getNfcAccessAppList().mapNotNull { it.packageName }
                        else null
                    Gson().toJson(AccessValue(1, isEnabled, list))
                } finally {
                    if (lock.isHeldByCurrentThread) {
                        lock.unlock()
                    }
                }
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            logger.logError("Operation interrupted", e)
        } catch (e: Exception) {
            logger.logError("An error occurred", e)
        }
        return null
    }

    fun fetchConfig(): Response<ConfigData>? {
        if (!PrivacySettingsUtils.isAllowConnectNetwork()) {
            return null
        }
        val dataVersion = configStore.getDataVersion()
        // The local version is sent with the request. For example, local 3 and server 5 saves the
        // new config and rebuilds the list, while server 3 only logs that the data is current.
        val response = NfcAccessHttpUtil.fetchConfig(dataVersion)
        if (response != null) {
            if (response.isSucceed) {
                // Any difference triggers a save, including a server version lower than the local
                // one.
                if (response.data.dataVersion != dataVersion) {
                    saveConfig(response.data)
                    // 获取到配置表后永远重建图
                    rebuildAccessList(response.data)
                } else {
                    logger.logDebug("data is newest")
                }
            } else {
                logger.logDebug("request failed, code: ${response.code}, msg: ${response.msg}")
            }
        } else {
            logger.logDebug("response is null")
        }
        // The response is returned whether it succeeded, failed or was skipped as current; only
        // null means no request was sent or no response arrived.
        return response
    }

    // 未筛到为黑名单
    fun rebuildAccessList(configData: ConfigData) {
        val blacklistAccessMap = buildAccessMap(configData.blackList)
        val whitelistAccessMap = buildAccessMap(configData.whiteList)
        val accessAppList: MutableList<AppInfo> = mutableListOf<AppInfo>()

        // 获取全量 App 已安装 + 带签名
        val flag = if (VERSION.SDK_INT >= VERSION_CODES.P)
            PackageManager.GET_SIGNING_CERTIFICATES
        else PackageManager.GET_SIGNATURES
        val packageInfoList =
            app.packageManager.getInstalledPackages(flag or PackageManager.GET_PERMISSIONS)

        for (packageInfo in packageInfoList) {
            val sha256 = getSignatureHashes(packageInfo)
            if (isAccessAllowed(packageInfo, sha256, whitelistAccessMap, blacklistAccessMap)) {
                accessAppList.add(AppInfo(packageInfo.packageName, sha256))
            }
        }
        // Listeners are only told about a change when the save reports more than 0.
        if (configStore.saveNfcAccessApps(accessAppList) > 0) {
            notifyAccessChanged()
        }
    }

    fun isAccessAllowed(
        pkgInfo: PackageInfo,
        sha256List: List<String>?,
        whitelistMap: Map<String, List<String>>,
        blacklistMap: Map<String, List<String>>
    ): Boolean {
        // The checks run in a fixed order and the first match decides. For example, a system app
        // whose hash is on the black list is refused, while a store-installed app is accepted
        // without being on the white list.
        val pkg = pkgInfo.packageName

        // 必须有签名
        if (sha256List.isNullOrEmpty()) {
            logger.logInfo("[N] app $pkg has no sign")
            return false
        }

        // 必须声明 NFC 权限
        if (!declaresNfcPermission(pkgInfo)) {
            logger.logInfo("[N] app $pkg not declared nfc permission")
            return false
        }

        // 黑名单优先级最高
        if (containsAnySha(blacklistMap, pkg, sha256List)) {
            logger.logInfo("[N] app $pkg hits blacklist")
            return false
        }

        // 预装应用（含 system）保底通过
        if (pkgInfo.applicationInfo?.flags?.and(ApplicationInfo.FLAG_SYSTEM)?.let { it != 0 } == true) {
            logger.logInfo("[Y] app $pkg is a system app")
            return true
        }

        // 应用商店应用保底通过
        if (isFromAppStore(pkg)) {
            logger.logInfo("[Y] app $pkg is install from appstore")
            return true
        }

        // 白名单
        if (containsAnySha(whitelistMap, pkg, sha256List)) {
            logger.logInfo("[Y] app $pkg hits whitelist")
            return true
        }

        logger.logInfo("[N] app $pkg can't access nfc")
        return false
    }

    private fun isFromAppStore(packageName: String): Boolean {
        // Compares the recorded installer name to one store package exactly; a null installer
        // never matches.
        return getInstallerPackage(packageName) == "com.xiaomi.market"
    }

    private fun scheduleWorker() {
        if (PrivacySettingsUtils.isAllowConnectNetwork()) {
            NfcAccessWorker.schedule(app)
        }
    }

    private fun registerUpdateReceiver() {
        logger.logDebug("registerUpdateReceiver")
        ContextCompat.registerReceiver(
            app,
            UpdateReceiver(),
            IntentFilter("com.miui.nfcaccess.action.UPDATE_NFC_CONFIG"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }


    @JvmStatic
    fun createConfigStore(): NfcAccessRepository {
        return NfcAccessRepository()
    }

    @JvmStatic
    fun refreshAppAccessLocked(packageName: String) {
        try {
            if (lock.tryLock(10000, TimeUnit.MILLISECONDS)) {
                try {
                    val sha256List = getAppSignatures(packageName)
                    if (sha256List == null) return
                    if (!hasValidSignature(packageName, sha256List)) return

                    if (configStore.insertNfcAccessApp(AppInfo(packageName, sha256List)) > 0L) {
                        notifyAccessChanged()
                    }
                } finally {
                    if (lock.isHeldByCurrentThread) {
                        lock.unlock()
                    }
                }
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            logger.logError("Operation interrupted", e)
        } catch (e: Exception) {
            logger.logError("An error occurred", e)
        }
    }

    @JvmStatic
    fun removeAppAccessLocked(packageName: String) {
        try {
            if (lock.tryLock(10000, TimeUnit.MILLISECONDS)) {
                try {
                    if (configStore.deleteNfcAccessApp(packageName) > 0) {
                        notifyAccessChanged()
                    }
                } finally {
                    if (lock.isHeldByCurrentThread) {
                        lock.unlock()
                    }
                }
            }
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            logger.logError("Operation interrupted", e)
        } catch (e: Exception) {
            logger.logError("An error occurred", e)
        }
    }

    private fun getInstallerPackage(packageName: String): String? {
        var installer: String? = null
        val packageManager: PackageManager = app.packageManager
        // Which call is used depends on the API level: R and above go through the install-source
        // helpers, older levels use the deprecated PackageManager call.
        installer = if (VERSION.SDK_INT >= VERSION_CODES.R) {
            val sourceInfo =
                InstallSourceManagerUtils.getInstallSourceInfo(packageManager, packageName)
            InstallSourceInfoUtils.getInstallingPackage(sourceInfo)
        } else {
            packageManager.getInstallerPackageName(packageName)
        }
        return installer
    }

    /**
     * 根据开关调度或取消配置更新任务
     */
    private fun applyNfcState(enabled: Boolean) {
        // Enabling only schedules when network access is allowed, while disabling always cancels
        // the worker.
        if (enabled) {
            scheduleWorker()
        } else {
            NfcAccessWorker.cancel(app)
        }
    }

    private fun notifyAccessChanged() {
        // Observers registered on the provider URI are told to re-query; the null observer
        // argument excludes no one.
        app.contentResolver.notifyChange(NfcAccessProvider.getContentUri(), null)
    }

    private fun saveConfig(configData: ConfigData) {
        // 配置表更新
        with(configStore) {
            // Missing values fall back to version 0 and disabled; a version of 0 keeps
            // notifyAppInstalled and notifyAppUninstalled inactive.
            setDataVersion(configData.dataVersion ?: 0)
            setEnabled(configData.enable ?: false)
            saveWhitelist(configData.whiteList)
            saveBlacklist(configData.blackList)
        }
    }

    /**
     * 判定当前是否运行在主包
     */
    private fun isHostPackage(): Boolean {
        // The host check compares the default home package with this app's package name.
        return ActivityLauncher.getDefaultHomePackage(app) == app.packageName
    }

    private fun getSignatureHashes(packageInfo: PackageInfo): List<String>? {
        val signatures: Array<Signature>?
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            val signingInfo = PackageInfoUtils.getSigningInfo(packageInfo)
            signatures = if (signingInfo != null) {
                SigningInfoUtils.getApkSigners(signingInfo)
            } else null
        } else {
            @Suppress("DEPRECATION")
            signatures = packageInfo.signatures
        }

        // Null signatures give null, which isAccessAllowed treats like an empty list and refuses.
        // Each entry is the uppercase hex SHA-256 of one signature, 64 characters long.
        val sha256List: MutableList<String>? = signatures?.mapTo(mutableListOf(), ::sha256Of)
        if (sha256List != null) {
            logger.logInfo("pkg ${packageInfo.packageName} sign is $sha256List")
        }
        return sha256List
    }

    private fun sha256Of(signature: Signature): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The digest is over the whole signature bytes; a new MessageDigest is created per call,
        // so no digest state is shared between calls.
        val bytes = digest.digest(signature.toByteArray())
        return bytes.toHexString()
    }

    fun getAppSignatures(packageName: String): List<String>? {
        val sha256List = try {
            val packageInfo = if (VERSION.SDK_INT >= VERSION_CODES.P) {
                app.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
            } else {
                @Suppress("DEPRECATION")
                app.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
            }
            val signatures = getSignatureHashes(packageInfo)
            // Null here means no signatures were found, while the catch below also returns null,
            // for example when the package is not installed.
            signatures
        } catch (e: Exception) {
            logger.logError("getAppSignatureSha256 failed", e)
            return null
        }

        return sha256List
    }

    /**
     * 按包名归集 SHA256 签名
     */
    fun buildAccessMap(appInfos: List<AppInfo>?): Map<String, List<String>> {
        // A package may map to several hashes. For example, entries (a, H1), (a, H2), (b, H3) give
        // a → [H1, H2] and b → [H3]; a repeated pair is appended again rather than merged.
        val map = mutableMapOf<String, MutableList<String>>()
        appInfos?.forEach { appInfo ->
            val packageName = appInfo.packageName
            val sha256 = appInfo.sha256
            // Entries missing either field are skipped without affecting the others.
            if (packageName == null || sha256 == null) return@forEach
            if (map.containsKey(packageName)) {
                map[packageName]?.add(sha256)
            } else {
                val signatures = mutableListOf<String>()
                signatures.add(sha256)
                map[packageName] = signatures
            }
        }
        return map
    }

    fun containsAnySha(map: Map<String, List<String>>, pkg: String, sha256List: List<String>?) : Boolean {
        if (!map.containsKey(pkg)) return false
        val signatures = map[pkg]
        // Matching is exact string equality, so the hashes from the config must use the same
        // uppercase hex form that sha256Of produces.
        if (signatures.isNullOrEmpty() || sha256List.isNullOrEmpty()) return false
        return sha256List.any { signatures.contains(it) }
    }

    fun ByteArray.toHexString(): String {
        val hexChars = "0123456789ABCDEF".toCharArray()
        val result = CharArray(this.size * 2)
        for (i in this.indices) {
            // Masking with 0xFF turns a negative byte into 0 to 255. For example, byte -85 becomes
            // 171, so 171 ushr 4 = 10 gives 'A' and 171 and 15 = 11 gives 'B', producing "AB".
            val v = this[i].toInt() and 0xFF
            result[i * 2] = hexChars[v ushr 4]
            result[i * 2 + 1] = hexChars[v and 0x0F]
        }
        return String(result)
    }

    fun declaresNfcPermission(pkg: PackageInfo?): Boolean {
        if (pkg == null) return false
        val requestedPermissions = pkg.requestedPermissions ?: return false
        // Only the requested permissions listed in the package info are checked, so the package
        // info must have been loaded with GET_PERMISSIONS.
        return requestedPermissions.any { it == Manifest.permission.NFC }
    }

    private fun hasValidSignature(packageName: String, sha256List: List<String>?): Boolean {
        // A package that is no longer installed makes getPackageInfo throw; the exception is
        // caught and logged in refreshAppAccessLocked.
        val packageInfo =
            app.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        // Uses the lists stored by the last saved config, not a fresh fetch.
        return isAccessAllowed(packageInfo, sha256List, configStore.getWhitelistMap(), configStore.getBlacklistMap())
    }

    private class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without the extra reads as false and so cancels the worker.
            val nfcEnabled = intent.getBooleanExtra("cta_enable", false)
            logger.logDebug("updateReceiver received action = ${intent.action} enable = $nfcEnabled")
            applyNfcState(nfcEnabled)
        }
    }

    @Keep
    private data class AccessValue(
        val version: Int,
        val isEnable: Boolean,
        val allowedPkgs: List<String>?
    )

    /**
     * Logs exceptions that escape a task started by launchBackground instead of letting them reach
     * the default handler.
     */
    private class ErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.logError("an error occurred in doInBackground", exception)
        }
    }

    private fun launchBackground(task: () -> Unit) {
        val handler = ErrorHandler(CoroutineExceptionHandler)
        // Each call builds a new scope whose SupervisorJob and handler are private to that task,
        // so one failing task does not cancel another.
        val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + handler)
        scope.launch {
            task()
            // Logged only when the task returns normally; a thrown exception goes to ErrorHandler
            // and skips this line.
            logger.logDebug("doInBackground finish")
        }
    }
}
