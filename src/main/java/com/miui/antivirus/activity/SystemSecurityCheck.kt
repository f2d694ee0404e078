/*
 * Checks three fixed su paths and one global setting, and returns a Result only when at least one
 * of them fires.
 */
package com.miui.antivirus.activity

import android.content.Context
import android.provider.Settings
import java.io.File
import kotlin.coroutines.Continuation

/**
 * Checks the system itself: a su binary on the system paths means the device is rooted; the
 * "system_update_available" global setting (1) says a system update waits.
 */
class SystemSecurityCheck(private val context: Context) {

    class Result(val isRooted: Boolean, val isUpdatable: Boolean) : ScanTypeMarker.ScanTypeCallback {
        /**
         * Ignores the continuation and returns Unit at once.
         */
        override fun call(continuation: Continuation<*>?): Any = Unit
    }

    fun check(): ScanTypeMarker {
        val isRooted = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
        // A missing setting reads as 0, and any value other than 1 means no update.
        val isUpdatable = Settings.Global.getInt(context.contentResolver, "system_update_available", 0) == 1
        if (!isRooted && !isUpdatable) {
            // When neither check fires, the shared none marker is returned instead of a Result
            // with two false flags.
            return ScanTypeMarker.ScanTypeNoneHolder.INSTANCE
        }
        return Result(isRooted, isUpdatable)
    }
}
