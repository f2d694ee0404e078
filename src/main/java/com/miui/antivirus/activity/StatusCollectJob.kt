package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

suspend fun Fragment.StatusCollectJob(riskFlow: Flow<ScanResult2>, scanFragment: ScanFragment) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.d) {
        riskFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.binding.statusProgress.visibility = View.GONE
                scanFragment.binding.statusIcon.visibility = View.VISIBLE

                // There is no else branch, so a new RiskLevel constant stops compilation here
                // until it gets an icon.
                val icon = when (value.result) {
                    RiskLevel.SAFE -> R.drawable.scan_safe
                    RiskLevel.MODERATE -> R.drawable.scan_medium
                    RiskLevel.HIGH -> R.drawable.scan_high
                }
                scanFragment.binding.statusIcon.setImageResource(icon)

                val contentDesc = if (value.isRisk) R.string.risky_tips else R.string.safe_tips
                scanFragment.binding.statusIcon.contentDescription = scanFragment.getString(contentDesc)
            }
        }
    }
}
