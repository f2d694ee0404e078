/*
 * Hosts OtherPermissionsFragment in the appsroot container of activity_other_permissions, with the
 * base activity's horizontal padding turned off.
 */
package com.miui.permcenter.settings

import android.os.Bundle
import com.miui.common.base.BaseActivity
import com.miui.securitycenter.R

class OtherPermissionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setContentView(R.layout.activity_other_permissions)
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // earlier one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = OtherPermissionsFragment()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.appsroot, fragment)
                commit()
            }
        }
    }
}
