/*
 * Runs ScanFragmentHA with a prefix text only while the fragment's view is STARTED, and restarts
 * the collection each time the view becomes STARTED again.
 */
package com.miui.antivirus.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ScanFragmentH(
    private val fragment: Fragment,
    private val flow: Flow<ScanItemContent>,
    private val scanFragment: ScanFragment,
    private val text: String
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ScanFragmentHA(flow, scanFragment, text).run()
        }
    }
}
