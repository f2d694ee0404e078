/*
 * Wraps a one-shot network-provider location request in a suspend call that runs on the IO
 * dispatcher and gives null after seven seconds. The request's callback resumes the suspended
 * coroutine. If the coroutine is cancelled first, a shared CancellationSignal cancels the pending
 * request.
 */
package com.miui.earthquakewarning.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.jvm.JvmStatic
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationRecorder {
    companion object {
        @JvmStatic
        @SuppressLint("MissingPermission")
        suspend fun getLocation(context: Context): Location? = withContext(Dispatchers.IO) {
            // A timeout yields null instead of throwing, and it cancels the inner block, which
            // fires invokeOnCancellation below.
            withTimeoutOrNull(7.seconds) {
                suspendCancellableCoroutine<Location?> { cont ->
                    val cancellationSignal = CancellationSignal()
                    // The double-bang below throws if this lookup gives null.
                    val locationManager = context.getSystemService(LocationManager::class.java)
                    LocationManagerCompat.getCurrentLocation(
                        locationManager!!,
                        LocationManager.NETWORK_PROVIDER,
                        cancellationSignal,
                        // 在回调所在线程直接执行
                        Executor { it.run() }
                    ) {
                        // The callback's value is passed through unchanged, so a null location
                        // becomes the result.
                        cont.resume(it)
                    }
                    // Without this hook, a timed-out request would keep running after the caller
                    // stopped waiting.
                    cont.invokeOnCancellation {
                        cancellationSignal.cancel()
                    }
                }
            }
        }
    }
}
