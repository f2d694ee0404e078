package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

/**
 * Updates one scan-item row as results arrive. While the view is STARTED, each ScanResultItem from
 * itemFlow hides blueSkyTips3 and shows blueSkyTv3. It then sets that view's icon and spoken
 * description from isRisk.
 */
suspend fun Fragment.ScanItemCollectJob(itemFlow: Flow<Any>, scanFragment: ScanFragment) {
    // Using viewLifecycleOwner rather than the fragment stops collection with the view, so binding
    // views are not touched after the view is destroyed.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        itemFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.getBinding().blueSkyTips3.visibility = View.GONE
                scanFragment.getBinding().blueSkyTv3.visibility = View.VISIBLE

                val icon = if (value.isRisk) R.drawable.scan_high else R.drawable.scan_safe
                scanFragment.getBinding().blueSkyTv3.setImageResource(icon)

                val contentDesc = if (value.isRisk) R.string.risky_tips else R.string.safe_tips
                scanFragment.getBinding().blueSkyTv3.contentDescription = scanFragment.getString(contentDesc)
            }
        }
    }
}
