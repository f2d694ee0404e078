/*
 * Forwards each emitted RiskLevel to the observer's animation view so the shown security status
 * follows the view model.
 */
package com.miui.antivirus.activity

import kotlinx.coroutines.flow.FlowCollector
import obbenex.stats.RiskLevel

internal class ScanFragmentOnViewCreated1AAA(
    private val outer: AnimLifecycleObserver
) : FlowCollector<RiskLevel> {
    override suspend fun emit(value: RiskLevel) {
        outer.animView.updateSecurityStatus(value)
    }
}
