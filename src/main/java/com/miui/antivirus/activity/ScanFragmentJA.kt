/*
 * Sets the subtitle to the scan-finished string, with text filled in as its format argument.
 */
package com.miui.antivirus.activity

import com.miui.securitycenter.R

internal class ScanFragmentJA(
    private val scanFragment: ScanFragment,
    private val text: String
) {
    suspend fun run() {
        val subtitle = scanFragment.getBinding().checkText
        subtitle.setText(scanFragment.getString(R.string.virus_scan_end, text))
    }
}
