/*
 * Collects the flow with ScanFragmentHAA, passing on the prefix used for summary messages.
 */
package com.miui.antivirus.activity

import kotlinx.coroutines.flow.Flow

class ScanFragmentHA(
    private val flow: Flow<ScanItemContent>,
    private val scanFragment: ScanFragment,
    private val text: String
) {
    suspend fun run() {
        flow.collect(ScanFragmentHAA(scanFragment, text))
    }
}
