/*
 * Handles a stop-download timeout: it sets the controller status to 6001, waits on the service's
 * awaitStopDownload, and only after that logs the timeout.
 */
package com.xiaomi.game.predownload.workmanager

import logging.Logger
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService.DownloadController

internal class StopDownloadTimeoutCoroutine(
    private val controller: DownloadController,
    private val service: PreDownloadJobService
) {

    suspend operator fun invoke() {
        controller.updateStatus(6001)

        // 通知下载停止
        service.awaitStopDownload()

        Logger.w(controller.tag, "stopDownload: timeout")
    }
}
