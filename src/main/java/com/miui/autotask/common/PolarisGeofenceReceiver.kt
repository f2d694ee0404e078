/*
 * Receives geofence broadcasts and acts only on ids that start with "auto_task_". It extracts a
 * task id from the geofence id. Event 11 is forwarded to AutoTaskConditionMonitor as 1043 and
 * event 12 as 1044. Every other event is ignored.
 */
package com.miui.autotask.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import autotask.AutoTaskConditionMonitor

@Keep
class PolarisGeofenceReceiver : BroadcastReceiver() {
    companion object {
        const val KEY_DATA = "context-data"
        const val KEY_EVENT = "transition-event"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // A missing id becomes an empty string, which fails the prefix check below.
            val geofenceId = it.getStringExtra(KEY_DATA) ?: ""
            // A missing event defaults to -1, which matches no branch.
            val event = it.getIntExtra(KEY_EVENT, -1)
            Log.d("GeofenceManager", "收到 MiGeofenceId：$geofenceId event：$event")
            if ((geofenceId).startsWith("auto_task_")) {
                // If no task id can be extracted, the broadcast is dropped silently.
                val task = AddressGeofenceManager.extractTaskId(geofenceId) ?: return
                // For example, event 11 calls onAddressStateChanged(task, 1043); event 12 calls it
                // with 1044.
                when (event) {
                    11 -> {
                        AutoTaskConditionMonitor.getInstance().onAddressStateChanged(task, 1043)
                    }
                    12 -> {
                        AutoTaskConditionMonitor.getInstance().onAddressStateChanged(task, 1044)
                    }
                }
            }
        }
    }
}
