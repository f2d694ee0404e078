/*
 * Keeps the system security service's package-add broadcast whitelist up to date. init first
 * checks that the framework has setPkgAddBroadcastWhiteList. Only then does it get the service,
 * watch the cloud settings and schedule a first update. Package add and remove events, and cloud
 * data changes, each queue a ManagerTaskRunnable on BackgroundExecutor. refresh merges the asset
 * and cloud lists, filters them, and pushes the result with the enable flag through reflection.
 */
package com.miui.permcenter

import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.miui.networkassistant.utils.AppInfoUtils
import app.fraud.PlatformSignatureChecker
import com.miui.securitycenter.Application
import com.miui.support.provider.MiuiSettingsCompat.SettingsCloudData
import app.power.BackgroundExecutor
import miui.security.SecurityManager
import reflect.ReflectionUtils

object PackageAddedBroadcastReject {
    private var securityManager: SecurityManager? = null
    private var whiteListSupported = false
    /**
     * Lazy, so the single observer instance is created on first use when init registers it.
     */
    private val observerLazy = lazy { newCloudObserver() }

    private fun getCloudObserver(): ContentObserver {
        return observerLazy.value
    }

    @JvmStatic
    fun init() {
        // The white list can only be pushed when the framework offers setPkgAddBroadcastWhiteList
        runCatching {
            SecurityManager::class.java.getMethod(
                "setPkgAddBroadcastWhiteList",
                Boolean::class.java,
                List::class.java)
            // Set only when the method lookup succeeds. Without it, onPackageEvent ignores every
            // event.
            whiteListSupported = true
        }.onFailure {
            Log.e("PackageAddedBroadcastReject", "not support", it)
        }.onSuccess {
            Log.i("PackageAddedBroadcastReject", "PackageAddedBroadcastReject init")

            securityManager =
                Application.getInstance().getSystemService("security")
                        as SecurityManager

            // notifyForDescendants is true, so changes under the cloud data URI also reach the
            // observer.
            Application.getInstance().contentResolver.registerContentObserver(
                SettingsCloudData.d(),
                true,
                getCloudObserver()
            )

            scheduleUpdate()
        }
    }

    @JvmStatic
    fun onPackageEvent(intent: Intent) {
        if (!whiteListSupported) {
            return
        }

        if (intent.action == Intent.ACTION_PACKAGE_ADDED ||
            intent.action == Intent.ACTION_PACKAGE_REMOVED) {
            scheduleUpdate()
        }
    }

    private fun scheduleUpdate() {
        BackgroundExecutor.execute(ManagerTaskRunnable())
    }

    @JvmStatic
    fun refresh() {
        // "enable" defaults to true when unset. When it is false, both lists stay empty and an
        // empty list is pushed with enable false.
        val enable = SettingsCloudData.a(
            Application.getInstance().contentResolver,
            "PackageAddReject",
            "enable",
            true
        )
        val assetList = mutableListOf<String>()
        val cloudList = mutableListOf<String>()

        if (enable) {
            assetList.addAll(readAssetWhiteList())
            cloudList.addAll(readCloudWhiteList())
        }

        val totalList = mutableListOf<String>()
        totalList.addAll(assetList)
        totalList.addAll(cloudList)

        val packageManager = Application.getInstance().packageManager
        // Drops duplicates, packages that are not installed (getApplicationInfo throws), apps
        // AppInfoUtils excludes, and platform-signed apps. Example: asset [a, b] and cloud [b, c]
        // with c not installed give distinct [a, b, c], which becomes [a, b].
        val filterList = totalList.distinct().mapNotNull {
            val signedWithPlatformKey = try {
                val appInfo = packageManager.getApplicationInfo(it, 0)

                if (AppInfoUtils.isExcludedApp(appInfo)) {
                    return@mapNotNull null
                }

                PlatformSignatureChecker.isSignedWithPlatformKey(it)
            } catch (e: Exception) {
                return@mapNotNull null
            }

            if (signedWithPlatformKey) {
                return@mapNotNull null
            }

            it
        }

        Log.i(
            "PackageAddedBroadcastReject",
            "updateListToSystem: $enable,${assetList.size},${cloudList.size},${filterList.size}"
        )

        ReflectionUtils.callMethod<Any>(
            securityManager,
            "setPkgAddBroadcastWhiteList",
            arrayOf(Boolean::class.java, List::class.java),
            enable,
            filterList
        )
    }

    private fun readCloudWhiteList(): List<String> {
        // Entries are separated by ";" and trimmed, and an empty setting gives an empty list. For
        // "a;;b" the blank entry fails getApplicationInfo and is dropped in refresh.
        val data = SettingsCloudData.e(
            Application.getInstance().contentResolver,
            "PackageAddReject",
            "whiltlist",
            ""
        ) ?: ""

        if (TextUtils.isEmpty(data)) {
            return emptyList()
        }

        return data.split(";").map {
            it.trim()
        }
    }

    private fun readAssetWhiteList(): List<String> {
        // One package name per line. use closes both the stream and the reader, even when reading
        // fails.
        return Application.getInstance().assets.open("package_add_broadcast_whiltlist")
            .use {
                it.reader().use { reader ->
                    reader.readLines()
                }
            }
    }

    private fun newCloudObserver(): CloudDataObserver {
        // onChange runs on the main looper but only queues the background update.
        return CloudDataObserver(Handler(Looper.getMainLooper()))
    }

    class CloudDataObserver(
        handler: Handler
    ) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            Log.i("PackageAddedBroadcastReject", "mCloudDataObserver change")
            scheduleUpdate()
        }
    }
}
