/*
 * Hosts the CTA card fragment in R.id.content_fragment and watches the view model's event flow,
 * closing the page with RESULT_OK once that flow reports Idle.
 */
package com.miui.permcenter.provision

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.miui.securitycenter.R
import kotlinx.coroutines.launch
import miuix.provision.ProvisionBaseActivity

/**
 * Setup page listing the CTA cards of the apps (PrivacyExtraProvisionFragment). Next applies the
 * choices (Dismiss) and returns RESULT_OK; back returns RESULT_CANCELED. With nothing to show
 * (Idle) the page passes at once.
 */
class PrivacyExtraProvisionActivity : ProvisionBaseActivity() {
    private val viewModel: PrivacyExtraProvisionViewModel by viewModels()

    override fun P0(): Boolean = true

    override fun R0(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the density scale is synced ahead of the base class's
        // setup.
        DensityScaleSync.instance.syncAutoDensityScale(this)
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_fragment, PrivacyExtraProvisionFragment()).commit()
        }
        // Collection lasts until lifecycleScope is cancelled when the activity is destroyed; every
        // state other than Idle is ignored here.
        lifecycleScope.launch {
            viewModel.eventFlow.collect { state ->
                if (state is ProvisionState.Idle) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun h() {
        super.h()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun v() {
        super.v()
        viewModel.handleAction(ProvisionAction.Dismiss.INSTANCE)
    }
}
