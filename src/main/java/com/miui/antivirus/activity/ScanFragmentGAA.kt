/*
 * Turns a scan result into the final status icon by hiding the enable layout and showing the
 * permanent image with risk or secure artwork and matching accessibility text.
 */
package com.miui.antivirus.activity

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import com.miui.securitycenter.R

class ScanFragmentGAA(
    private val scanFragment: ScanFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Values of any other type are skipped, so the flow may carry unrelated items.
        if (value !is ScanResultItem) {
            return
        }
        scanFragment.getBinding().enableLayout.setVisibility(View.GONE)
        val statusIcon = scanFragment.getBinding().permanentLayout
        statusIcon.setVisibility(View.VISIBLE)
        // The same isRisk check picks both the drawable and the description, keeping icon and
        // spoken text in step.
        statusIcon.setImageResource(if (value.isRisk()) R.drawable.simple_virus else R.drawable.simple_secure)
        statusIcon.contentDescription = scanFragment.getString(
            if (value.isRisk()) {
                R.string.result_has_risk
            } else {
                R.string.result_securiy_risk
            }
        )
    }
}
