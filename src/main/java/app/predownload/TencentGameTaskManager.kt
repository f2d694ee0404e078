/*
 * Collects replaced tasks in an in-memory list. The object-wide lock of @Synchronized serialises
 * additions, and the same task may be added more than once.
 */
package app.predownload

import app.download.model.PreDownloadTask

/**
 * Holds the Tencent games' tasks that a new task of another group replaced while the group
 * control is on: they are parked here instead of being deleted with their resources.
 */
object TencentGameTaskManager {
    private val tempDeleteTencentGameTasks = mutableListOf<PreDownloadTask>()

    @Synchronized
    fun saveTempDeleteTencentGameTask(task: PreDownloadTask) {
        tempDeleteTencentGameTasks.add(task)
    }
}
