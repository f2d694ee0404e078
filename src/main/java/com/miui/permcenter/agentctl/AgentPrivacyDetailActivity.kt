/*
 * Hosts AgentPrivacyDetailFragment as the single fragment for this screen.
 */
package com.miui.permcenter.agentctl

import androidx.fragment.app.Fragment
import com.miui.common.base.BaseFragmentActivity

class AgentPrivacyDetailActivity : BaseFragmentActivity() {
    override fun onCreateFragment(): Fragment = AgentPrivacyDetailFragment()
}
