/*
 * Handles a failed TGPA download event for the controller's current task: it may record a retry
 * time taken from the event, detaches the TGPA listener, marks the task failed (status 4) in the
 * repository and sends a report chosen by the failure code. After that, invoke completes the
 * controller's deferred, so a waiter resumes only once this bookkeeping has finished.
 */
package com.xiaomi.game.predownload.workmanager

import com.xiaomi.game.predownload.downloader.tgpadownloader.TGPADownloaderImp
import event.DownloadEvent
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import app.onetrack.DownloadReporter

/**
 * 腾讯下载失败处理器
 * 处理腾讯游戏下载失败的情况
 */
class TencentFailureHandler(
    private val owner: PreDownloadJobService.DownloadController,
    private val event: DownloadEvent.Fail
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        handleFailure()
        Logger.d(owner.tag, "handleTencentGameTask:  deferred?.complete(Unit) ${owner.deferred}")
        // Reached even when currentTask is null, so a waiting deferred is still released.
        owner.deferred?.complete(Unit)
    }

    /**
     * 处理下载失败事件
     * 解析事件中的失败状态码（code/message），更新本地任务状态为失败（4），并上报对应的埋点事件：
     * 1. 游戏启动错误（code=2008/2009）→ 上报 `EVENT_GAME_LAUNCH_FAIL` 并携带错误码
     * 2. 下载暂停（code=3000/3002）→ 上报 `trackDownloadPause`
     * 3. 下载失败（其他错误码，3001 除外）→ 上报 `trackDownloadFail`
     */
    private suspend fun handleFailure() {
        Logger.i(owner.tag, "handleTencentGameTask: fail")
        val failureKey = event.code
        val failureMessage = event.message
        Logger.e("Download", "handleTencentGameTask: fail, event code: $failureKey, event msg: $failureMessage")

        // With no current task nothing is saved or reported.
        owner.currentTask?.let { task ->
            val requestId = event.requestId
            requestId?.let {
                // The requestId is read as a count of seconds: "30" stores now plus 30000 ms as
                // intervalFromTGPA; a non-numeric, zero or negative value leaves the stored time
                // untouched.
                val intervalTimeSeconds = runCatching { it.toLong() }.getOrDefault(-1L)
                if (intervalTimeSeconds > 0) {
                    task.intervalFromTGPA = System.currentTimeMillis() + intervalTimeSeconds * 1000
                    owner.repository?.updateTaskTime(task.taskId, task.intervalFromTGPA)
                }
            }

            // 2. 释放 TGPA 侧任务
            TGPADownloaderImp.getInstance().clearDownloadListener(task.taskId)
            // 3. 更新本地任务状态，标记为「下载失败」（4）

            task.status = 4
            owner.repository?.updateTaskStatus(task.taskId, task.status)

            when (failureKey) {
                2008, 2009 -> {
                    // 游戏启动失败：上报启动错误埋点，携带自定义错误码
                    DownloadReporter.instance.trackTaskEvent(
                        task,
                        "EVENT_GAME_LAUNCH_FAIL",
                        hashMapOf(
                            Pair("preload_launch_error_code", failureKey)
                        )
                    )
                }

                // code=3001：不上报埋点
                // 暂停（code=3000/3002）：单独上报暂停埋点
                3000, 3002 -> DownloadReporter.instance.trackDownloadPause(
                    task.packageName, failureKey, task.taskId
                )

                // Listed explicitly so 3001 does not fall into the generic failure report below.
                3001 -> {
                }
                // 其他失败：通用失败埋点
                else -> DownloadReporter.instance.trackDownloadFail(
                    task.packageName,
                    failureKey, task.taskId
                )
            }
        }
    }
}
