/*
 * Runs background pre-downloads as one Android JobScheduler job. When the system starts the job,
 * it checks the device: CTS mode, screen, battery temperature and level, network, and power
 * saving. If a check fails it reschedules; otherwise it hands control to the inner
 * DownloadController. The controller loads the repository's valid local tasks and runs them one
 * after another: each is re-checked with the server, sent to the TGPA or remote in-game
 * downloader, and the controller then suspends on a CompletableDeferred until a listener path
 * completes it. During a session, flow collectors and a countdown timer can end the run through
 * stopJob, which stops the download, reschedules from the repository's next execute time and
 * finishes the job. The companion object schedules, queries and cancels the single job id 4096 and
 * opens the repository as the PreloadTaskStore engine.
 */
package com.xiaomi.game.predownload.workmanager

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import event.DownloadEvent
import listener.DownloadListener
import app.download.model.GlobalConfig
import app.download.model.PreDownloadTask
import logging.Logger
import app.onetrack.DownloadReporter
import app.predownload.PreloadRepository
import app.predownload.PreloadTaskStore
import com.xiaomi.game.predownload.database.PreloadDatabase
import app.predownload.SdkEnvironment
import app.predownload.TimeFormatUtils
import predownload.config.PredownloadResult
import app.response.BaseResponse
import service.BatteryInfo
import service.BatteryMonitor
import service.DeviceStateChecker
import service.DownloadNotifier
import service.PreferenceUtils
import app.timer.CoroutineCountDownTimer
import timer.DownloadType
import com.xiaomi.game.predownload.downloader.remotedownloader.RemoteDownloaderImp
import com.xiaomi.game.predownload.downloader.tgpadownloader.TGPADownloaderImp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.json.JSONObject

/**
 * Service that the job id 4096 points to; each run goes through onStartJob, and ends through
 * onStopJob, stopJob or the controller's own stop path.
 */
class PreDownloadJobService : JobService() {
    /**
     * Assigned only in onStartJob after the null check; jobFinished calls read it, so a stop path
     * reached before onStartJob would throw UninitializedPropertyAccessException.
     */
    private lateinit var mParams: JobParameters
    /**
     * Service-wide IO scope; SupervisorJob keeps one failing child, such as a collector or a
     * stopJob launch, from cancelling the others.
     */
    private val scope: CoroutineScope? = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Looked up from SdkEnvironment at each job start; the cast to a nullable type gives null when
     * no task manager is set and throws if it has another type.
     */
    private var repository: PreloadRepository? = null
    /**
     * Set only when checkCondition passes, so stopJob before that has no controller to stop.
     */
    private var downloadManager: DownloadController? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Only logs; job runs are driven by onStartJob, not by start commands.
        Logger.debug(TAG, "PreDownloadWorkService onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns true only when a download session was started, telling the system work continues
     * until jobFinished; every false return ends this run at once.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        // Each return path below closes this "Download" record with endRecord.
        Logger.beginRecord("Download")
        if (params == null) {
            Logger.record("Download", "params is null")
            // With no parameters there is nothing to pass to jobFinished later, so the run is
            // reported with 20001 and dropped.
            DownloadReporter.instance.trackDownloadError(20001)
            Logger.endRecord("Download")
            return false
        }
        mParams = params
        repository = SdkEnvironment.instance.taskManager as PreloadRepository?
        startMonitors()
        // Separate fire-and-forget scope: the idle-condition event is tracked for every valid
        // local task whether or not the checks below pass.
        CoroutineScope(Dispatchers.IO).launch {
            repository?.getAllValidLocalTasks()?.forEach {
                DownloadReporter.instance.trackTaskEvent(
                    it,
                    "EVENT_IDLE_CONDITION"
                )
            }
        }
        if (!checkCondition()) {
            Logger.warn(TAG, "checkCondition false, not execute job")
            stopMonitors()
            // Rescheduling is suspending, so it runs in the service scope after this method has
            // already returned false.
            scope?.launch {
                rescheduleJobInternal()
            }
            Logger.endRecord("Download")
            return false
        } else {
            // Collectors start before the controller so a condition change during the session can
            // stop it through stopJob.
            startCollectors()
            Logger.info(TAG, "checkCondition true, execute job")
            Logger.record("Download", "checkCondition true, execute job")
            val manager = DownloadController()
            downloadManager = manager
            manager.startDownload()
        }

        return true
    }

    /**
     * Checks run in a fixed order and the first failure returns, so only one error code is
     * reported per attempt; the codes match those the collectors use later.
     */
    private fun checkCondition(): Boolean {
        if (DeviceStateChecker.isCtsMode()) {
            Logger.debug(TAG, "CTS模式，不执行任务")
            Logger.record("Download", "CTS check fail")
            DownloadReporter.instance.trackDownloadError(20003)
            return false
        }
        if (BatteryInfo.isScreenOn(this)) {
            Logger.warn(TAG, "亮屏，不执行任务")
            Logger.record("Download", "Screen on check fail")
            DownloadReporter.instance.trackDownloadError(20007)
            return false
        }

        // Reads the flow's current value once rather than collecting it.
        val temperature =
            BatteryMonitor.temperatureFlow(
                applicationContext
            ).value
        // The raw reading is divided by 10 before comparison: a reading of 425 against a
        // temperatureMax of 42 gives 42.5 and fails, and a reading of exactly 420 also fails
        // because the test is >=.
        if (temperature.toDouble() / 10.0 >= GlobalConfig.INSTANCE.commonConfig.temperatureMax) {
            Logger.warn(TAG, "电池温度>= ${GlobalConfig.INSTANCE.commonConfig.temperatureMax}，不执行任务")
            Logger.record(
                "Download",
                "Battery temperature >= ${GlobalConfig.INSTANCE.commonConfig.temperatureMax} check fail"
            )
            DownloadReporter.instance.trackDownloadError(20010)
            return false
        }
        // Level 39 fails and 40 passes.
        if (BatteryMonitor.batteryLevelFlow(
                applicationContext
            ).value < 40
        ) {
            Logger.warn(TAG, "电池电量<40，不执行任务")
            Logger.record("Download", "Battery level < 40% check fail")
            DownloadReporter.instance.trackDownloadError(20009)
            return false
        }
        // Connection is checked before cost, so a disconnected device reports 20008 rather than
        // 20005.
        if (!PreferenceUtils.networkState().isConnected) {
            Logger.warn(TAG, "未联网，不执行任务")
            Logger.record("Download", "Network not connected check fail")
            DownloadReporter.instance.trackDownloadError(20008)
            return false
        }
        if (!PreferenceUtils.networkState().isFree) {
            Logger.warn(TAG, "非免费网络，不执行任务")
            Logger.record("Download", "Network free connected check fail")
            DownloadReporter.instance.trackDownloadError(20005)
            return false
        }

        // Power saving is checked only here; startCollectors does not watch it, nor CTS mode,
        // while a session runs.
        if (DeviceStateChecker.isPowerSaveMode(this)) {
            Logger.warn(TAG, "省电模式，不执行任务")
            Logger.record("Download", "power save mode check fail")
            DownloadReporter.instance.trackDownloadError(20004)
            return false
        }
        return true
    }

    /**
     * Called by the system when its constraints stop holding; returning false stops the system
     * from retrying this run, and the service schedules the next run itself through
     * rescheduleJobInternal.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Logger.debug(TAG, "PreDownloadWorkService onStopJob")
        Logger.record("Download", "onStopJob")
        stopMonitors()
        scope?.launch {
            rescheduleJobInternal()
        }
        Logger.endRecord("Download")
        return false
    }

    /**
     * Order matters: monitors go first so no new collector events arrive, the controller reports
     * errorCode and stops its downloader, the next run is scheduled, and only after a 3 s delay is
     * the record closed and the job finished. needsReschedule is false because
     * rescheduleJobInternal has already scheduled the job.
     */
    private suspend fun stopJob(errorCode: Int) {
        stopMonitors()
        downloadManager?.stopDownload(errorCode)
        Logger.record("Download", "stopJob")
        rescheduleJobInternal()
        delay(3000)
        Logger.endRecord("Download")
        jobFinished(mParams, false)
    }

    /** Stops the job for a condition that failed while it ran (the monitor collectors' codes). */
    internal suspend fun stopWithCode(errorCode: Int) = stopJob(errorCode)

    /** Stops the downloads of a session whose time ran out, as the session timer does. */
    internal suspend fun awaitStopDownload() = stopJob(30007)

    /**
     * Used by the controller's resetState once its task loop ends; the downloads are already done,
     * so unlike stopJob it neither stops the controller nor waits.
     */
    private suspend fun stopJobFromDownloadManager() {
        stopMonitors()
        Logger.record("Download", "stopJobFromDownloadManager, start rescheduleJobInternal")
        rescheduleJobInternal()
        Logger.endRecord("Download")
        jobFinished(mParams, false)
    }

    /**
     * Takes the next run's delay from the repository. Null, including a missing repository,
     * schedules nothing and returns. Long.MAX_VALUE means no task is waiting, so the job is
     * finished without a new schedule. Any other value is scheduled with force, replacing the
     * pending job with id 4096.
     */
    private suspend fun rescheduleJobInternal() {
        val minInterval = repository?.getNextExecuteTime()
        if (minInterval == null) {
            Logger.error(TAG, "minInterval is null")
            return
        }
        if (minInterval != Long.MAX_VALUE) {
            Logger.warn(
                TAG,
                "stopJob and reschedule, minInterval = $minInterval"
            )
            scheduleJob(applicationContext, minInterval, true)
        } else {
            jobFinished(mParams, false)
            Logger.warn(TAG, "stopJob and not reschedule, no task")
        }
    }

    /**
     * Four collectors run in the service scope for the rest of the session. Each failing emission
     * launches its own stopJob as a child, so collection itself keeps running. Codes: 20008
     * disconnected, 20005 not free, 20007 screen on, 20010 too hot, 20009 battery below 40.
     */
    private fun startCollectors() {
        scope?.launch {
            PreferenceUtils.networkStateFlow().collect { state ->
                if (!state.isConnected) {
                    launch { stopJob(20008) }
                } else if (!state.isFree) {
                    launch { stopJob(20005) }
                }
            }
        }
        scope?.launch {
            BatteryInfo.screenStateFlow().collect { isScreenOn ->
                if (isScreenOn) {
                    launch { stopJob(20007) }
                }
            }
        }
        scope?.launch {
            // Same scaling as checkCondition: the raw value divided by 10 is compared with
            // temperatureMax.
            BatteryMonitor.temperatureFlow(applicationContext).collect { temperature ->
                if (temperature.toDouble() / 10.0 >= GlobalConfig.INSTANCE.commonConfig.temperatureMax) {
                    launch { stopJob(20010) }
                }
            }
        }
        scope?.launch {
            BatteryMonitor.batteryLevelFlow(applicationContext).collect { level ->
                if (level < 40) {
                    launch { stopJob(20009) }
                }
            }
        }
    }

    /**
     * Paired with stopMonitors; only BatteryMonitor needs the context again when unregistering.
     */
    private fun startMonitors() {
        BatteryMonitor.register(this)
        BatteryInfo.register(this)
        PreferenceUtils.register(this)
    }

    private fun stopMonitors() {
        BatteryMonitor.unregister(this)
        BatteryInfo.unregister()
        PreferenceUtils.unregister()
    }

    /**
     * Also serves as the PreloadTaskStore engine, so other code can open the repository and
     * schedule runs without an instance of this service.
     */
    companion object : PreloadTaskStore.Engine {
        private const val TAG = "PreDownloadWorkService"

        /**
         * Builds a fresh repository on the database's preload DAO for each call.
         */
        override fun open(context: Context): PreloadTaskStore =
            PreloadRepository(PreloadDatabase.getDatabase(context).getPreloadDao(), context)

        /**
         * The engine's entry point never forces, so it leaves an already pending job 4096
         * untouched.
         */
        override fun scheduleJob(context: Context, delayMillis: Long) = scheduleJob(context, delayMillis, false)

        /**
         * Scans every pending job of this app for id 4096; true if one exists.
         */
        fun isJobPending(context: Context): Boolean {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            for (job in jobScheduler.allPendingJobs)
                if (job.id == 4096) {
                    Logger.debug(TAG, "exist Job, jobID: 4096")
                    return true
                }
            Logger.debug(TAG, "no exist Job, jobID: 4096")
            return false
        }

        /**
         * With force false a pending job is kept and nothing is scheduled; with force true the job
         * is rebuilt, and JobScheduler replaces a job with the same id. The job needs unmetered
         * network and device idle, and is persisted across reboots. On API 26 and above it also
         * needs battery and storage not low.
         */
        fun scheduleJob(context: Context, minIntervalMills: Long, force: Boolean) {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler? ?: return

            if (!force && isJobPending(context)) {
                Logger.warn(TAG, "exist Job, jobID: 4096")
                return
            }
            // Formatted only for the log line below.
            val minutes = TimeFormatUtils.formatDuration(minIntervalMills)
            Logger.warn(TAG, "scheduleJob: minIntervalMills: $minutes")
            val componentName =
                ComponentName(context, PreDownloadJobService::class.java)
            val jobInfoBuilder =
                JobInfo.Builder(4096, componentName).setRequiredNetworkType(
                        JobInfo.NETWORK_TYPE_UNMETERED
                    ).setRequiresDeviceIdle(true).setPersisted(true)
            // A value of 0 or less sets no minimum latency, so the job may start as soon as its
            // constraints hold.
            if (minIntervalMills > 0) {
                jobInfoBuilder.setMinimumLatency(minIntervalMills)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                jobInfoBuilder.setRequiresBatteryNotLow(true)
                jobInfoBuilder.setRequiresStorageNotLow(true)
            }

            val jobInfo = jobInfoBuilder.build()
            // The schedule result is only logged; a failed schedule is not retried.
            val scheduleResult = jobScheduler.schedule(jobInfo)
            Logger.debug(TAG, "scheduleResult: $scheduleResult")
        }

        /**
         * Removes job 4096 whether pending or running; a missing JobScheduler makes this a no-op.
         */
        fun cancelJob(context: Context) {
            val jobScheduler =
                (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?)
                    ?: return
            jobScheduler.cancel(4096)
        }
    }

    /**
     * Drives one session: a loop coroutine walks the task list while a countdown timer limits the
     * whole session. Being inner, it reaches the service's scope, stopJob and
     * stopJobFromDownloadManager.
     */
    inner class DownloadController {
        val tag = "DownloadManager"
        /**
         * Looked up separately from the service's repository field, from the same SdkEnvironment
         * source.
         */
        internal val repository = SdkEnvironment.instance.taskManager as PreloadRepository?
        val waitMs = 4000L
        /**
         * The task-loop coroutine started by startDownload; it runs in its own IO scope, not the
         * service scope.
         */
        private var job: Job? = null
        /**
         * Scope that runs the countdown timer; cancelled with the timer on every stop path.
         */
        private var scope: CoroutineScope? = null
        /**
         * Its remaining time is read by handleSingleTask to skip tasks near the end of the
         * session.
         */
        private var countDownTimer: CoroutineCountDownTimer? = null

        /**
         * Filled once per startDownload and cleared on stop or reset.
         */
        @Volatile
        private var taskList: MutableList<PreDownloadTask> = mutableListOf()

        /**
         * Records which downloader the current task went to, so stopDownload knows whom to tell.
         */
        @Volatile
        private var downloadType: DownloadType = DownloadType.Idle

        /**
         * Set by the loop before each task; the listeners read it at Prepared time rather than
         * using the id carried by the event.
         */
        @Volatile
        internal var currentTask: PreDownloadTask? = null

        /**
         * Recreated for each task in handleSingleTask; the handler suspends on it until a listener
         * path completes it, which lets the loop move on.
         */
        @Volatile
        internal var deferred: CompletableDeferred<Unit>? = null

        /**
         * Events from the remote in-game downloader: Prepared binds the current task, Fail and
         * Complete run their handler coroutines with this controller, progress is ignored, and any
         * other event completes the deferred.
         */
        private val inGameListener = object : DownloadListener {
            override fun onDownloadEvent(event: DownloadEvent) {
                when (event) {
                    is DownloadEvent.Prepared -> {
                        val task = currentTask
                        if (task != null) {
                            // Runs in the service scope, so the bind still goes ahead if the task
                            // loop is cancelled.
                            this@PreDownloadJobService.scope?.launch { BindGameCoroutine(task)() }
                        }
                    }

                    is DownloadEvent.Progress -> {
                        // 进度事件不处理
                    }

                    is DownloadEvent.Fail -> {
                        this@PreDownloadJobService.scope?.launch {
                            Logger.error(tag, "handleInGameDownloadTask: failure: $event")
                            RemoteTaskFailureCoroutine(event, this@DownloadController)()
                        }
                    }

                    is DownloadEvent.Complete -> {
                        this@PreDownloadJobService.scope?.launch {
                            Logger.debug(tag, "handleInGameDownloadTask: finish: $event")
                            RemoteTaskFinishCoroutine(this@DownloadController, event, this@PreDownloadJobService)()
                        }
                    }

                    else -> this@PreDownloadJobService.scope?.launch {
                        CompleteDeferredCoroutine(this@DownloadController)()
                    }
                }
            }
        }

        /**
         * Events from the TGPA downloader; it follows the same pattern as inGameListener, but
         * Prepared also passes download options and other events complete the deferred directly.
         */
        private val tencentListener = object : DownloadListener {
            override fun onDownloadEvent(event: DownloadEvent) {
                Logger.debug(tag, "onEvent: event: $event")
                when (event) {
                    is DownloadEvent.Prepared -> {
                        val task = currentTask
                        if (task != null) {
                            // Options passed to the bind: no mobile-network download, limitedSpeed
                            // 0, the task's token, and no automatic resume on Wi-Fi.
                            val params = JSONObject().apply {
                                put("canDownloadMobile", false) // 不允许使用移动网络下载
                                put("limitedSpeed", 0)
                                put("token", task.token)
                                put("isAutoResumeByWiFi", false)
                            }
                            this@PreDownloadJobService.scope?.launch { BindTgpaGameCoroutine(task, params)() }
                        }
                    }

                    is DownloadEvent.Progress -> {
                        Logger.info(tag, "handleTencentGameTask: progress, progress: $event")
                    }

                    is DownloadEvent.Fail -> {
                        this@PreDownloadJobService.scope?.launch {
                            Logger.error(tag, "handleTencentGameTask: failure: $event")
                            TencentFailureHandler(this@DownloadController, event)(this)
                        }
                    }

                    is DownloadEvent.Complete -> {
                        this@PreDownloadJobService.scope?.launch {
                            Logger.debug(tag, "handleTencentGameTask: finish: $event")
                            TencentFinishHandler(this@DownloadController, event, this@PreDownloadJobService)(this)
                        }
                    }

                    else -> {
                        Logger.debug(tag, "handleTencentGameTask:  deferred?.complete(Unit) $deferred")
                        // Releases the handler waiting in handleTencentGameTask so the loop can go
                        // on to the next task.
                        deferred?.complete(Unit)
                    }
                }
            }
        }

        /**
         * Checks the server's copy of a task against the local one; the first failing rule reports
         * its code and returns false. Rules: non-null (30002), same taskId (30003), timeStamp
         * within 10 minutes of now in either direction (30006), start time already passed (30004),
         * end time not yet reached (30005).
         */
        private fun checkTask(task: PreDownloadTask?, currentTask: PreDownloadTask): Boolean {
            if (task == null) {
                Logger.record("Download", "checkTask: task is null")
                DownloadReporter.instance.trackDownloadError(30002)
                return false
            }
            if (task.taskId != currentTask.taskId) {
                Logger.error(tag, "checkTask: task not current")
                Logger.record("Download", "checkTask: task not current")
                DownloadReporter.instance.trackDownloadError(30003)
                return false
            }
            val duration = 10 * 60 * 1000
            // Example: a timeStamp 11 minutes old gives 660000 > 600000 and fails; exactly 10
            // minutes old gives 600000 and passes.
            val timeDiff = abs(task.timeStamp - System.currentTimeMillis())
            //如果任务时间戳与当前时间相差10分钟以上
            if (timeDiff > duration) {
                Logger.error(tag, "checkTask: task time stamp not match")
                Logger.record("Download", "checkTask: task time stamp not match")
                DownloadReporter.instance.trackDownloadError(30006)
                return false
            }
            // Strict: a task whose start equals the current millisecond is still treated as not
            // yet effective.
            if (task.effectiveStartTime >= System.currentTimeMillis()) {
                Logger.error(tag, "checkTask: task not effective yet")
                Logger.record("Download", "checkTask: task not effective yet")
                DownloadReporter.instance.trackDownloadError(30004)
                return false
            }
            if (task.effectiveEndTime <= System.currentTimeMillis()) {
                Logger.error(tag, "checkTask: task expired")
                Logger.record("Download", "checkTask: task expired")
                DownloadReporter.instance.trackDownloadError(30005)
                return false
            }
            return true
        }

        /**
         * Called only at the end of the task loop, inside job's own coroutine. job?.cancel()
         * therefore marks the running coroutine itself as cancelled; the calls after it do not
         * suspend, so they still run.
         */
        private suspend fun resetState() {
            taskList.clear()
            downloadType = DownloadType.Idle
            currentTask = null
            // Reschedules from the repository and finishes the job before the local timer and
            // scope are torn down.
            stopJobFromDownloadManager()
            job?.cancel()
            job = null
            countDownTimer?.cancel()
            countDownTimer = null
            scope?.cancel()
            scope = null
        }

        /**
         * Registers the listener for this taskId, asks the remote downloader to prepare, and then
         * suspends until a listener path completes the deferred; with a null deferred it returns
         * at once.
         */
        private suspend fun handleInGameDownloadTask(task: PreDownloadTask) {
            Logger.info(tag, "handleInGameDownloadTask: task: $task")
            val taskId = task.taskId
            val pkgName = task.packageName
            Logger.record("Download", "handleInGameDownloadTask: taskId: $taskId, pkgName: $pkgName")
            RemoteDownloaderImp.instance.setListener(
                task.taskId,
                inGameListener
            )
            RemoteDownloaderImp.instance.prepareDownload(
                task.packageName, task.taskId
            )
            Logger.debug(tag, "handleInGameDownloadTask: deferred.await $deferred")
            deferred?.await()
            Logger.debug(tag, "handleInGameDownloadTask: deferred after await $deferred")
        }

        /**
         * Same flow as handleInGameDownloadTask, using the TGPA downloader and tencentListener.
         */
        private suspend fun handleTencentGameTask(task: PreDownloadTask) {
            Logger.info(tag, "handleTencentGameTask: task: $task")
            val taskId = task.taskId
            val pkgName = task.packageName
            Logger.record("Download", "handleTencentGameTask: taskId: $taskId, pkgName: $pkgName")
            TGPADownloaderImp.getInstance().setDownloadListener(
                task.taskId,
                tencentListener
            )
            TGPADownloaderImp.getInstance().prepareDownload(task.packageName, task.taskId)
            Logger.debug(tag, "handleTencentGameTask: deferred.await $deferred")
            deferred?.await()
            Logger.debug(tag, "handleTencentGameTask: deferred after await $deferred")
        }

        /**
         * Processes one task and returns early on any failed check. On success it suspends inside
         * dispatchSingleTask until the downloader's listener releases the deferred.
         */
        private suspend fun handleSingleTask(task: PreDownloadTask) {
            // Created before anything else, so every listener event for this task completes this
            // deferred and not the one from the previous task.
            deferred = CompletableDeferred<Unit>()
            Logger.info(tag, "handleSingleTask: nextTask: $task")
            val timer = countDownTimer
            // Skips the task with 30007 when under 180 s of session time remain; for example
            // 170000 ms left skips it. The loop then moves on to the next task, which faces the
            // same check. With no timer set, the check is skipped.
            if (timer != null && timer.getRemainingMs() < 180 * 1000L) {
                val remainingMs = timer.getRemainingMs()
                Logger.record(
                    "Download",
                    "countDownTimer remainTimeMs: $remainingMs, stop task: ${task.taskId}, pkgName: ${task.packageName}"
                )
                Logger.error(tag, "handleSingleTask: countDownTimer remainTimeMs < 3min, stop rest task")
                DownloadReporter.instance.trackDownloadError(30007)
                return
            }
            // Only an explicit true continues; a null repository counts as false and reports
            // 30001.
            val isGameExist = repository?.hasTask(task.packageName)
            if (isGameExist != true) {
                DownloadReporter.instance.trackDownloadError(30001)
                Logger.record("Download", "handleSingleTask: game switch is false")
                Logger.info(tag, "handleSingleTask: game switch is false")
                return
            }
            Logger.info(tag, "handleSingleTask: game switch is true")
            // Cleared by the loop in startDownload after each task's wait.
            DownloadNotifier.markDownloading(SdkEnvironment.instance.appContext, task.packageName)
            val curGame =
                repository?.gameInfoList?.find { it.packageName == task.packageName }
            var finalTask: PreDownloadTask? = null
            if (curGame != null) {
                // The local row is deleted before the server check, so whatever the outcome below,
                // this task is not run again from its local copy.
                repository?.deleteTaskById(task.taskId)
                // An HTTP error reports 10000 and returns. A success with no body or a code other
                // than 200 deletes the task's data, reports 10010 and returns. A 200 response is
                // parsed into the task that will actually run. Any other result leaves finalTask
                // null, which checkTask rejects with 30002.
                when (val result = repository?.checkGameTask(curGame, task)) {
                    is PredownloadResult.PredownloadError -> {
                        Logger.error(
                            tag,
                            "checkTask: checkTask http fail, code: ${result.code}, msg: ${result.throwable.message}"
                        )
                        Logger.record(
                            "Download",
                            "handleSingleTask: check fail, http error, code: ${result.code}, msg:${result.throwable} curTask: ${task.taskId}, pkgName: ${task.packageName}"
                        )
                        DownloadReporter.instance.trackDownload(
                            10000,
                            result.code,
                            result.throwable.toString()
                        )
                        return
                    }

                    is PredownloadResult.PredownloadSuccess -> {
                        val response = BaseResponse.Companion.parse(result.data as String?)
                        if (response == null || response.code != 200) {
                            Logger.error(
                                tag,
                                "checkTask: checkTask fail, code: ${task.taskId}, msg: ${response?.msg}"
                            )
                            Logger.error(
                                tag,
                                "checkTask: checkTask fail, delete curTask: ${task.taskId}"
                            )
                            repository?.deleteTasksByGame(task.taskId)
                            repository?.deleteResourcesByTask(task.taskId)
                            Logger.record(
                                "Download",
                                "handleSingleTask: check fail, delete curTask: ${task.taskId}, pkgName: ${task.packageName}"
                            )
                            DownloadReporter.instance.trackDownload(
                                10010,
                                response?.code,
                                response?.msg
                            )
                            return
                        } else {
                            Logger.record(
                                "Download",
                                "handleSingleTask: check success, curTask: ${task.taskId}, pkgName: ${task.packageName}"
                            )
                            DownloadReporter.instance.trackDownloadError(10009)
                            // A parse failure gives null, which checkTask then reports as 30002.
                            finalTask = runCatching {
                                PreDownloadTask.parser.parse(response.data)
                            }.getOrElse { e ->
                                // 解析失败时记录日志并返回null
                                Logger.exception("PreloadRepository", "checkTask parse Json fail", e)
                                Logger.record(
                                    "Download",
                                    "checkTask parse Json fail, curTask: ${task.taskId}, pkgName: ${task.packageName}, e: $e"
                                )
                                null
                            }
                        }
                    }

                    else -> {
                    }
                }
                // Compares against the local task, so the server must return the same taskId and a
                // current time window.
                if (!checkTask(finalTask, task)) {
                    Logger.error(tag, "handleSingleTask: checkTask failed")
                    return
                }
                val taskNN = finalTask ?: return
                Logger.record(
                    "Download",
                    "handleSingleTask: check success, finalTask: ${taskNN.taskId}, pkgName: ${taskNN.packageName}"
                )
                DownloadReporter.instance.trackTaskEvent(taskNN, "EVENT_ENVIRONMENT_PASS")
                // Dispatches the server's copy of the task, not the local one.
                dispatchSingleTask(taskNN)
                Logger.debug(tag, "after dispatchSingleTask")
                Logger.record(
                    "Download",
                    "handleSingleTask: Task End , pkgName: ${taskNN.packageName},taskId: ${taskNN.taskId}"
                )
            } else {
                // A game missing from gameInfoList is only recorded; no error code is reported.
                val msg =
                    "handleSingleTask: curGame ${task.packageName} not in gameList, gameList: ${repository?.gameInfoList}"
                Logger.record("Download", msg)
            }
        }

        /**
         * The Tencent flag takes precedence over the in-game download setting. A task that fits
         * neither is marked with status 4 in the repository and does not suspend, so the loop
         * continues after its wait.
         */
        suspend fun dispatchSingleTask(task: PreDownloadTask) {
            val type = when {
                task.isTencentGame -> DownloadType.Tencent
                (GlobalConfig.INSTANCE.isInGameDownload(task.packageName)) -> DownloadType.InGame
                else -> DownloadType.Unsupported
            }
            // Stored before dispatch so that a concurrent stopDownload calls the matching
            // downloader.
            downloadType = type
            when (downloadType) {
                DownloadType.Tencent -> {
                    handleTencentGameTask(task)
                    Logger.debug(tag, "after handleTencentGameTask")
                }

                DownloadType.InGame -> {
                    handleInGameDownloadTask(task)
                    Logger.debug(tag, "after handleInGameDownloadTask")
                }

                DownloadType.Unsupported -> {
                    Logger.error(
                        tag,
                        "Download in GT not supported, taskId: ${task.taskId}"
                    )
                    task.status = 4
                    repository?.updateTaskStatus(task.taskId, task.status)
                }

                else -> {
                    Logger.error(tag, "dispatchSingleTask: unknown task type")
                }
            }
        }

        /** Stores [status] as the current task's status. */
        suspend fun updateStatus(status: Int) {
            // Without a current task nothing is stored.
            val task = currentTask ?: return
            task.status = status
            repository?.updateTaskStatus(task.taskId, status)
        }

        /**
         * Starts one session. A new loop coroutine runs the valid local tasks in order, and a
         * countdown timer sized from singleDownloadTimeMax runs alongside it; when the timer
         * finishes, it calls stopJob with 30007.
         */
        fun startDownload() {
            // 启动子协程下载任务列表中所有的任务
            job?.cancel()
            job = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                // Appends to taskList; every stop path clears it, so a new session starts from the
                // repository's current list.
                taskList.addAll(repository?.getAllValidLocalTasks() ?: listOf())
                Logger.debug(tag, "startDownload: taskList size = ${taskList.size}")
                Logger.record("Download", "taskList size = ${taskList.size}")
                for (i in taskList.indices) {
                    Logger.debug(tag, "before handleSingleTask, i: $i")
                    val task = taskList[i]
                    Logger.record(
                        "Download",
                        "handleSingleTask, taskId: ${task.taskId}, pkgName: ${task.packageName}" +
                                ",task.status ${task.status}, retryNum ${task.retryNum}, effectiveStartTime: ${task.effectiveStartTime}, started: ${(System.currentTimeMillis()) > task.effectiveStartTime}, " +
                                "effectiveEndTime: ${task.effectiveEndTime} ,expired: ${(System.currentTimeMillis()) > task.effectiveEndTime}"
                    )
                    // Set before handleSingleTask so the listeners see this task when Prepared
                    // arrives.
                    currentTask = task
                    handleSingleTask(task)
                    // A fixed 4 s gap follows each task, including skipped ones, before its
                    // notification is cleared.
                    delay(waitMs)
                    Logger.debug(tag, "after handleSingleTask")
                    DownloadNotifier.clearDownloading(SdkEnvironment.instance.appContext, task.packageName)
                }
                resetState()
            }
            // singleDownloadTimeMax counts minutes; 30 gives 1800 s, which becomes 1,800,000 ms
            // below, ticking once per second.
            val time = GlobalConfig.INSTANCE.commonConfig.singleDownloadTimeMax * 60L
            scope = CoroutineScope(Dispatchers.IO)
            // Launched on a fresh scope so the stop does not run in the timer's own scope, which
            // stopDownload cancels.
            val stopDownloadTimeoutCoroutineCallback: () -> Unit = {
                CoroutineScope(Dispatchers.IO).launch {
                    stopJob(30007)
                }
            }
            countDownTimer = CoroutineCountDownTimer(
                time * 1000L,
                1 * 1000L,
                scope!!,
                { },
                stopDownloadTimeoutCoroutineCallback
            ).apply { start() }
        }

        /**
         * Reports a pause with errorCode for the current task and tells the downloader chosen by
         * downloadType to stop. It then cancels the loop, timer and scope and clears all session
         * state. A handler suspended on the deferred is cancelled with the loop job, so dropping
         * the deferred does not leave it waiting.
         */
        fun stopDownload(errorCode: Int) {
            val task = currentTask
            if (task != null) {
                DownloadReporter.instance.trackDownloadPause(
                    task.packageName,
                    errorCode,
                    taskId = task.taskId
                )
            }
            when (downloadType) {
                DownloadType.Tencent -> {
                    TGPADownloaderImp.getInstance().stopDownload(null, currentTask?.taskId)
                }

                DownloadType.InGame -> {
                    RemoteDownloaderImp.instance.stopDownload(null, currentTask?.taskId)
                }

                DownloadType.Unsupported -> {}
                else -> {
                    Logger.error(tag, "stopDownload: unknown task type")
                }
            }
            job?.cancel()
            job = null
            taskList.clear()
            downloadType = DownloadType.Idle
            currentTask = null
            // Clears every downloading notification, not only the current task's.
            DownloadNotifier.clearAll(SdkEnvironment.instance.appContext)
            countDownTimer?.cancel()
            countDownTimer = null
            scope?.cancel()
            scope = null
            deferred = null
            Logger.record("Download", "stopDownload: stop download, errorCode: $errorCode")
        }

    }
}
