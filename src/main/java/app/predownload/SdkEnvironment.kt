/*
 * A lazily created singleton: init opens a PreloadTaskStore through the companion's engine and
 * keeps it with the application context. Every request returns quietly while no store is open;
 * otherwise it launches on one IO scope, so it returns at once and its work finishes later. The
 * daily trigger and enabling a game then read the next delay from the store and hand it to the
 * engine. Until engine is set, each init call tries again.
 */
package app.predownload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.miui.common.utils.PrivacySettingsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Process-wide state of predownload v2 (the app context, the task repository, the trigger source
 * and the network allowance); runs the requests of the game list screen, the package receiver and
 * the provider on the repository.
 */
class SdkEnvironment private constructor() {

    var appContext: Context? = null
        private set
    internal var taskManager: PreloadTaskStore? = null
        private set
    var triggerSource = 0
    var allowNetwork = false
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, and with it the requests
     * that follow; Dispatchers.IO lets the suspending store calls block.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The getter is renamed so it does not clash on the JVM with the isInitialized() function
     * below, which Java callers use.
     */
    val isInitialized: Boolean
        @JvmName("initialized") get() = taskManager != null

    fun isInitialized() = isInitialized

    fun getContext() = appContext

    @Synchronized
    fun init(context: Context) {
        if (taskManager != null) return
        val app = context.applicationContext
        // Set before the engine check, so appContext is non-null even when no store could be
        // opened.
        appContext = app
        // Without the engine nothing is opened and the requests below are ignored.
        taskManager = engine?.open(app) ?: return
        Logger.i(TAG, "init, triggerSource: $triggerSource")
    }

    fun initInPredownloadProcess(context: Context) = init(context)

    /**
     * allowNetwork is written on every call, even when the store is already open and init returns
     * at once.
     */
    fun initTrackAndLog(context: Context, allowNetwork: Boolean) {
        this.allowNetwork = allowNetwork
        init(context)
    }

    fun dailyJobTrigger() {
        val context = appContext ?: return
        val repository = taskManager ?: return
        // The schedule follows the refresh inside one coroutine, so the next delay is read from
        // refreshed data.
        scope.launch {
            repository.dailyRefresh()
            scheduleJob(context, repository)
        }
    }

    fun refreshLocalData() {
        val repository = taskManager ?: return
        scope.launch { repository.refreshData() }
    }

    fun onPkgChange(packageName: String) {
        Logger.i(TAG, "onPkgChange: $packageName")
        refreshLocalData()
    }

    // The dialog is offered only for a game that has a task and that the user has not hidden.
    fun onGameEnter(context: Context, packageName: String, showDialog: () -> Unit) {
        init(context)
        val repository = taskManager ?: return
        scope.launch {
            if (repository.hasTask(packageName) && !repository.isGameNotShow(packageName)) {
                // The scope runs on an IO thread, so the dialog callback is posted to the main
                // thread.
                Handler(Looper.getMainLooper()).post { showDialog() }
            }
        }
    }

    /**
     * onResult is called on an IO thread, not the caller's; if no store is open at call time, it
     * is never called.
     */
    fun queryLocalGameList(onResult: (List<*>) -> Any?) {
        val repository = taskManager ?: return
        scope.launch { onResult(repository.getAllGames()) }
    }

    fun setGameNotShow(packageName: String, notShow: Boolean) {
        val repository = taskManager ?: return
        scope.launch { repository.setGameNotShow(packageName, notShow) }
    }

    // A switched-on game gets the job scheduled, so its task runs without waiting for the next day.
    fun updateGameStatus(packageName: String, enabled: Boolean) {
        val context = appContext ?: return
        val repository = taskManager ?: return
        scope.launch {
            repository.updateGameSwitch(packageName, enabled)
            if (enabled && PrivacySettingsUtils.isAllowConnectNetwork()) scheduleJob(context, repository)
        }
    }

    // No valid task (Long.MAX_VALUE) schedules nothing.
    // getNextExecuteTime gives a delay, not a time.
    private suspend fun scheduleJob(context: Context, repository: PreloadTaskStore) {
        val next = repository.getNextExecuteTime()
        if (next == Long.MAX_VALUE) return
        engine?.scheduleJob(context, next)
    }

    /**
     * Same store update as updateGameStatus, but never schedules the job.
     */
    fun setGameSwitch(packageName: String, checked: Boolean) {
        val repository = taskManager ?: return
        scope.launch { repository.updateGameSwitch(packageName, checked) }
    }

    companion object {
        private const val TAG = "SdkEnvironment"

        var providerAuthority: String? = null

        var engine: PreloadTaskStore.Engine? = null

        @get:JvmName("instance")
        val instance: SdkEnvironment by lazy { SdkEnvironment() }

        fun getInstance() = instance
    }
}
