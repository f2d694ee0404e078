package com.miui.antivirus.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import com.miui.securitycenter.R

suspend fun Fragment.ShieldCollectJob(shieldFlow: Flow<ScanResult2>, scanFragment: ScanFragment) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.d) {
        shieldFlow.collect { value ->
            if (value is ScanResultItem) {
                scanFragment.binding.shieldProgress.visibility = View.GONE
                scanFragment.binding.shieldIcon.visibility = View.VISIBLE
                // Only two icons are used here: isRisk chooses high or safe, never the medium one.
                scanFragment.binding.shieldIcon.setImageResource(if (value.isRisk) R.drawable.scan_high else R.drawable.scan_safe)
                scanFragment.binding.shieldIcon.contentDescription = scanFragment.getString(if (value.isRisk) R.string.risky_tips else R.string.safe_tips)
            }
        }
    }
}
