/*
 * Suspending operations on the stored predownload tasks and games, plus an Engine that opens a
 * store for a context and schedules the job after a delay in milliseconds. SdkEnvironment passes
 * getNextExecuteTime's result to Engine.scheduleJob as that delay, skipping Long.MAX_VALUE.
 */
package app.predownload

import android.content.Context

/**
 * The predownload engine as SdkEnvironment sees it: the task store its requests run on
 * (PreloadRepository) and the job that runs the stored tasks (PreDownloadJobService, whose
 * companion is the [Engine]). The start-up sets the engine on SdkEnvironment.engine.
 */
interface PreloadTaskStore {
    suspend fun dailyRefresh()
    suspend fun refreshData()
    suspend fun hasTask(packageName: String): Boolean
    suspend fun isGameNotShow(pkg: String): Boolean
    suspend fun getAllGames(): List<*>
    suspend fun setGameNotShow(pkg: String, notShow: Boolean)
    suspend fun updateGameSwitch(pkg: String, checked: Boolean)
    suspend fun getNextExecuteTime(): Long

    interface Engine {
        fun open(context: Context): PreloadTaskStore
        fun scheduleJob(context: Context, delayMillis: Long)
    }
}
