/*
 * Runs a timed progress sequence. A coroutine posts step values to a shared LiveData, then, on the
 * main thread, sends the user to the home screen and applies a power mode. A broadcast receiver
 * can cancel the shared job part-way through. The receiver is registered only inside
 * startProgress, so a cancel broadcast has no effect until a run has started.
 */
package app.feature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miui.common.AppContextHolder
import com.miui.common.utils.ReceiverUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import power.PowerFeatureUtils
import kotlin.coroutines.CoroutineContext

object SuperPowerProgress {
    /**
     * Holds the single running sequence; it is shared with CancelReceiver so a broadcast can stop
     * it.
     */
    private var job: Job? = null
    /**
     * Observers see -1 first, then 0 to 4 as steps advance, and 0 again once the sequence
     * finishes.
     */
    private val liveData = MutableLiveData<Int>()

    class CancelReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "com.miui.securitycenter.ACTION_CANCEL_JOB" == intent.action) {
                // Cancellation takes effect at the next suspension point, so any step values not
                // yet posted and the home-screen step are skipped.
                job?.cancel()
            }
        }
    }

    /**
     * The lazy instance is reused, so the object registered here is the same one passed to
     * unregisterReceiver at the end of a run.
     */
    private val receiver: CancelReceiver by lazy { CancelReceiver() }

    private fun registerCancelReceiver() {
        val filter = IntentFilter("com.miui.securitycenter.ACTION_CANCEL_JOB")
        ReceiverUtils.registerReceiver(
            AppContextHolder.getContext(),
            receiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    fun getLiveData(): LiveData<Int> = liveData

    fun setProgressMode(isFullMode: Boolean) {
        val mode = if (isFullMode) 1 else 2
        PowerFeatureUtils.setPowerMode(AppContextHolder.getContext(), mode)
    }

    fun startProgress(isFullMode: Boolean) {
        // While a run is active, a second call returns without restarting or changing its mode.
        if (job?.isActive == true) return

        registerCancelReceiver()

        // With 1250 ms, the home step comes after 1250 + 5 × 1250 = 7500 ms; with 600 ms, it comes
        // after 1250 + 5 × 600 = 4250 ms.
        val interval = if (isFullMode) 1250L else 600L

        // The handler only logs uncaught failures; ordinary cancellation is not reported to it.
        job = MainScope().launch(CoroutineExceptionHandler { _: CoroutineContext, throwable: Throwable ->
            Log.e("SuperPowerProgress", "CoroutineExceptionHandler 捕获到: ${throwable.message}")
        }) {
            withContext(Dispatchers.Default) {
                delay(1250L)
                liveData.postValue(-1)

                // The loop runs for i = -1 to 3, so it posts 0, 1, 2, 3, 4, each one interval
                // apart.
                for (i in -1 until 4) {
                    delay(interval)
                    liveData.postValue(i + 1)
                }
            }

            withContext(Dispatchers.Main) {
                // The job is checked again on the main thread so that none of the side effects
                // below run for a cancelled sequence.
                if (!job!!.isCancelled) {
                    if (isFullMode) {
                        BatteryInfo.resetBatteryInfo(AppContextHolder.getContext())
                    }

                    val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addCategory(Intent.CATEGORY_HOME)
                    }
                    AppContextHolder.getContext().startActivity(homeIntent)

                    // The power mode is applied only after the home screen has been requested, and
                    // is skipped on cancellation.
                    setProgressMode(isFullMode)
                }
            }

            // After a further 1250 ms, the value is reset to 0 and the receiver is then
            // unregistered.
            withContext(Dispatchers.Default) {
                delay(1250L)
                liveData.postValue(0)
            }

            (AppContextHolder.getApplication() as Context).unregisterReceiver(receiver)
        }
    }
}
