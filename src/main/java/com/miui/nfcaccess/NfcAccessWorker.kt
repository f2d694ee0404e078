/*
 * Runs the config fetch in the background through WorkManager. schedule enqueues one unique
 * periodic job every 12 hours that needs a connected network, and it keeps an existing job rather
 * than replacing it. Each run calls NfcAccessManager.fetchConfig and asks for a retry when that
 * throws. cancel removes the job by the same unique name.
 */
package com.miui.nfcaccess

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class NfcAccessWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    private val logger = NfcLogger("NfcAccessWorker")

    override fun doWork(): Result {
        return try {
            logger.debug("doWork")
            NfcAccessManager.fetchConfig()
            Result.success()
        } catch (e: Throwable) {
            logger.error("doWork failed", e)
            // runAttemptCount starts at 0, so the failed runs with counts 0 to 4 retry, and the
            // run with count 5 reports failure.
            if (runAttemptCount < 5) Result.retry() else Result.failure()
        }
    }

    companion object {
        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "NfcAccessWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<NfcAccessWorker>(12, TimeUnit.HOURS) // 12小时更新一次
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.SECONDS)
                    .build()
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("NfcAccessWorker")
        }
    }
}
