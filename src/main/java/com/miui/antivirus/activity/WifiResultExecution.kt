package com.miui.antivirus.activity

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that executes a Wi-Fi check result. */
internal class WifiResultExecution(private val result: ScanTypeMarker) : suspend (CoroutineScope) -> Unit {
    /**
     * The cast throws ClassCastException for any result that is not a
     * WifiThreatChecker.WifiResult. The scope is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (result as WifiThreatChecker.WifiResult).call(null)
    }
}
