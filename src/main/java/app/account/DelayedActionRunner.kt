package app.account

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs action once, delayMillis after startDelayedAction, inside the given scope.
 */
class DelayedActionRunner(private val mLifecycleScope: CoroutineScope,  private val action: () -> Unit,  private val delayMillis: Long) {
    @Volatile
    private var job: Job? = null

    @JvmOverloads
    constructor(activity: FragmentActivity, runner: Runnable, delayMillis: Long = 500) 
        : this(activity.lifecycleScope, { runner.run() }, delayMillis)

    fun scheduleCancel(cancel: () -> Unit) {
        mLifecycleScope.launch { 
            // cancelAndJoin waits for the pending job to finish, so cancel only runs once action
            // has completed or been stopped.
            job?.cancelAndJoin()
            cancel.invoke()
            job = null
        }
    }

    fun scheduleCancelRunnable(runner: Runnable) {
        scheduleCancel {  runner.run() }
    }

    fun startDelayedAction() {
        job = mLifecycleScope.launch {
            delay(delayMillis)
            action.invoke()
        }
    }

    companion object
}
