/*
 * Ends the pre-download job on any true (screen on) emission, reporting error 200012, stopping the
 * service with code 6004 and cancelling the given scope; false values do nothing.
 */
package com.xiaomi.game.predownload.workmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import app.onetrack.DownloadReporter

class ScreenStateCollector(private val service: PreDownloadJobService, private val scope: CoroutineScope) :
    FlowCollector<Boolean> {
    private suspend fun checkScreenState(isOn: Boolean) {
        if (isOn) {
            Logger.w(
                "PreDownloadWorkService",
                "screen on, stop job"
            )
            Logger.e(
                "Download",
                "Screen on monitor fail"
            )
            DownloadReporter.instance
                .trackDownloadError(200012)
            service.stopWithCode(6004)
            // Runs after stopWithCode, so the service receives code 6004 before the scope is
            // cancelled.
            scope.cancel()
        }
    }

    override suspend fun emit(value: Boolean) {
        checkScreenState(value)
    }
}
