package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

/**
 * Finishes the threat row. While the view is STARTED, each ScanResultItem from threatFlow hides
 * blueSkyScanLight3 and shows blueSkyScanNoLight3. It then gives that view a high or safe icon and
 * a matching description from isRisk.
 */
suspend fun Fragment.ThreatCollectJob(threatFlow: Flow<Any>, scanFragment: ScanFragment) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        threatFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.getBinding().blueSkyScanLight3.visibility = View.GONE
                scanFragment.getBinding().blueSkyScanNoLight3.visibility = View.VISIBLE
                scanFragment.getBinding().blueSkyScanNoLight3.setImageResource(if (value.isRisk) R.drawable.scan_high else R.drawable.scan_safe)
                scanFragment.getBinding().blueSkyScanNoLight3.contentDescription = scanFragment.getString(if (value.isRisk) R.string.risky_tips else R.string.safe_tips)
            }
        }
    }
}
