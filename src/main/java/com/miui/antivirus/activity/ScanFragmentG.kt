/*
 * Drives ScanFragmentGA, which shows the final verdict icon, only while the fragment's view
 * lifecycle is STARTED.
 */
package com.miui.antivirus.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ScanFragmentG(
    private val fragment: Fragment,
    private val flow: Flow<Any>,
    private val scanFragment: ScanFragment
) {
    suspend fun run() {
        // Falling below STARTED cancels this collection, and becoming STARTED again starts a new
        // one.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ScanFragmentGA(flow, scanFragment).run()
        }
    }
}
