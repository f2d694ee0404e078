/*
 * Keeps the process-wide state of the first-boot CTA flow in one object, whose fields are mostly
 * created lazily by the @JvmStatic factories. initialize launches CtaAppsLoader.load once on an IO
 * scope, and collector replays its last value to tell a page that a load has ended. The page works
 * on pendingList copies and then calls finish, while provider calls go through queryCtaStatus,
 * queryShowCta and setCtaStatus. Both writers read the whole JSON status file, change it and write
 * it back while holding the object's monitor, so neither loses the other's entries.
 */
package com.miui.permcenter.provision

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.dns.AppPermissionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.securitycenter.Application
import java.io.File
import java.text.Collator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * CTA consent at first boot: the apps that declare cta_provision meta-data are loaded once
 * (CtaAppsLoader), shown as cards by the extra provision page, and the choice made there is
 * applied (permissions granted) and kept per package in the CTA dir, where the apps read it back
 * through PrivacyCenterProvider (queryCTAStatus / setCTAStatus).
 */
object ProvisionManager {
    private const val TAG = "ProvisionExtra"
    private const val STATUS_FILE = "cta_status.json"

    /**
     * Resolved from Application.getInstance on first use, not when the object is loaded.
     */
    val context: Context by lazy { Application.getInstance() }

    /** Emits true each time a load of [ctaApps] ends. */
    val collector: MutableSharedFlow<Boolean> by lazy { createState() }
    val ctaApps: ArrayList<CtaPackageInfo> by lazy { createItems() }
    val scope: CoroutineScope by lazy { createAction() }
    private val pending: AtomicBoolean by lazy { createLoading() }
    private val ctaDir: File by lazy { provideCtaDir() }
    private val shareDir: File by lazy { provideShareDir() }
    private val initialized = AtomicBoolean(false)
    private val gson = Gson()

    /** True once at least one app passed the checks of the last load. */
    @Volatile
    var loaded = false

    /** The only packages whose cta_provision meta-data is honoured (plus test apps). */
    val excludedPackages: Set<String> = setOf("com.miui.yellowpage")

    /** Cards in label order. */
    val comparator: Comparator<CtaPackageInfo> = Comparator { a, b ->
        Collator.getInstance().compare(a.appName, b.appName)
    }

    @JvmStatic
    fun createState(): MutableSharedFlow<Boolean> = MutableSharedFlow(replay = 1)

    @JvmStatic
    fun createItems(): ArrayList<CtaPackageInfo> = ArrayList()

    @JvmStatic
    fun createAction(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun createLoading(): AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun provideCtaDir(): File = File(CtaPaths.instance.ctaDir)

    @JvmStatic
    fun provideShareDir(): File = File(CtaPaths.instance.shareDir)

    /** Starts the one load of the CTA apps of this process. */
    fun initialize() {
        // compareAndSet lets only the first caller launch, even when calls are concurrent; every
        // later call returns at once, including calls made after the load has ended.
        if (!initialized.compareAndSet(false, true)) return
        scope.launch { with(CtaAppsLoader) { load() } }
    }

    fun isPending(): Boolean = pending.get()

    fun setPending(value: Boolean) = pending.set(value)

    /**
     * Returns a new list, so later changes to ctaApps do not reach callers; the CtaPackageInfo
     * objects are the same ones, and finish changes them.
     */
    fun pendingList(): List<CtaPackageInfo> = ArrayList(ctaApps)

    fun pendingFlow(): SharedFlow<Boolean> = collector.asSharedFlow()

    /** The yellow page's own consent is shown by the app when it is disabled for the user. */
    fun shouldSkipYellowPage(context: Context): Boolean =
        runCatching { !context.packageManager.getApplicationInfo("com.miui.yellowpage", 0).enabled }
            .getOrDefault(true)

    /** An AI privacy permission of cta_required_ai_privacy_permission is given by its app-op. */
    fun getPermissionId(name: String): Int = name.trim().toIntOrNull() ?: -1

    /** The kept choices, by package; a missing or unreadable file gives none. */
    fun readStatus(): MutableMap<String, CtaPackageInfo> {
        // A missing file makes readText throw and is not logged; an empty file parses to null and
        // becomes an empty map; a malformed file is logged. Each call returns a new map that
        // callers may change.
        val file = File(ctaDir, STATUS_FILE)
        return runCatching {
            val type = object : TypeToken<HashMap<String, CtaPackageInfo>>() {}.type
            gson.fromJson<HashMap<String, CtaPackageInfo>>(file.readText(), type) ?: HashMap()
        }.getOrElse {
            if (file.exists()) Log.e(TAG, "readStatus", it)
            HashMap()
        }
    }

    fun saveStatus(status: Map<String, CtaPackageInfo>) {
        runCatching {
            // mkdirs creates the CTA dir on the first write, and writeText replaces the whole
            // file, so callers must pass the full map from readStatus rather than only the
            // changes. A failure is only logged.
            ctaDir.mkdirs()
            File(ctaDir, STATUS_FILE).writeText(gson.toJson(status))
        }.onFailure { Log.e(TAG, "saveStatus", it) }
    }

    /** The choice kept for the package, or null when none was made. */
    fun queryCtaStatus(pkg: String): Bundle? {
        // A package with no record, or an unreadable file, gives null rather than an empty bundle.
        val info = readStatus()[pkg] ?: return null
        return Bundle().apply {
            putString("packageName", pkg)
            putBoolean("status", info.status)
            putString("version", info.version)
            putLong("time", info.time)
        }
    }

    /** Whether the consent of the apps is asked at first boot (so the apps need not ask). */
    fun queryShowCta(): Bundle = Bundle().apply { putBoolean("showCTA", loaded) }

    fun setCtaStatus(pkg: String, status: Boolean) {
        // Uses the same monitor as finish, so this read-modify-write of the status file never
        // interleaves with it.
        synchronized(this) {
            val all = readStatus()
            // A package seen for the first time gets a blank record, and its status and time are
            // set below.
            val info = all[pkg] ?: CtaPackageInfo(pkg, 0L, "", true, "", "", emptyList(), emptyList(),
                emptyList(), emptyList(), HashMap(), HashMap(), emptyList(), "", "", "", "", "", emptyList())
            info.status = status
            info.time = System.currentTimeMillis()
            all[pkg] = info
            saveStatus(all)
        }
    }

    /** The page is done: each card's choice is applied and kept. */
    fun finish() {
        // The snapshot is taken and the pending flag cleared on the calling thread, before the
        // background work starts.
        val apps = pendingList()
        setPending(false)
        scope.launch {
            synchronized(this@ProvisionManager) {
                val all = readStatus()
                for (info in apps) {
                    info.time = System.currentTimeMillis()
                    // Only accepted cards get their permissions. grantWelleNex runs for every card
                    // with its status, and every card's record, declined ones included, replaces
                    // the kept one.
                    if (info.status) {
                        AppPermissionManager.grantPermissions(info.packageName, info.grantPermissions)
                        AppPermissionManager.grantPermissions(info.packageName, info.grantOptionalPermissionsMap)
                    }
                    AppPermissionManager.grantWelleNex(info.packageName, info.grantWelleNex, info.status)
                    all[info.packageName] = info
                }
                saveStatus(all)
            }
        }
    }
}
