/*
 * Runs ScanFragmentFA over a ScanItemContent flow only while the fragment's view is at least
 * STARTED, and suspends until that view lifecycle is destroyed.
 */
package com.miui.antivirus.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ScanFragmentF(
    private val fragment: Fragment,
    private val flow: Flow<ScanItemContent>,
    private val scanFragment: ScanFragment
) {
    suspend fun run() {
        // Each return to STARTED builds a fresh ScanFragmentFA, so collection starts over.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ScanFragmentFA(flow, scanFragment).run()
        }
    }
}
