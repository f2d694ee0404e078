/*
 * Feeds each security level from the view model's flow into the animation view via
 * ScanFragmentOnViewCreated1AAA.
 */
package com.miui.antivirus.activity

internal class ScanFragmentOnViewCreated1AA(
    private val scanFragment: ScanFragment,
    private val outer: AnimLifecycleObserver
) {
    suspend fun run() {
        scanFragment.peekViewModel().securityLevelFlow
            .collect(ScanFragmentOnViewCreated1AAA(outer))
    }
}
