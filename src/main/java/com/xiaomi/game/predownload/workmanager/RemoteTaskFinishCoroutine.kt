/*
 * Handles a finished remote download. When the controller holds a current task, it logs the
 * completion extra, detaches the remote listener, reports success and marks the task status 3,
 * storing it if a repository exists. It then sums the sizes of the game's task entries and
 * broadcasts a completion intent that only receivers holding the predownload permission can get.
 * The controller's deferred is completed in every case, releasing its waiter.
 */
package com.xiaomi.game.predownload.workmanager

import android.content.Intent
import app.onetrack.DownloadReporter
import event.DownloadEvent
import logging.Logger
import com.xiaomi.game.predownload.downloader.remotedownloader.RemoteDownloaderImp
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService.DownloadController

internal class RemoteTaskFinishCoroutine(
    private val controller: DownloadController,
    private val event: DownloadEvent,
    private val service: PreDownloadJobService
) {
    /**
     * 处理任务完成事件
     */
    suspend operator fun invoke() {
        // ----- 处理 Finish 事件 -----
        val task = controller.currentTask
        // A null current task skips all of this, leaving only the deferred completion below.
        task?.let { currentTask ->
            Logger.d(
                controller.tag,
                "handleInGameDownloadTask: finish, mark as finished, taskId: ${task.taskId}"
            )
            // The cast throws if the event is not a Complete; it runs only when a current task
            // exists.
            Logger.e(
                "Download",
                "handleRemoteGameTask: finish, event.extra : ${(event as DownloadEvent.Complete).extra}"
            )
            // The listener is cleared before reporting and updating status, so no further events
            // for this task id reach it.
            RemoteDownloaderImp.instance.clearListener(currentTask.taskId)

            DownloadReporter.instance.trackDownloadSuccess(currentTask.packageName, currentTask.taskId)
            currentTask.status = 3
            controller.repository?.updateTaskStatus(currentTask.taskId, currentTask.status)
            // Sums size over every entry returned for this task id, e.g. 100 and 250 give 350; a
            // missing repository gives null.
            val totalBytes = controller.repository?.getTasksForGame(currentTask.taskId)?.sumOf { it.size }
            Intent()
                .apply {
                    action = "com.xiaomi.game.predownload.COMPLETE"
                    // A null total is sent as 0L, so receivers always find a Long under totalSize.
                    putExtra("totalSize", totalBytes ?: 0L)
                    putExtra("packageName", task.packageName)
                }.also { intent ->
                    Logger.i(
                        controller.tag,
                        "handleTencentGameTask: send broadcast, totalBytes: $totalBytes, packageName: ${task.packageName}"
                    )
                    // The permission argument limits delivery to receivers that hold it.
                    service.applicationContext.sendBroadcast(
                        intent,
                        "com.xiaomi.game.permission.predownload"
                    )
                }
        }
        Logger.i(
            controller.tag,
            "handleInGameDownloadTask:  deferred?.complete(Unit) ${controller.deferred}"
        )
        // Reached whether or not a current task existed.
        controller.deferred?.complete(Unit)
    }
}
