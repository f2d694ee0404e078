/*
 * Records a download start for the task's package and task id, then starts the remote downloader's
 * download flow with that package and task id.
 */
package com.xiaomi.game.predownload.workmanager

import app.download.model.PreDownloadTask
import app.onetrack.DownloadReporter
import logging.Logger
import com.xiaomi.game.predownload.downloader.remotedownloader.RemoteDownloaderImp

internal class BindGameCoroutine(
    private val task: PreDownloadTask
) {
    suspend operator fun invoke() {
        DownloadReporter.instance.trackStartDownload(task.packageName, task.taskId)
        Logger.e("Download", "bind game success")
        // Only package name and task id are passed; the four nulls leave the other flow arguments
        // unset.
        RemoteDownloaderImp.instance.startDownloadFlow(task.packageName, null, null, null, null, task.taskId)
    }
}
