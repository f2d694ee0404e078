/*
 * Counts down in a coroutine launched on the given scope, calling onTick before each delay and
 * onFinish once the remaining time reaches zero or below.
 */
package app.timer

import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CoroutineCountDownTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long,
    private val scope: CoroutineScope?,
    private val onTick: (millisUntilFinished: Long) -> Unit,
    private val onFinish: () -> Unit,
) {

    private var job: Job? = null

    /**
     * Not reset by start, so a restart resumes; 2500 ms at 1000 ms intervals ticks at 2500, 1500,
     * 500 and ends at -500.
     */
    private var remainingMs: Long = millisInFuture

    fun getRemainingMs(): Long = remainingMs

    fun cancel() {
        job?.cancel()
    }

    fun start() {
        job?.cancel()
        Logger.debug("CoroutineTimer", "start count down")
        job = scope?.launch {
            while (remainingMs > 0) {
                onTick(remainingMs)
                Logger.debug("CoroutineTimer", "remainTimeMs: $remainingMs")
                delay(countDownInterval)
                remainingMs -= countDownInterval
            }
            onFinish()
        }
    }

}
