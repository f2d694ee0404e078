/*
 * Prepares the scan screen in order: clears view model state on a fresh start, checks permission,
 * asks for the privacy disclaimer, then waits for the service and starts a scan unless one is
 * running.
 */
package com.miui.antivirus.activity

import android.os.Bundle
import kotlinx.coroutines.yield

internal class ScanFragmentI(
    private val savedState: Bundle?,
    private val scanFragment: ScanFragment
) {
    suspend fun run() {
        // A restored instance keeps its earlier state.
        if (savedState == null) {
            scanFragment.peekViewModel().resetState()
        }
        val activity = scanFragment.requireActivity()
        if (!scanFragment.ensureScanPermission()) {
            activity.finish()
            return
        }
        if (!scanFragment.showPrivacyDisclaimer()) {
            activity.finish()
            return
        }
        // Wait until the service connection has delivered the server.
        while (scanFragment.guardServer == null) {
            // yield gives other coroutines on this dispatcher a turn between checks.
            yield()
        }
        val server = checkNotNull(scanFragment.guardServer)
        if (!scanFragment.peekViewModel().isScanning()) {
            scanFragment.onServerConnected(server)
        }
    }
}
