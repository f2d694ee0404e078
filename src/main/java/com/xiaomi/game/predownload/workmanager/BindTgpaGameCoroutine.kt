/*
 * Records a download start for the task, then starts a download through the TGPA downloader,
 * passing the package name, task id and the supplied JSON object serialized to a string.
 */
package com.xiaomi.game.predownload.workmanager

import app.download.model.PreDownloadTask
import app.onetrack.DownloadReporter
import logging.Logger
import com.xiaomi.game.predownload.downloader.tgpadownloader.TGPADownloaderImp
import org.json.JSONObject

internal class BindTgpaGameCoroutine(
    private val task: PreDownloadTask,
    private val json: JSONObject
) {
    suspend operator fun invoke() {
        DownloadReporter.instance.trackStartDownload(task.packageName, task.taskId)
        Logger.e("Download", "bind game success")
        // The JSON text goes in the fifth argument; the three nulls before it leave those
        // arguments unset.
        TGPADownloaderImp.getInstance().startDownload(
            task.packageName,
            null,
            null,
            null,
            json.toString(),
            task.taskId
        )
    }
}
