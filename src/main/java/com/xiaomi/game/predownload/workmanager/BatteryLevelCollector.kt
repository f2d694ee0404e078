/*
 * Watches a stream of battery levels and halts the pre-download job the first time a level below
 * 40 arrives, logging, reporting error 200014 and stopping the service with code 6006 before
 * cancelling the shared scope.
 */
package com.xiaomi.game.predownload.workmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import app.onetrack.DownloadReporter

class BatteryLevelCollector(private val service: PreDownloadJobService, private val scope: CoroutineScope) :
    FlowCollector<Int> {
    private suspend fun checkBatteryLevel(level: Int) {
        // Strict bound: 39 stops the job, 40 lets it continue.
        if (level < 40) {
            Logger.w(
                "PreDownloadWorkService",
                "battery level < 40% , stop job"
            )
            Logger.e(
                "Download",
                "Battery level < 40% monitor fail"
            )
            DownloadReporter.instance
                .trackDownloadError(200014)
            service.stopWithCode(6006)
            scope.cancel()
            return
        }
    }

    override suspend fun emit(value: Int) {
        checkBatteryLevel(value)
    }
}
