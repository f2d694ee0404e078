package com.miui.antivirus.activity

internal class ScanFragmentOnViewCreated1AA(
    private val scanFragment: ScanFragment,
    private val outer: ScanFragmentOnViewCreated1
) {
    suspend fun run() {
        // Suspends until securityStatus completes or the coroutine is cancelled.
        scanFragment.peekViewModel().securityStatus
            .collect(ScanFragmentOnViewCreated1AAA(outer))
    }
}
