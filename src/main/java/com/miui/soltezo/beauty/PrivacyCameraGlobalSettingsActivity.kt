/*
 * Shows the global privacy-camera settings screen by inflating the shared settings layout, with
 * horizontal padding turned off, on the base activity.
 */
package com.miui.soltezo.beauty

import android.os.Bundle
import com.miui.common.base.BaseActivity
import com.miui.securitycenter.R

class PrivacyCameraGlobalSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setNeedHorizontalPadding(false)
        setContentView(R.layout.activity_setting)
    }
}
