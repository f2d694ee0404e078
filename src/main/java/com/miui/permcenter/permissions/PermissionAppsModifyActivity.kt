/*
 * Hosts PermissionAppsModifyFragment for one app's permission and titles the action bar with the
 * app's name over the permission's name. onCreate reads the permission info, name, group id and id
 * list from the intent, and finishes at once if the info, name or package name is missing; the
 * fragment reads the same extras itself from activity.intent. The fragment is added only on a
 * fresh start, and the title is refreshed on every resume.
 */
package com.miui.permcenter.permissions

import android.os.Bundle
import com.miui.common.base.BaseActivity
import com.miui.common.utils.AppListUtils
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionUtils
import com.miui.securitycenter.R

class PermissionAppsModifyActivity : BaseActivity() {

    private var appPermissionInfo: AppPermissionInfo? = null
    private var permissionName: String? = null
    private var packageName: String? = null
    private var groupId: Int? = null
    private var permissionIds = ArrayList<Long>()
    private lateinit var permissionAppsModifyFragment: PermissionAppsModifyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setContentView(R.layout.permission_apps_modify_activity)

        // 通过 Intent 获取参数
        intent.getParcelableExtra<AppPermissionInfo?>("extra_permission_info")?.let {
            appPermissionInfo = it
            packageName = appPermissionInfo?.packageName
        }

        permissionName = intent.getStringExtra("permission_name")
        // Gives -1 when the extra is absent, so groupId is never null after this and the groupId!!
        // in onResume holds.
        groupId = intent.getIntExtra("group_id", -1)
        // A missing or non-list extra falls back to an empty list.
        @Suppress("UNCHECKED_CAST")
        permissionIds = intent.getSerializableExtra("permission_id") as? ArrayList<Long> ?: ArrayList()

        // 检查参数是否有效
        if (appPermissionInfo == null || permissionName.isNullOrEmpty() || packageName.isNullOrEmpty()) {
            finish()
            return
        }

        // After recreation the fragment manager restores the existing fragment, so the transaction
        // runs only on a fresh start.
        if (savedInstanceState == null) {
            permissionAppsModifyFragment = PermissionAppsModifyFragment()

            // 开启 FragmentTransaction
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, permissionAppsModifyFragment)

                commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The name PermissionUtils gives for the group and first id is preferred; the
        // permission_name extra is the fallback.
        val zhTitle = PermissionUtils.getPermissionName(this, groupId!!, permissionIds[0])
        setTitleAndSubtitle(zhTitle ?: permissionName!!)
    }

    private fun setTitleAndSubtitle(subtitle: String) {
        title = subtitle
        appCompatActionBar?.apply {
            setExpandState(0)
            setResizable(false)
            // The action bar shows the app label as title and the permission name as subtitle,
            // while the window title gets the permission name.
            title = AppListUtils.getAppName(this@PermissionAppsModifyActivity, packageName)
            this.subtitle = subtitle
        }
    }
}
