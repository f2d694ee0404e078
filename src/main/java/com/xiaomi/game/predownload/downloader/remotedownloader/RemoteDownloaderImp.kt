/*
 * Binds to a background pre-download service inside another game package and feeds it a task's
 * resources one at a time as JSON configs. The remote's callbacks are turned into DownloadEvents
 * for a single listener. The expected order is setListener, then prepareDownload to bind, then
 * startDownloadFlow to queue the resources and send the first. After that, onEvent moves through
 * the queue until the work completes or fails, or until stopDownload ends it. The bound service,
 * current task and resource, queue, listener and two jobs are shared state, and unbinding clears
 * all of them.
 */
package com.xiaomi.game.predownload.downloader.remotedownloader

import android.net.Uri
import binder.BgPreDownloadManager
import listener.DownloadListener
import app.service.ComponentHelper
import app.predownload.PreloadRepository
import app.predownload.SdkEnvironment
import event.DownloadEvent
import logging.Logger
import app.download.model.PreDownloadItem
import app.download.model.PreDownloadTask
import app.onetrack.DownloadReporter
import com.xiaomi.ecosys.gameservice.ability.predownload.IBgPreDownloadServer
import com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownloadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Serves both as the Binder stub handed to the remote server's startDownload and pauseDownload
 * calls and as the connection callback given to BgPreDownloadManager.bind; the private constructor
 * leaves the companion's instance as the only one.
 */
class RemoteDownloaderImp private constructor() : IPreDownloadCallback.Stub(), BgPreDownloadManager.Callback {

    companion object {
        /**
         * SYNCHRONIZED makes the first access from any thread create exactly one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDownloaderImp() }
        val instance: RemoteDownloaderImp
            get() = instanceLazy.value

        /**
         * 60 * 1000 = 60000 ms, so the remote gets one minute to send any event after the first
         * resource is started.
         */
        private const val TIMEOUT = (60 * 1000).toLong()
    }

    /**
     * Set only by a bind in prepareDownload; startDownloadFlow, stopDownload and
     * startDownloadNextResource do nothing while it is null.
     */
    private var service: IBgPreDownloadServer? = null
    private val lock = Any()
    /**
     * Holds resources still waiting to be sent, while resource is the one in flight, taken from
     * the head with poll.
     */
    private var resourceQueue = ConcurrentLinkedQueue<PreDownloadItem>()
    private var task: PreDownloadTask? = null
    private var resource: PreDownloadItem? = null
    private var listener: DownloadListener? = null
    /**
     * Any onEvent call cancels this job, so it fires only if the remote stays silent for the whole
     * TIMEOUT.
     */
    private var timeoutJob: Job? = null
    /**
     * Set by onPause and cancelled by onStart, so a pause followed quickly by a restart is never
     * reported.
     */
    private var pauseJob: Job? = null

    /**
     * Returns true only when service is non-null at the end; every failure path emits a Fail event
     * to the current listener first.
     */
    suspend fun prepareDownload(packageName: String?, taskId: Long): Boolean =
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                val env = SdkEnvironment.instance

                // Nothing is bound in this case, and the caller gets 4001 plus a tracking error.
                if (packageName == null || !env.isInitialized) {
                    Logger.d("Download", "prepareDownloadFail, packageName is null or init fail")
                    Logger.w(
                        "RemoteDownloaderImp",
                        "prepareDownloadFail, init fail"
                    )
                    listener?.onDownloadEvent(
                        DownloadEvent.Fail(
                            4001,
                            "prepareDownloadFail init fail"
                        )
                    )
                    DownloadReporter.instance.trackDownloadError(50004)
                    return@synchronized false
                }

                // unbindRemote takes the same lock again, which Kotlin's JVM monitors allow. It
                // also resets listener, task, resource and the queue before the new bind.
                if (service != null) {
                    unbindRemote()
                }
                Logger.d(
                    "Download",
                    "startRemoteService, packageName:$packageName, taskId:$taskId"
                )
                DownloadReporter.instance.trackStartGameLaunch(packageName, taskId)


                // Without an application context no lookup or bind is attempted here.
                val context = env.appContext
                if (context != null) {
                    // Looks up the target package's service for this action string. If that
                    // service is already running, the request is refused with 4006 rather than
                    // binding to the live instance.
                    val alreadyComponent = ComponentHelper.findServiceComponent(
                        context,
                        packageName,
                        "com.xiaomi.ecosys.gameservice.ability.predownload.game"
                    )
                    Logger.i("RemoteDownloaderImp", "startRemoteService: componentName:$alreadyComponent")
                    Logger.d(
                        "Download",
                        "startRemoteService: componentName:$alreadyComponent"
                    )
                    if (alreadyComponent != null && ComponentHelper.isServiceAlive(
                            context,
                            alreadyComponent
                        )
                    ) {
                        Logger.w(
                            "RemoteDownloaderImp",
                            "packageName:$packageName is running"
                        )
                        Logger.d("Download", "packageName:$packageName is running")
                        listener?.onDownloadEvent(
                            DownloadEvent.Fail(
                                4006,
                                "SDK_ERROR_CODE_ALREADY_LIVE_FAIL"
                            )
                        )
                        return@synchronized false
                    }

                    // Passing this object as the callback routes connection timeouts, connection
                    // failures and server death back into onConnectTimeout, onConnectFailed and
                    // onServerDied.
                    this@RemoteDownloaderImp.service =
                        BgPreDownloadManager.instance.bind(context, packageName, this@RemoteDownloaderImp)
                }

                // Prepared(0) is sent only on a successful bind; a null result is reported as 4001
                // with tracking error 50005.
                if (service != null) {
                    DownloadReporter.instance.trackGameLaunchSuccess(packageName, taskId)
                    listener?.onDownloadEvent(DownloadEvent.Prepared(0))
                } else {
                    Logger.w(
                        "RemoteDownloaderImp",
                        "prepareDownloadFail, bgPreDownloadServer is null"
                    )
                    Logger.d(
                        "Download",
                        "prepareDownloadFail, bgPreDownloadServer is null"
                    )
                    listener?.onDownloadEvent(
                        DownloadEvent.Fail(
                            4001,
                            "prepareDownloadFail bgPreDownloadServer is null"
                        )
                    )
                    DownloadReporter.instance.trackDownloadError(50005)
                }
                return@synchronized service != null
            }
        }

    /**
     * Only one listener is held at a time, and each call replaces the previous one whatever taskId
     * is passed.
     */
    fun setListener(taskId: Long?, listener: DownloadListener) {
        this.listener = listener
    }

    /**
     * Returns null when the SDK is not initialized or no service is bound, otherwise -1L, even
     * when nothing was queued.
     */
    suspend fun startDownloadFlow(
        packageName: String?,
        uri: Uri?,
        destinationUri: Uri?,
        startPoint: Long?,
        config: String?,
        taskId: Long,
    ): Long? {
        val env: SdkEnvironment = SdkEnvironment.instance
        if (!env.isInitialized) {
            return null
        }

        if (service == null) {
            return null
        }

        // A null taskManager gives a null task and an empty list. A non-null taskManager of
        // another type makes the as-cast throw ClassCastException.
        val repository = env.taskManager as PreloadRepository?
        task = repository?.getTaskById(taskId)

        val taskList = (env.taskManager as PreloadRepository?)?.getTasksForGame(taskId) ?: emptyList()
        // Skips items with status 3, the value onEvent writes when a resource completes, so
        // finished resources are not sent again; e.g. 4 items with one at status 3 queue 3.
        val filteredTasks = taskList.filter { it.status != 3 }
        // Appends to the queue rather than replacing it, so items left from an earlier flow stay
        // unless an unbind cleared them.
        resourceQueue.addAll(filteredTasks)

        // With an empty queue nothing is started and no timeout is armed.
        resource = resourceQueue.poll()
        if (resource != null) {
            startDownloadNextResource(task, resource)
            // The timeout is armed only here, after the first resource; resources started later
            // from onComplete do not re-arm it.
            timeoutJob = CoroutineScope(Dispatchers.IO).launch {
                delay(TIMEOUT)
                listener?.onDownloadEvent(
                    DownloadEvent.Fail(
                        4007,
                        "SDK_ERROR_CODE_LONG_TIME_NO_ANSWER_FAIL"
                    )
                )
                Logger.d("Download", "remote LONG_TIME_NO_ANSWER_FAIL")
                // The Fail event goes out before unbindRemote, because unbinding clears the
                // listener.
                unbindRemote()
            }
        }

        return -1L
    }

    /**
     * Asks the remote to pause the in-flight resource, then always unbinds with a reset, whether
     * or not the pause call succeeded.
     */
    fun stopDownload(downloadId: Long?, taskId: Long?) {
        if (!SdkEnvironment.instance.isInitialized) {
            return
        }
        val server = service ?: return
        runCatching {
            Logger.i("RemoteDownloaderImp", "call Remote pauseDownload")
            Logger.d("Download", "call remote pauseDownload")
            // Built from the current task and resource, so fields are missing if nothing is in
            // flight.
            server.pauseDownload(buildConfigJson(task, resource), this)
        }.onFailure { throwable ->
            Logger.e("RemoteDownloaderImp", "stopDownloadFail", throwable)
            Logger.d("Download", "remote stopDownloadFail")
        }
        Logger.i(
            "RemoteDownloaderImp",
            "stopDownload: downloadId:$downloadId, taskId:$taskId"
        )
        unbindRemoteAndReset()
    }

    fun clearListener(taskId: Long?) {
        this.listener = null
    }

    /**
     * Sends one resource's config to the remote; progress and results arrive later through
     * onEvent.
     */
    private fun startDownloadNextResource(task: PreDownloadTask?, resource: PreDownloadItem?) {
        val config: String = buildConfigJson(task, resource)
        // the token is left out of the logged config
        val loggedConfig = JSONObject(config).apply { remove("token") }.toString()
        Logger.i(
            "RemoteDownloaderImp",
            "startDownloadNextResource: config:$loggedConfig"
        )
        Logger.d("Download", "startDownloadNextResource: config:$loggedConfig")

        // Logging runs even with no bound service; only the remote call is skipped.
        val server = service ?: return
        runCatching {
            // A failing remote call is only logged, so the listener gets no event from this path.
            server.startDownload(config, this)
        }.onFailure { throwable ->
            Logger.e("RemoteDownloaderImp", "startDownloadNextResource", throwable)
        }
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so a null task or resource
     * leaves its fields out of the JSON instead of writing null; downloadType is always 0.
     */
    private fun buildConfigJson(task: PreDownloadTask?, resource: PreDownloadItem?): String =
        JSONObject().apply {
            put("taskId", task?.taskId)
            put("packageVersion", task?.pkgVersion)
            put("downloadUrl", resource?.url)
            put("index", resource?.index)
            put("fileName", resource?.fileName)
            put("md5", resource?.md5)
            put("size", resource?.size)
            put("token", task?.token)
            put("isTest", task?.isTest)
            put("downloadType", 0)
        }.toString()

    /**
     * Clears all per-flow state, listener included, under the lock shared with prepareDownload.
     * Callers that report an event must send it before calling this.
     */
    fun unbindRemote() {
        synchronized(lock) {
            timeoutJob?.cancel()
            timeoutJob = null
            task = null
            resource = null
            listener = null
            resourceQueue.clear()
            if (service != null) {
                val env = SdkEnvironment.instance
                // With no application context the method returns here, after clearing the flow
                // state but before dropping service, so the binding stays in place.
                if (env.appContext == null) {
                    return
                }
                Logger.i("RemoteDownloaderImp", "unbindService")
                // Repeats the outer check under the same lock before nulling service and asking
                // the manager to unbind.
                if (this.service != null) {
                    this.service = null
                    BgPreDownloadManager.instance.unbind()
                }
            }
        }
    }

    /**
     * Does the same as unbindRemote except that it calls unbindAndReset on the manager;
     * stopDownload uses this variant.
     */
    fun unbindRemoteAndReset() {
        synchronized(lock) {
            timeoutJob?.cancel()
            timeoutJob = null
            task = null
            resource = null
            listener = null
            resourceQueue.clear()
            if (service != null) {
                val env = SdkEnvironment.instance
                if (env.appContext == null) {
                    return
                }
                Logger.i("RemoteDownloaderImp", "unbindService")
                if (this.service != null) {
                    this.service = null
                    BgPreDownloadManager.instance.unbindAndReset()
                }
            }
        }
    }

    /**
     * Reports 4008 and tracking error 50003, but unlike the connect callbacks it does not unbind,
     * so service keeps its value.
     */
    override fun onServerDied() {
        listener?.onDownloadEvent(
            DownloadEvent.Fail(
                4008,
                "SDK_ERROR_CODE_SERVER_DIED_FAIL"
            )
        )
        DownloadReporter.instance.trackDownloadError(50003)
    }

    override fun onResourceReady(resourceInfo: String?, fileUri: Uri?) {
    }

    /**
     * Every event, even onDownloading, cancels the no-answer timeout before dispatch.
     */
    override fun onEvent(eventName: String?, value: String?) {
        Logger.v("RemoteDownloaderImp", "onEvent: eventName:$eventName, value:$value")
        timeoutJob?.cancel()
        timeoutJob = null
        when (eventName) {
            "onComplete" -> {
                // The work runs in a new IO coroutine. task and resource are read when it runs, so
                // an unbind in between makes it return without doing anything.
                CoroutineScope(Dispatchers.IO).launch {
                    Logger.i(
                        "RemoteDownloaderImp",
                        "curResource:$resource, curTask:$task"
                    )
                    val curResource = resource ?: return@launch
                    val curTask = task ?: return@launch
                    Logger.i("RemoteDownloaderImp", "Remote complete")
                    (SdkEnvironment.instance.taskManager as PreloadRepository?)?.updateTaskInfo(
                        3,
                        curTask.taskId,
                        curResource.md5,
                        curResource.fileName
                    )

                    // 当前已下载资源已经结束，处理下一个
                    resource = resourceQueue.poll()
                    // The next resource is sent with the same task; the queue is drained one
                    // resource per onComplete.
                    if (resource != null) {
                        Logger.i(
                            "RemoteDownloaderImp",
                            "Remote complete, handle next resource"
                        )
                        Logger.d(
                            "Download",
                            "Remote complete, handle next resource"
                        )
                        // 处理下一个
                        startDownloadNextResource(task, resource)
                    } else {
                        // 没有下一个，完成
                        Logger.i(
                            "RemoteDownloaderImp",
                            "Remote complete, no resource to download"
                        )
                        Logger.d(
                            "Download",
                            "Remote complete, no resource to download"
                        )
                        // Complete is sent before unbindRemote, because unbinding nulls the
                        // listener.
                        listener?.onDownloadEvent(DownloadEvent.Complete())
                        unbindRemote()
                    }
                }
            }

            "onDownloading" -> {
                Logger.i("RemoteDownloaderImp", "Remote downloading")
                Logger.d("Download", "Remote downloading")
            }

            "onDownloadFail" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    // Marks the current resource with status 4, sends 4005, and then unbinds.
                    resource ?: return@launch
                    task ?: return@launch
                    Logger.i("RemoteDownloaderImp", "Remote fail")
                    Logger.d("Download", "Remote download fail")
                    (SdkEnvironment.instance.taskManager as PreloadRepository?)?.updateTaskInfo(
                        4,
                        task!!.taskId,
                        resource!!.md5,
                        resource!!.fileName
                    )
                    listener?.onDownloadEvent(
                        DownloadEvent.Fail(
                            4005,
                            "SDK_ERROR_CODE_INNER_DOWNLOAD_FAIL_ERROR"
                        )
                    )
                    unbindRemote()
                }
            }

            "onFail" -> {
                // Follows the same steps as onDownloadFail except that the error sent is 4004.
                CoroutineScope(Dispatchers.IO).launch {
                    resource ?: return@launch
                    task ?: return@launch
                    Logger.i("RemoteDownloaderImp", "Remote fail")
                    (SdkEnvironment.instance.taskManager as PreloadRepository?)?.updateTaskInfo(
                        4,
                        task!!.taskId,
                        resource!!.md5,
                        resource!!.fileName
                    )
                    listener?.onDownloadEvent(
                        DownloadEvent.Fail(
                            4004,
                            "SDK_ERROR_CODE_INNER_FAIL_ERROR"
                        )
                    )
                    Logger.d("Download", "SDK_ERROR_CODE_INNER_FAIL_ERROR")
                    unbindRemote()
                }
            }

            "onPause" -> {
                Logger.i("RemoteDownloaderImp", "Remote pause")
                // Waits 300 ms before reporting 5001 and unbinding, so an onStart arriving within
                // that window cancels the report.
                pauseJob = CoroutineScope(Dispatchers.IO).launch {
                    delay(300L)
                    listener?.onDownloadEvent(
                        DownloadEvent.Fail(
                            5001,
                            "SDK_PAUSE_CODE_INNER_PAUSE"
                        )
                    )
                    Logger.d("Download", "SDK_PAUSE_CODE_INNER_PAUSE")
                    unbindRemote()
                }

            }

            "onStart" -> {
                Logger.i("RemoteDownloaderImp", "Remote start")
                Logger.d("Download", "remote start")
                // Cancels the pending pause report from onPause, if it has not fired yet.
                pauseJob?.cancel()
            }

            else -> {
                Logger.i("RemoteDownloaderImp", "Remote event: $eventName")
                Logger.d("Download", "Remote event: $eventName")
            }
        }
    }

    /**
     * Reports 4002 and tracking error 50001, then unbinds.
     */
    override fun onConnectTimeout() {
        listener?.onDownloadEvent(
            DownloadEvent.Fail(
                4002,
                "SDK_ERROR_CODE_CONNECT_TIMEOUT"
            )
        )
        DownloadReporter.instance.trackDownloadError(50001)
        unbindRemote()
    }

    /**
     * Reports 4001 and tracking error 50002, then unbinds.
     */
    override fun onConnectFailed() {
        listener?.onDownloadEvent(
            DownloadEvent.Fail(
                4001,
                "SDK_ERROR_CODE_CONNECT_FAIL onConnectFailed"
            )
        )
        DownloadReporter.instance.trackDownloadError(50002)
        unbindRemote()
    }
}
