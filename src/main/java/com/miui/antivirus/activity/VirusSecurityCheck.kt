package com.miui.antivirus.activity

import android.content.Context
import android.os.RemoteException
import app.antivirus.accessibility.AppStatusTypes.AppStatus
import com.miui.common.utils.AppListUtils
import com.miui.guardprovider.aidl.IAntiVirusServer
import com.miui.guardprovider.aidl.VirusInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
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
        onTotal(paths.size)
        // The engine reports on binder threads; the channel hands the findings to this coroutine.
        val found = Channel<VirusInfo>(Channel.UNLIMITED)
        val observer = object : SimpleVirusObserver() {
            override fun onVirusesFound(current: Int, total: Int, result: Array<out VirusInfo>) {
                result.forEach { found.trySend(it) }
            }

            override fun onScanResult(result: Int, infos: Array<out VirusInfo>?) {
                found.close()
            }

            override fun onError(result: Int) {
                found.close(RemoteException("scan failed: $result"))
            }
        }
        val unofficial = ArrayList<AppItemInfo>()
        val malicious = ArrayList<AppItemInfo>()
        val potential = ArrayList<AppItemInfo>()
        server.scanFiles(paths.toTypedArray(), observer, false)
        for (info in found) {
            val status = VirusLevelMapper.toAppStatus(info.virusLevel)
            if (status == AppStatus.SAFE) continue
            val pkg = if (AppListUtils.isInstalled(context, info.packageName)) {
                loadInstalledPackage(pm, info.packageName)
            } else {
                parseArchivePackage(pm, File(info.path))
            }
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
}
