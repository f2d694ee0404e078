/*
 * Checks each network state pushed into this collector and ends the pre-download job when the
 * network is metered or disconnected. Each failure logs, reports an error code, stops the service
 * with its own stop code, then cancels the scope the collector was given.
 */
package com.xiaomi.game.predownload.workmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import monitor.NetworkState
import app.onetrack.DownloadReporter

class NetworkStateCollector(
    private val service: PreDownloadJobService,
    private val scope: CoroutineScope
) : FlowCollector<NetworkState> {
    private suspend fun checkNetworkState(state: NetworkState) {
        // 检查网络是否免费（非计费网络）
        if (!state.isFree) {
            // The free check comes before connectivity, so a state that is both metered and
            // disconnected reports 200011 and stops with 6002, never 6003.
            Logger.w(
                "PreDownloadWorkService",
                "network not free , stop job"
            )
            Logger.e(
                "Download",
                "Network free monitor fail"
            )
            DownloadReporter.instance.trackDownloadError(200011)
            service.stopWithCode(6002)
            scope.cancel()
            return
        }
        if (!state.isConnected) {
            Logger.w(
                "PreDownloadWorkService",
                "network not connected, stop job"
            )
            Logger.e(
                "Download",
                "Network connected monitor fail"
            )
            DownloadReporter.instance.trackDownloadError(200013)
            service.stopWithCode(6003)
            scope.cancel()
            return
        }
    }

    override suspend fun emit(value: NetworkState) {
        checkNetworkState(value)
    }
}
