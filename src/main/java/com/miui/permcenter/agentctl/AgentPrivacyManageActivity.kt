/*
 * Hosts AgentPrivacyManageFragment as the single fragment for this screen.
 */
package com.miui.permcenter.agentctl

import androidx.fragment.app.Fragment
import com.miui.common.base.BaseFragmentActivity

class AgentPrivacyManageActivity: BaseFragmentActivity() {
    override fun onCreateFragment(): Fragment = AgentPrivacyManageFragment()
}
