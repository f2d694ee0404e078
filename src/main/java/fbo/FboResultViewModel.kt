/*
 * Runs a timed optimisation task and exposes its progress to the UI through LiveData.
 * loadFilteredList picks up to five packages and hands them to uploadList or syncList, which start
 * the task through FboManagerUtils. Remaining time then comes from one of two sources: a
 * per-second system property poll (createRemainTimeFlow via collectProgress) or a minute countdown
 * in updateRemoteTime that countdownLive can correct. scheduleTimeout arms a 930-second check that
 * resets the stored status and remaining minutes if they are still set. stateLive values 0, 1 and
 * 3 are written by toggleCountdown, initState and handleTimeout.
 */
package fbo

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fbo.AppUsageStatsManager
import app.fbo.FboManagerUtils
import app.fbo.FboSettings
import app.turbo.util.TaskState
import com.miui.common.utils.GsonUtils
import com.miui.permcenter.compact.SystemPropertiesCompat
import melveNo.AiGuardSettings
import melveNo.TaskScheduler
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlin.jvm.internal.Ref

class FboResultViewModel : ViewModel() {
    private val indexLive = MutableLiveData<Int>()
    private val messageLive = MutableLiveData<SizeLevels>()
    private val selectedLive = MutableLiveData<ValueHistory>()
    private val hasDataLive = MutableLiveData<Boolean>()
    private val minutesLive = MutableLiveData<Int>()
    private val stateLive = MutableLiveData<Int>()
    /**
     * Seconds value that syncList, together with lastSeconds, reads as a time that still needs a
     * fresh poll.
     */
    val totalSeconds = 900
    private var lastSeconds = 0
    private var timeUpdated = false
    private var countdownJob: Job? = null
    private val countdownLive = MutableLiveData<Int>()
    /**
     * Receives every minute value that collectProgress collects.
     */
    private val remainingFlow = kotlinx.coroutines.flow.MutableStateFlow<Int?>(null)
    private val unitMinutes = 1
    @JvmField
    var pendingRefresh = false

    val index: LiveData<Int> get() = indexLive
    val hasData: LiveData<Boolean> get() = hasDataLive
    val messages: LiveData<SizeLevels> get() = messageLive
    val selected: LiveData<ValueHistory> get() = selectedLive
    val minutes: LiveData<Int> get() = minutesLive
    val state: LiveData<Int> get() = stateLive

    init {

        // Resumes the property poll when the view model is created while the stored status is
        // still in progress.
        if (FboSettings.getFboStatus() == TaskState.IN_PROGRESS.code) {
            startCountdown()
        }


    }

    private fun scheduleRefresh() {
        TaskScheduler.getInstance().runHeavy {
            loadFilteredList()
        }
    }

    fun loadFilteredList() {

        // Packages already in the saved list are skipped, and at most five of the remaining ones
        // are passed on in their original order.
        val results = AppUsageStatsManager().refreshData2()




        val candidates = results.toList()
        val history = AiGuardSettings.getSavedList().toSet()

        val runnablePackages = candidates
            .filterNot { it in history }
            .take(5)

        // A non-empty FBO version chooses the property-polling path; otherwise syncList polls
        // FboManagerUtils for the time itself.
        if (hasActiveFbo()) {

            uploadList(runnablePackages)
        } else {

            syncList(runnablePackages)
        }
        // The list is saved after the task starts, so the next call skips these packages.
        AiGuardSettings.saveList(runnablePackages)
    }

    private fun startCountdown() {

        viewModelScope.launch(Dispatchers.IO) {

            collectProgress()
        }
    }

    private fun scheduleTimeout() {
        // 930 * 1000 ms is 15 minutes 30 seconds, matching the log text in handleTimeout.
        Handler(Looper.getMainLooper()).postDelayed({
            handleTimeout()
        }, 930 * 1000L)
    }

    /** The timeout check, for RefreshCacheTask. */
    fun onTimeout() {
        handleTimeout()
    }

    private fun handleTimeout() {
        // A remaining-minutes value of 0 means no task is outstanding, so a late or repeated call
        // does nothing.
        if (FboSettings.getRemainingMinutes() != 0) {
            Log.d(
                "FboResultViewModel",
                "FBO broadcast not received after 15 minutes 30 seconds"
            )
            FboSettings.setRemainingMinutes(0)
            FboSettings.setFboStatus(TaskState.NOT_STARTED.code)
            stateLive.postValue(0)
        }
    }

    private fun createRemainTimeFlow(): Flow<Int> = flow {
        // Marking the status in progress before the loop keeps the while condition true until
        // something else changes the status.
        FboSettings.setFboStatus(TaskState.IN_PROGRESS.code)
        scheduleTimeout()
        var initialMinutes: Int? = null
        while (FboSettings.getFboStatus() == 1) {
            // 每秒执行该步骤
            val timeprops = SystemPropertiesCompat.getString("sys.activefbo.remain_time", "default")
            val activeTime = parseTimeString(timeprops)
            // Only values whose first field equals unitMinutes (1) are emitted, so other units are
            // skipped but polling continues.
            if (activeTime[0] == unitMinutes) {
                if (initialMinutes == null) {
                    initialMinutes = activeTime[1]
                    // Only the first matching reading is stored in FboSettings, while every
                    // matching reading is emitted.
                    FboSettings.setRemainingMinutes(clampMinutes(activeTime[1] / 60))
                }

                emit(clampMinutes(activeTime[1] / 60))
            }
            delay(1000L)
        }
    }

    private suspend fun collectProgress() {
        // catch logs errors thrown upstream and ends the flow quietly, so the launching coroutine
        // is not cancelled by them.
        createRemainTimeFlow()
            .catch { e ->
                Log.e(
                    "FboResultViewModel",
                    "Failed to collect progress",
                    e
                )
            }
            .collect { minutes ->
                minutesLive.postValue(minutes)
                remainingFlow.value = minutes

            }
    }

    suspend fun updateRemoteTime(initialTime: Int): Int {
        val current = Ref.IntRef().apply { element = initialTime }
        // Set by the observer when a new time arrives, so the next step skips the wait
        val updated = Ref.BooleanRef()
        // The loop runs on the main thread because observeForever and removeObserver need it
        // there, and delay suspends without blocking it.
        withContext(Dispatchers.Main) {

            // The observer gets the same refs as the loop, so a countdownLive value can replace
            // the count while the loop waits.
            val observer = IntegerObserver(current, updated)
            countdownLive.observeForever(observer)
            try {

                // With no updates, initialTime 3 posts 3, 2 and 1 a minute apart and returns 0; a
                // state of 3 stops it early.
                while (current.element > 0) {
                    if (stateLive.value == 3) break
                    minutesLive.postValue(current.element)
                    if (updated.element) {
                        updated.element = false
                    } else {
                        delay(60_000L)
                    }
                    current.element--
                }
            } finally {
                // Removing the observer in finally also covers cancellation, for example through
                // cancelCountdown.
                countdownLive.removeObserver(observer)
            }
        }
        return current.element
    }

    fun isFboAvailable(): Boolean {
        return FboManagerUtils.isFboSupported()
    }

    fun setRemainingMinutes(minutes: Int) {
        viewModelScope.launch {
            updateRemoteTime(minutes)
        }
    }

    fun toggleCountdown() {
        // State 3 switches back to 0 and stores -1, which initState later reads as state 0.
        if (stateLive.value == 3) {
            stateLive.value = 0
            FboSettings.setResultNumber(-1L)
        } else {
            stateLive.value = 1
            scheduleRefresh()
        }
    }

    fun parseTimeString(timeString: String): IntArray {
        return try {
            val parts = timeString.split(":")
            // "1:900" gives [1, 900]; a part that is not a number becomes 0, and a string without
            // a colon gives [0, 0].
            if (parts.size >= 2) {
                intArrayOf(
                    parts[0].toIntOrNull() ?: 0,
                    parts[1].toIntOrNull() ?: 0
                )
            } else {
                intArrayOf(0, 0)
            }
        } catch (e: Exception) {
            Log.e("FboResultViewModel", "Failed to parse timeString: $timeString", e)
            intArrayOf(0, 0)
        }
    }

    fun postMessages(vararg data: String) {
        messageLive.value = SizeLevels(*data).apply {
            // indexLive may still be null here if setIndex has not been called.
            setLevel(indexLive.value)
        }
    }

    fun setState(state: Int) {
        stateLive.postValue(state)
    }

    fun setIndex(newIndex: Int) {
        indexLive.value = newIndex
        // Assigning the same object again makes LiveData notify observers of the changed level.
        messageLive.value?.let {

            it.setLevel(newIndex)
            messageLive.value = it
        }
    }

    fun addSelected(index: Int) {

        // The first call creates the history, and later calls add to the same instance and post it
        // again.
        val current = selectedLive.value ?: ValueHistory()
        current.pushValue(index)
        selectedLive.value = current
    }

    fun uploadList(list: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = GsonUtils.toJson(list)
            val hasData = list.isNotEmpty()

            hasDataLive.postValue(hasData)
            FboManagerUtils.triggerFbo(data)
            collectProgress()
        }
    }

    fun syncList(
        list: List<String>
    ) {
        val data = GsonUtils.toJson(list)
        // The countdown launched below is a child of this job, so cancelCountdown stops both the
        // polling and the countdown.
        countdownJob = viewModelScope.launch(Dispatchers.IO) {
            val hasData = list.isNotEmpty()
            hasDataLive.postValue(hasData)
            FboManagerUtils.triggerFbo(data)

            var rawTime: String? = null
            // Up to 60 polls one second apart; if all of them fail, time becomes "" and parses to
            // [0, 0].
            for (attempt in 1..60) {
                FboSettings.setFboStatus(TaskState.IN_PROGRESS.code)

                rawTime = try {
                    FboManagerUtils.getRemainingTime()
                } catch (e: Exception) {
                    e.message?.let { Log.e("FboResultViewModel", it) }
                    null
                }
                if (!rawTime.isNullOrEmpty()) break
                Log.d("FboResultViewModel", "task retry!!")
                delay(1000L)
            }

            val time = rawTime ?: ""


            val timedateparts = parseTimeString(time)
            Log.d("FboResultViewModel", "task begin!! $time")

            // Example: [0, 0] gives 0 / 60 = 0, and clampMinutes(0) returns 1, so the countdown
            // always starts from at least 1.
            var totalmin = clampMinutes(timedateparts[1] / 60)
            Log.d("FboResultViewModel", "settime $totalmin")
            FboSettings.setRemainingMinutes(totalmin)
            scheduleTimeout()
            // 启动倒计时
            launch {
                updateRemoteTime(totalmin)
            }
            // A reading equal to lastSeconds and totalSeconds (0:900) starts up to 200 more polls,
            // one second apart, for a reading with a nonzero first field.
            if ((timedateparts[0] == lastSeconds) && (timedateparts[1] == totalSeconds)) {
                Log.d("FboResultViewModel", "task time need updata")
                repeat(200) {
                    val timeprops = try {
                        FboManagerUtils.getRemainingTime()
                    } catch (e: Exception) {
                        null
                    }
                    // Each retry reads the fresh answer: a nonzero unit means the real time has come.
                    val newparts = parseTimeString(timeprops ?: "")
                    if (timeprops.isNullOrEmpty().not() && newparts[0] != 0) {

                        val minutes = clampMinutes(newparts[1] / 60)
                        FboSettings.setRemainingMinutes(minutes)
                        // Posting to countdownLive reaches the observer registered in
                        // updateRemoteTime, which replaces its count.
                        countdownLive.postValue(minutes)
                        timeUpdated = true
                        // Ends only this block; the parent job still waits for the child countdown
                        // to finish.
                        return@launch

                    }
                    delay(1000L)
                }
            }


        }
    }

    fun cancelCountdown() {
        countdownJob?.cancel()

        Log.d("FboResultViewModel", "Countdown cancelled from broadcast")
    }

    // 移除 00 时的情况 改为 1
    fun clampMinutes(minutes: Int): Int {
        // Any value below 60 becomes 1: 45 gives 1, while 120 is returned unchanged.
        return if (minutes / 60 == 0) 1 else minutes
    }

    fun hasActiveFbo(): Boolean {
        return FboManagerUtils.getFboVersion().isNotEmpty()
    }

    fun initState() {
        // -1 is the value toggleCountdown stores when it leaves state 3, so any other stored
        // number restores state 3.
        stateLive.value = if (FboSettings.getResultNumber() == -1L) 0 else 3
    }

    companion object

    /** The countdown's observer step (IntegerObserver): a new time replaces the count at once. */
    object CountdownTicker {
        @JvmStatic
        fun updateCountdown(current: Ref.IntRef, updated: Ref.BooleanRef, v: Int) {
            // Equal values are ignored, so a repeated post does not skip the next minute's wait.
            if (v != current.element) {
                current.element = v
                updated.element = true
                Log.d("FboResultViewModel", "Countdown time updated immediately: $v")
            }
        }
    }
}
