/*
 * Shows scan progress: while the fragment's view is at least STARTED, each progress value from
 * counterFlow becomes the checkSummary text through scanFragment.buildProgressText.
 */
package com.miui.antivirus.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun Fragment.CountCollectJob(counterFlow: Flow<ActiveController>, scanFragment: ScanFragment) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        counterFlow.collect { value ->
            if (value.progress <= 100) {
                scanFragment.getBinding().checkSummary.apply {
                    text = scanFragment.buildProgressText(this, value.progress)
                }
            }
        }
    }
}
