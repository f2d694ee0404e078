/*
 * Updates the summary line from scan events: a message replaces it, a text item gets the prefix,
 * and an ErrorItem ends the scan by showing the result.
 */
package com.miui.antivirus.activity

import kotlinx.coroutines.flow.FlowCollector

class ScanFragmentHAA(
    private val scanFragment: ScanFragment,
    private val text: String
) : FlowCollector<ScanItemContent> {
    override suspend fun emit(value: ScanItemContent) {
        if (value is ScanMessage) {
            scanFragment.getBinding().checkSummaryMessage.setText(value.text)
            return
        }
        if (value is TextItem) {
            // For example, prefix "Scanning " and item text "a.apk" show "Scanning a.apk".
            scanFragment.getBinding().checkSummaryMessage.setText(this.text + value.text)
            return
        }
        if (value is ErrorItem) {
            // Passes true only when the ErrorItem carries an error; other content types are
            // ignored.
            scanFragment.onShowResult(value.error != null)
        }
    }
}
