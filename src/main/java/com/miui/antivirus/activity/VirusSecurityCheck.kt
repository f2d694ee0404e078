/*
 * Gathers the source paths of third-party apps, reports their count through onTotal, and streams
 * them to the guard provider's engine. scanViaGuardProvider turns the engine's observer callbacks
 * into a flow. scan sorts each non-safe finding into one of three lists by the level that
 * VirusLevelMapper maps it to. All of scan runs on Dispatchers.IO, so onTotal and onItem are
 * called off the main thread.
 */
package com.miui.antivirus.activity

import android.content.Context
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import app.antivirus.accessibility.AppStatusTypes.AppStatus
import com.miui.common.utils.AppListUtils
import com.miui.guardprovider.aidl.IAntiVirusServer
import com.miui.guardprovider.aidl.VirusInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import obbenex.stats.VirusLevelMapper

/**
 * Scans the third-party apps through the guard provider's engine. onTotal gets the number of
 * files sent; onItem is called for each finding, with true for a virus.
 */
class VirusSecurityCheck(
    private val context: Context,
    private val server: IAntiVirusServer,
    private val onTotal: (Int) -> Unit,
    private val onItem: suspend (Boolean) -> Unit
) {

    class Result(
        val unofficialApps: List<AppItemInfo>,
        val maliciousApps: List<AppItemInfo>,
        val potentialApps: List<AppItemInfo>
    ) : ScanTypeMarker

    suspend fun scan(): ScanTypeMarker = withContext(Dispatchers.IO) {
        val pm = context.packageManager
        val paths = pm.getInstalledApplications(0).filter { AppListUtils.isThirdPartyApp(it) }.map { it.sourceDir }
        // Called before any finding, with the number of paths; for example, 40 third-party apps
        // give 40 even if none is flagged.
        onTotal(paths.size)
        val unofficial = ArrayList<AppItemInfo>()
        val malicious = ArrayList<AppItemInfo>()
        val potential = ArrayList<AppItemInfo>()
        scanViaGuardProvider(paths.toTypedArray()).collect { info ->
            val status = VirusLevelMapper.toAppStatus(info.virusLevel)
            // Safe findings are dropped without calling onItem, so onItem counts only flagged
            // apps.
            if (status == AppStatus.SAFE) return@collect
            // An app that is no longer installed is read from the scanned file instead.
            val pkg = if (AppListUtils.isInstalled(context, info.packageName)) {
                loadInstalledPackage(pm, info.packageName)
            } else {
                parseArchivePackage(pm, File(info.path))
            }
            // A missing description becomes an empty string.
            val desc = server.getVirusInfo(info.path) ?: ""
            when (status) {
                AppStatus.VIRUS -> malicious += pkg.withVirusTag(info.virusName ?: "", desc)
                AppStatus.RISK -> potential += pkg.withRiskTag(info.virusName ?: "", desc)
                else -> unofficial += pkg.withUnofficialTag()
            }
            onItem(status == AppStatus.VIRUS)
        }
        Result(unofficial, malicious, potential)
    }

    /**
     * The engine's findings as they come. The engine reports on binder threads and closes the
     * flow when the scan ends or fails; if its process dies first, the flow ends with a
     * DeadObjectException instead of waiting for an end that never comes.
     */
    private fun scanViaGuardProvider(paths: Array<String>): Flow<VirusInfo> = callbackFlow {
        val recipient = ScanDeathRecipient(this)
        // Linked before scanFiles so that a death during the scan is noticed; linkToDeath throws
        // RemoteException if the engine is already dead, and that exception reaches the collector.
        server.asBinder().linkToDeath(recipient, 0)
        val observer = object : SimpleVirusObserver() {
            override fun onVirusesFound(current: Int, total: Int, result: Array<out VirusInfo>) {
                // Because the buffer is unlimited, trySend never fails for lack of capacity; it
                // fails only after the flow is closed.
                result.forEach { trySend(it) }
            }

            override fun onScanResult(result: Int, infos: Array<out VirusInfo>?) {
                // Any result code ends the flow normally; the infos passed here are not read.
                close()
            }

            override fun onError(result: Int) {
                // The error code is kept in the exception message, which reaches the collector of
                // scan.
                close(RemoteException("scan failed: $result"))
            }
        }
        server.scanFiles(paths, observer, false)
        @Suppress("UNCHECKED_CAST")
        awaitClose(GuardScanCallable(this@VirusSecurityCheck, recipient) as () -> Unit)
    }.buffer(Channel.UNLIMITED)

    companion object {
        @JvmStatic
        fun unlinkRecipient(check: VirusSecurityCheck, recipient: IBinder.DeathRecipient): Any =
            check.server.asBinder().unlinkToDeath(recipient, 0)

        @JvmStatic
        fun reportDeadObject(scope: ProducerScope<*>) {
            scope.close(DeadObjectException())
        }
    }
}
