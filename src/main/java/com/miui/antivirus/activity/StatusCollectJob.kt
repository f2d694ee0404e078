package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

/**
 * Shows a row's risk status. While the view is STARTED, each ScanResultItem from riskFlow hides
 * blueSkyBar3 and shows blueSkyIv3. The icon comes from the three-way result and the description
 * from isRisk.
 */
suspend fun Fragment.StatusCollectJob(riskFlow: Flow<Any>, scanFragment: ScanFragment) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        riskFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.getBinding().blueSkyBar3.visibility = View.GONE
                scanFragment.getBinding().blueSkyIv3.visibility = View.VISIBLE

                // There is no else branch, so a new ScanResultType constant stops compilation here
                // until it gets an icon.
                val icon = when (value.result) {
                    ScanResultType.SAFE -> R.drawable.scan_safe
                    ScanResultType.UNKNOWN -> R.drawable.scan_medium
                    ScanResultType.RISK -> R.drawable.scan_high
                }
                scanFragment.getBinding().blueSkyIv3.setImageResource(icon)

                // The description uses isRisk rather than result. An UNKNOWN item therefore gets
                // the medium icon but is read out as risky or safe by that flag alone.
                val contentDesc = if (value.isRisk) R.string.risky_tips else R.string.safe_tips
                scanFragment.getBinding().blueSkyIv3.contentDescription = scanFragment.getString(contentDesc)
            }
        }
    }
}
