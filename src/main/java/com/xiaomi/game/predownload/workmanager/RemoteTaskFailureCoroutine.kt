/*
 * Handles a failed remote download. It reads the failure code and message, and when the controller
 * holds a current task it detaches that task's remote listener, marks the task status 4, stores
 * that status and reports by code. It ends by completing the controller's deferred, so a waiter is
 * released even when there is no current task.
 */
package com.xiaomi.game.predownload.workmanager

import app.onetrack.DownloadReporter
import event.DownloadEvent
import logging.Logger
import com.xiaomi.game.predownload.downloader.remotedownloader.RemoteDownloaderImp
import com.xiaomi.game.predownload.workmanager.PreDownloadJobService.DownloadController

internal class RemoteTaskFailureCoroutine(

    private val event: DownloadEvent,
private val controller: DownloadController
) {

    /**
     * 处理失败事件
     */
    suspend operator fun invoke() {
        // The cast throws if the event is not a Fail, so callers must only pass failure events.
        val code = (event as DownloadEvent.Fail).code
        val msg = event.message
        Logger.e(
            "Download",
            "handleRemoteTask: fail, event code: $code, event msg: $msg"
        )
        // With no current task, the status update and reporting are skipped, but the deferred
        // below is still completed.
        controller.currentTask?.apply {
            RemoteDownloaderImp.instance.clearListener(taskId)

            // 更新任务状态
            status = 4
            // The status is persisted only when a repository is present; otherwise it changes only
            // on the in-memory task.
            controller.repository?.let{
                it.updateTaskStatus(taskId, status)
            }
            // 4001 is reported as a game launch failure with the code in the extra map, 5001 as a
            // pause, and any other code as a download failure.
            when (code) {
                4001 -> {
                    val extra = hashMapOf<String, Any>(
                        "preload_launch_error_code" to code
                    )
                    DownloadReporter.instance.trackTaskEvent(
                        this,
                        "EVENT_GAME_LAUNCH_FAIL",
                        extra
                    )
                }

                5001 -> {
                    DownloadReporter.instance.trackDownloadPause(
                        packageName,
                        code,
                        taskId
                    )
                }

                else -> {
                    DownloadReporter.instance.trackDownloadFail(
                        packageName,
                        code,
                        taskId
                    )
                }
            }
        }
        Logger.i(
            controller.tag,
            "handleInGameDownloadTask:  deferred?.complete(Unit) ${controller.deferred}"
        )
        // Runs after the task block, whether or not a current task existed.
        controller.deferred?.complete(Unit)
    }
}
