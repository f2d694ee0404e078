/*
 * Logs the controller's deferred and completes it with Unit, which releases anything awaiting it;
 * nothing happens when the deferred is null.
 */
package com.xiaomi.game.predownload.workmanager

import logging.Logger
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService.DownloadController

internal class CompleteDeferredCoroutine(
    private val controller: DownloadController
) {

    suspend operator fun invoke() {
        Logger.i(controller.tag, "handleInGameDownloadTask:  deferred?.complete(Unit) ${controller.deferred}")
        controller.deferred?.complete(Unit)
    }
}
