/*
 * Collects the flow with ScanFragmentGAA, suspending until the flow completes or is cancelled.
 */
package com.miui.antivirus.activity

import kotlinx.coroutines.flow.Flow

class ScanFragmentGA(
    private val flow: Flow<Any>,
    private val scanFragment: ScanFragment
) {
    suspend fun run() {
        flow.collect(ScanFragmentGAA(scanFragment))
    }
}
