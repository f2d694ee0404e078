package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

/**
 * Finishes the shield row. While the view is STARTED, each ScanResultItem from shieldFlow hides
 * blueSkyProgress3 and shows blueSkyResultIv3. It then sets the high or safe icon and the matching
 * description from isRisk.
 */
suspend fun Fragment.ShieldCollectJob(shieldFlow: Flow<Any>, scanFragment: ScanFragment) {
    // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it on
    // return, so a cold flow is collected again from its start.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        shieldFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.getBinding().blueSkyProgress3.visibility = View.GONE
                scanFragment.getBinding().blueSkyResultIv3.visibility = View.VISIBLE
                scanFragment.getBinding().blueSkyResultIv3.setImageResource(if (value.isRisk) R.drawable.scan_high else R.drawable.scan_safe)
                scanFragment.getBinding().blueSkyResultIv3.contentDescription = scanFragment.getString(if (value.isRisk) R.string.risky_tips else R.string.safe_tips)
            }
        }
    }
}
