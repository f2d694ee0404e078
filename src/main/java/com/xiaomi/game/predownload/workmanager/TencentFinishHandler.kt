/*
 * Handles a completed TGPA download for the controller's current task: detaches the TGPA listener,
 * reports success, marks the task done (status 3) in the repository and broadcasts a completion
 * intent guarded by a permission. invoke then completes the controller's deferred, so anything
 * waiting resumes only after the broadcast has been sent.
 */
package com.xiaomi.game.predownload.workmanager

import android.content.Intent
import com.xiaomi.game.predownload.downloader.tgpadownloader.TGPADownloaderImp
import event.DownloadEvent
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import org.json.JSONObject
import app.onetrack.DownloadReporter

/**
 * 腾讯下载完成终态处理器
 * 下载完成后更新状态，并发送下载完成广播
 */
class TencentFinishHandler(
    private val owner: PreDownloadJobService.DownloadController,
    private val event: DownloadEvent.Complete,
    private val service: PreDownloadJobService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        handleFinish()
        Logger.d(owner.tag, "handleTencentGameTask:  deferred?.complete(Unit) ${owner.deferred}")
        owner.deferred?.complete(Unit)
    }

    private suspend fun handleFinish() {
        Logger.i(owner.tag, "handleTencentGameTask: finish")
        Logger.e("Download", "handleTencentGameTask: finish, event.extra : ${event.extra}")
        owner.currentTask?.let { task ->
            // 2. 释放 TGPA 侧任务
            TGPADownloaderImp.getInstance().clearDownloadListener(task.taskId)
            // 3. 上报下载成功事件（对接数据埋点）
            DownloadReporter.instance.trackDownloadSuccess(
                task.packageName,
                task.taskId
            )
            // 4. 更新本地任务状态为「下载完成」（3）
            task.status = 3
            owner.repository?.updateTaskStatus(task.taskId, task.status)
            // 5. 解析总大小并发送下载完成广播
            val totalBytes: Long = runCatching {
                // A null or malformed extra makes the JSONObject constructor throw; the error is
                // logged and totalBytes becomes 0. A valid object lacking totalSize also gives 0
                // through optLong.
                JSONObject(event.extra ?: "").optLong("totalSize")
            }.onFailure {
                Logger.e(
                    owner.tag,
                    "handleTencentGameTask: totalBytes parse error",
                    it
                )
            }.getOrDefault(0L)

            Intent().also { intent ->
                intent.action = "com.xiaomi.game.predownload.COMPLETE"
                intent.putExtra("totalSize", totalBytes)
                intent.putExtra("packageName", task.packageName)
                Logger.d(
                    owner.tag,
                    "handleTencentGameTask: send broadcast, totalBytes: $totalBytes, packageName: ${task.packageName}"
                )
                // Only receivers holding the given permission get this intent; it carries the
                // package name and the byte count parsed above.
                service.applicationContext.sendBroadcast(
                    intent,
                    "com.xiaomi.game.permission.predownload"
                )
            }
        }
    }

}
