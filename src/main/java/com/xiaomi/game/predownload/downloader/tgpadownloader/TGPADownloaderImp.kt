/*
 * Singleton bridge between the SDK's single DownloadListener and a TGPA background pre-download
 * service that TgpaServiceConnector binds. It also receives that connector's connection callbacks
 * and the service's event callbacks. prepareDownload binds under the lock and stores the server,
 * startDownload sends the config and starts a 60-second watchdog, and each event arriving through
 * n cancels the watchdog and becomes a Progress, Fail or Complete DownloadEvent. Pause, fail,
 * unbind and complete events, connection failures and the watchdog all end in unbindService, while
 * stopDownload ends in unbindServiceAndStop. The listener should be set before prepareDownload,
 * and prepareDownload must succeed before startDownload, which returns null while no server is
 * bound.
 */
package com.xiaomi.game.predownload.downloader.tgpadownloader

import android.net.Uri
import com.ihoc.tgpa.bgdownload.IBgPreDownloadServer
import com.ihoc.tgpa.bgdownload.IPreDownloadCallback
import app.predownload.SdkEnvironment
import event.DownloadEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import listener.DownloadListener
import logging.Logger
import app.predownload4.BgPreDownloadInfoParser
import org.json.JSONObject
import app.onetrack.DownloadReporter
import tgpa.TgpaServiceConnector
import app.service.ComponentHelper

/**
 * 本质是tgpa aidl 的回调，这里需要超时处理
 */
class TGPADownloaderImp private constructor() : IPreDownloadCallback.Stub(),
    TgpaServiceConnector.ConnectionCallback {
    /**
     * Watchdog started by startDownload; every event through n and every stopDownload cancels it
     * and sets it back to null.
     */
    private var job: Job? = null

    companion object {

        /**
         * Synchronized lazy holder, so concurrent first calls to getInstance still build exactly
         * one instance behind the private constructor.
         */
        private val instance: Lazy<TGPADownloaderImp> = kotlin.lazy(kotlin.LazyThreadSafetyMode.SYNCHRONIZED) { TGPADownloaderImp() }



        fun getInstance(): TGPADownloaderImp {
            return instance.value
        }
    }

    /**
     * Guards server in prepareDownload and the two unbind methods; n, startDownload and
     * stopDownload read server without taking it.
     */
    private val lock = Any()

    /**
     * Null means no bound service: prepareDownload sets it from the connector's bind, and both
     * unbind methods clear it.
     */
    private var server: IBgPreDownloadServer? = null
    /**
     * Only the onStart event writes this, and onComplete reports it, so a completion with no
     * earlier onStart reports 0 or the value left by a previous run.
     */
    private var totalSize: Long = 0
    /**
     * Single slot: the taskId arguments of the setter and clearer are not used, so a new listener
     * replaces the old one.
     */
    private var listener: DownloadListener? = null


    /**
     * Reports the failure and tracks it, but unlike the other two connection callbacks it leaves
     * server set until some later unbind.
     */
    override fun onServerDied() {
        listener?.onDownloadEvent(DownloadEvent.Fail(2010,
            "TGPA_ERROR_CODE_SERVER_DIED_FAIL"))
        DownloadReporter.instance.let {
            it.trackDownloadError(40003)
        }
        Logger.record("Download", "TGPA_ERROR_CODE_SERVER_DIED_FAIL")
    }

    /**
     * unbindService returns at once when server is null, so a failure before bind returned a
     * server only reports the error.
     */
    override fun onConnectFailed() {
        listener?.onDownloadEvent(DownloadEvent.Fail(2008,
            "TGPA_ERROR_CODE_CONNECT_FAIL onConnectFailed"))
        DownloadReporter.instance.let {
            it.trackDownloadError(40002)
        }
        unbindService()
    }

    override fun onConnectTimeout() {
        listener?.onDownloadEvent(DownloadEvent.Fail(2007,
            "TGPA_ERROR_CODE_CONNECT_TIMEOUT"))

        DownloadReporter.instance.let {
            it.trackDownloadError(40001)
        }

        unbindService()
    }

    /**
     * Dispatches service events by key. Any event, including an unknown key, first cancels the
     * watchdog, so one answer within 60 seconds is enough. The watchdog is not restarted
     * afterwards, so later silence goes untimed. Unknown keys are only logged.
     */
    override fun n(key: String?, data: String?) {
        Logger.info("TGPADownloaderImp",
            "onEvent: key:" + key + ", data:" + data)

        job?.cancel()
        job = null

        when (key) {
            "onStart" -> {
                val fileInfoParser =
                    BgPreDownloadInfoParser.parse(data)
                var downloadedSize = 0.0
                fileInfoParser.fileList?.let {
                    for (fileInfo in it) {
                        val downloadedSizeSingleTask =
                            (fileInfo.progress.toDouble() / 100.0) * fileInfo.fileSize
                        downloadedSize += downloadedSizeSingleTask
                    }
                }
                totalSize = fileInfoParser.totalSize
                // Progress is the sum of each file's percent times its size, over totalSize: files
                // (50%, 200) and (100%, 100) give 200, and with totalSize 400 that is 50. A
                // totalSize of 0 gives Infinity, clamped to 100, or NaN for 0/0, which toInt turns
                // into 0.
                var progress = downloadedSize * 100.0 / totalSize
                if (progress > 100.0) {
                    progress = 100.0
                }
                listener?.onDownloadEvent(DownloadEvent.Progress("TGPA_DOWNLOADER_PROGRESS",
                    progress.toInt()))

                Logger.debug("TGPADownloaderImp",
                    "TGPA start: download progress:" + progress)
                Logger.record("Download",
                    "TGPA start: download fileInfo:" + data)
            }

            "onPause" -> {
                // Defaults stand when data is null, is not JSON, or holds a state other than 1 or
                // 2; a missing state reads as 0 through optInt.
                var errorCode = 3000
                var msg = "TGPA_DOWNLOADER_PAUSED_UNKNOWN"
                var state = 0

                data?.let {
                    val fail = it
                    kotlin.runCatching {
                        JSONObject(fail)
                    }.onFailure {
                        Logger.exception("TGPADownloaderImp",
                            "onEvent pause parse json fail", it)
                    }.getOrNull()
                }?.optInt("state").also {
                    it?.let {
                        state = it
                        when (it) {
                            1 -> {
                                msg = "TGPA_DOWNLOADER_PAUSED_BY_CLIENT"
                                errorCode = 3001
                            }

                            2 -> {
                                msg = "TGPA_DOWNLOADER_PAUSED_BY_SERVER"
                                errorCode = 3002
                            }
                        }
                    }
                }

                listener?.onDownloadEvent(DownloadEvent.Fail(errorCode, msg))
                Logger.debug("TGPADownloaderImp",
                    "TGPA pause: state: $state, msg: $msg")

                Logger.record("Download",
                    "TGPA pause: state: $state, msg: $msg")

                // A pause is treated as final: the listener gets a Fail and the service is
                // unbound.
                unbindService()
            }

            "onFail" -> {
                val jsonObject = data?.let {
                    val fail = it
                    runCatching {
                        JSONObject(fail)
                    }.onFailure {
                        Logger.exception("TGPADownloaderImp",
                            "onEvent fail parse json fail", it)
                    }.getOrNull()
                }

                // optString returns an empty string for a missing key, which lands in the else
                // branch with 2000; a numeric value such as 3 is read as "3".
                val errorCodeStr: String? = jsonObject?.optString("errorCode")
                // Stays null when data is null or unparseable, and becomes -1 when the JSON has no
                // delaySeconds key.
                var delaySeconds: Int? = null
                jsonObject?.let {
                    delaySeconds = it.optInt("delaySeconds", -1)
                }
                val twin = when (errorCodeStr) {
                    "1" -> Pair(2001,
                        "TGPA_ERROR_CODE_PARAM_ERROR")

                    "2" -> Pair(2002,
                        "TGPA_ERROR_CODE_NO_SPACE")

                    "3" -> Pair(2003,
                        "TGPA_ERROR_CODE_CDN_BUSY")

                    "4" -> Pair(2004,
                        "TGPA_ERROR_CODE_NO_WIFI")

                    "5" -> Pair(2005,
                        "TGPA_ERROR_CODE_CLOUD_BLOCK")

                    "6" -> Pair(2006,
                        "TGPA_ERROR_CODE_DOWNLOAD_FAIL")

                    else -> Pair(2000,
                        "TGPA_ERROR_CODE_UNKNOWN")
                }
                // The third argument is the text form of delaySeconds, so it is "null" or "-1" in
                // the cases above; {"errorCode":"3","delaySeconds":30} yields Fail(2003,
                // "TGPA_ERROR_CODE_CDN_BUSY", "30").
                listener?.onDownloadEvent(
                    DownloadEvent.Fail(
                        twin.first, twin.second,
                        delaySeconds.toString()
                    )
                )

                Logger.debug("TGPADownloaderImp",
                    "TGPA fail: errorCode: " + twin.first + ", msg: " + twin.second + ", delaySeconds: " + delaySeconds)

                Logger.record("Download",
                    "TGPA fail: errorCode: " + twin.first + ", msg: " + twin.second + ", delaySeconds: " + delaySeconds)
                unbindService()
            }

            "onFileInfo" -> {
                // Same progress calculation as onStart, but the parsed totalSize is not stored, so
                // onComplete still reports the onStart value.
                val fileInfoParser = BgPreDownloadInfoParser.parse(data)

                var downloadedSize = 0.0
                fileInfoParser.fileList?.let {
                    for (fileInfo in it) {
                        val downloadedSizeSingleTask =
                            (fileInfo.progress.toDouble() / 100.0) * fileInfo.fileSize
                        downloadedSize += downloadedSizeSingleTask
                    }
                }
                var progress = downloadedSize * 100.0 / fileInfoParser.totalSize
                if (progress > 100.0) {
                    progress = 100.0
                }
                listener?.onDownloadEvent(DownloadEvent.Progress("TGPA_DOWNLOADER_PROGRESS",
                    progress.toInt()))

                Logger.debug("TGPADownloaderImp",
                    "TGPA onFileInfo: value: " + data + ", download progress:" + progress)

                Logger.record("Download",
                    "TGPA onFileInfo: value: " + data + ", download progress:" + progress)
            }

            "onUnBind" -> {
                listener?.onDownloadEvent(DownloadEvent.Fail(2012,
                    "TGPA_ERROR_CODE_INNER_UNBIND_ERROR"))

                DownloadReporter.instance.let {
                    it.trackDownloadError(40006)
                }
                Logger.record("Download",
                    "TGPA onUnbind")
                unbindService()
            }

            "filesInfo" -> {
                // Handled exactly like onFileInfo, down to the same log text, so the logs do not
                // tell the two keys apart.
                val fileInfoParser = BgPreDownloadInfoParser.parse(data)
                var downloadedSize = 0.0
                fileInfoParser.fileList?.let {
                    for (fileInfo in it) {
                        val downloadedSizeSingleTask =
                            (fileInfo.progress.toDouble() / 100.0) * fileInfo.fileSize
                        downloadedSize += downloadedSizeSingleTask
                    }
                }
                var progress = downloadedSize * 100.0 / fileInfoParser.totalSize
                if (progress > 100.0) {
                    progress = 100.0
                }
                listener?.onDownloadEvent(DownloadEvent.Progress("TGPA_DOWNLOADER_PROGRESS",
                    progress.toInt()))

                Logger.debug("TGPADownloaderImp",
                    "TGPA onFileInfo: value: " + data + ", download progress:" + progress)

                Logger.record("Download",
                    "TGPA onFileInfo: value: " + data + ", download progress:" + progress)
            }

            "onComplete" -> {
                // Completion message is a JSON object holding only totalSize, for example
                // {"totalSize":400}.
                val jsonObject = JSONObject()
                jsonObject.put("totalSize", totalSize)
                val msg = jsonObject.toString()
                listener?.onDownloadEvent(DownloadEvent.Complete(msg))

                Logger.debug("TGPADownloaderImp",
                    "TGPA complete, totalSize:" + totalSize)

                Logger.record("Download",
                    "TGPA complete, totalSize:" + totalSize)
                unbindService()
            }
        }
    }


    /**
     * Runs on the IO dispatcher with the whole body under the lock. It returns true only when bind
     * produced a server and the X6 call on it did not throw.
     */
    suspend fun prepareDownload(packageName: String?, taskId: Long): Boolean = withContext(Dispatchers.IO) {
        synchronized(lock) {
        if (packageName == null || !SdkEnvironment.getInstance().isInitialized()) {
            Logger.record("Download", "prepareDownloadFail, packageName is null or init fail")
            Logger.error("TGPADownloaderImp", "prepareDownloadFail, init fail")
            listener?.onDownloadEvent(
                DownloadEvent.Fail(
                    2008,
                    "prepareDownloadFail init fail"
                )
            )

            DownloadReporter.instance.trackDownloadError(40004)

            return@withContext false
        }
        // A bound server from an earlier prepare is released first. unbindService takes the same
        // lock again, which is fine because JVM monitors are reentrant.
        if (server != null) unbindService()

        Logger.record("Download",
            "startTGPAService, packageName:" + packageName + ", taskId:" + taskId)
        DownloadReporter.instance.let {
            it.trackStartGameLaunch(packageName, taskId)
        }

        // With no context, server stays null and the else branch below reports 2008 and tracks
        // 40005.
        SdkEnvironment.getInstance().getContext()?.let {
            val component =
                ComponentHelper.findServiceComponent(it,
                    packageName,
                    "android.intent.action.tgpa.PREDOWNLOAD")
            Logger.debug("TGPADownloaderImp",
                "startTGPAService: componentName:" + component)
            Logger.record("Download",
                "startTGPAService: componentName:" + component)
            if (component != null) {
                // A target service that is already running is refused with 2009 and nothing is
                // bound.
                if (ComponentHelper.isServiceAlive(it, component)) {
                    Logger.error("TGPADownloaderImp",
                        "packageName:" + packageName + " is running")
                    Logger.record("Download",
                        "packageName:" + packageName + " is running")

                    listener?.onDownloadEvent(DownloadEvent.Fail(
                            2009,
                            "TGPA_ERROR_CODE_ALREADY_LIVE_FAIL"))

                    return@withContext false
                }
            }


            // Passing this as the connection callback routes connect failures and timeouts back to
            // the overrides above.
            server = TgpaServiceConnector.getInstance().bind(it,
                packageName,
                this@TGPADownloaderImp)
        }



        if (server != null) {
            DownloadReporter.instance.let {
                it.trackGameLaunchSuccess(packageName, taskId)
            }
            server?.run {
                runCatching {
                    // If this call throws, the return inside onFailure exits withContext with
                    // false; server stays bound, and getOrThrow is reached only on success.
                    X6(this@TGPADownloaderImp)
                }.onFailure {
                    Logger.exception("TGPADownloaderImp",
                        "prepareDownloadFail", it)
                    listener?.onDownloadEvent(DownloadEvent.Fail(2011,
                            "prepareDownloadFail registerPreDownloadEventCallback fail"))
                    DownloadReporter.instance.let { r ->
                        r.trackDownloadError(40008, it.toString())
                    }
                    return@withContext false
                }.getOrThrow()
            }

            // Prepared is sent only after binding and the X6 call have both succeeded.
            listener?.onDownloadEvent(DownloadEvent.Prepared(0))
        } else {
            Logger.error("TGPADownloaderImp",
                "prepareDownloadFail, bgPreDownloadServer is null")
            Logger.record("Download",
                "prepareDownloadFail, bgPreDownloadServer is null")
            listener?.onDownloadEvent(DownloadEvent.Fail(2008,
                    "prepareDownloadFail bgPreDownloadServer is null"))

            DownloadReporter.instance.let {
                it.trackDownloadError(40005)
            }
        }
        server != null
        }
    }

    /**
     * Returns -1 once the config has been handed to the server, and null when the SDK is
     * uninitialised, no server is bound, the config is blank, or the call throws; none of this
     * takes the lock.
     */
    suspend fun startDownload(
        packageName: String?,
        uri: Uri?,
        destinationUri: Uri?,
        startPoint: Long?,
        config: String?,
        taskId: Long
    ): Long? {
        val ret = -1L

        if (!SdkEnvironment.getInstance().isInitialized() || server == null || config == null || config.isBlank()) {
            return null
        }


        Logger.debug("TGPADownloaderImp",
            "startDownload: config:" + config)

        server?.run {
            runCatching {
                X(config)
                Logger.record("Download",
                    "startTGPADownload")
                Logger.record("Download",
                    "startTGPADownload config:" + config)

                // 60 秒内没有收到 tgpa 回调则按超时处理
                job = CoroutineScope(Dispatchers.IO).launch {
                    // Runs in a new scope tied to no lifecycle, so only the cancellations in n and
                    // stopDownload stop it; if it fires, the listener gets 4007 and the service is
                    // unbound.
                    delay(60000L)
                    listener?.onDownloadEvent(DownloadEvent.Fail(4007,
                        "SDK_ERROR_CODE_LONG_TIME_NO_ANSWER_FAIL"))
                    Logger.record("Download",
                        "tgpa LONG_TIME_NO_ANSWER_FAIL")

                    unbindService()
                }
            }.onFailure {
                Logger.exception("TGPADownloaderImp",
                    "startDownloadFail", it)
                listener?.onDownloadEvent(DownloadEvent.Fail(2013,
                        "startDownloadFail startPreDownload fail"))
                Logger.record("Download",
                    "tgpa startDownloadFail")
                DownloadReporter.instance.let { r ->
                    r.trackDownloadError(40009, it.toString())
                }
                // Non-local return from startDownload, possible because runCatching and onFailure
                // are inline.
                return null
            }.getOrThrow()
        }

        return ret
    }

    /**
     * taskId is ignored; the listener applies to whatever task is currently bound.
     */
    fun setDownloadListener(taskId: Long?, listener: DownloadListener) {
        this.listener = listener
    }

    fun clearDownloadListener(taskId: Long?) {
        this.listener = null
    }


    /**
     * Cancels the watchdog before any check, so stopping works even when the SDK is not
     * initialised. No listener event is sent here.
     */
    fun stopDownload(downloadId: Long?, taskId: Long?) {
        job?.cancel()
        job = null
        if (!SdkEnvironment.getInstance().isInitialized()) return
        server?.run {
            runCatching {
                Logger.debug("TGPADownloaderImp",
                    "call TGPA pauseDownload")
                Logger.record("Download",
                    "call TGPA pauseDownload")

                // Both calls share one runCatching, so if Q5 throws, Y7 is skipped; the failure is
                // logged and tracked with 40010.
                Q5()
                Y7()
            }.onFailure {
                Logger.exception("TGPADownloaderImp",
                    "stopDownloadFail", it)
                Logger.record("Download",
                    "tgpa stopDownloadFail")
                DownloadReporter.instance.let { r ->
                    r.trackDownloadError(40010, it.toString())
                }

            }.getOrNull()

            // Runs whether or not the calls above threw, because getOrNull swallows the failure.
            unbindServiceAndStop()
            Logger.debug("TGPADownloaderImp",
                "stopDownload: downloadId:" + downloadId + ", taskId:" + taskId)
        }
    }

    // 只解绑服务，不调用stop
    fun unbindService() {
        // Does nothing when no server is bound or no context exists, in which case server stays
        // set.
        synchronized(lock) {
            if (server == null) return
            SdkEnvironment.getInstance().getContext() ?: return
            Logger.debug("TGPADownloaderImp",
                "unbindService")

            server?.also {
                // Clearing server before calling the connector means events, the watchdog and
                // connection callbacks that all unbind reach the connector only once per bind.
                server = null
                TgpaServiceConnector.getInstance().unbind()
            }
        }
    }

    /**
     * Same guards and clearing as unbindService, but ends with the connector's unbindAndStop;
     * stopDownload is its only caller here.
     */
    fun unbindServiceAndStop() {
        synchronized(lock) {
            if (server == null) return
            SdkEnvironment.getInstance().getContext() ?: return
            Logger.debug("TGPADownloaderImp",
                "unbindService")

            server?.also {
                server = null

                TgpaServiceConnector.getInstance().unbindAndStop()
            }
        }
    }

}
