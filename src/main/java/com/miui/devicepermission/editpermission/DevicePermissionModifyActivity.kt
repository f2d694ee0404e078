/*
 * Hosts the screen for editing one device permission. It reads the device info, permission name
 * and item position from the launching intent, then titles the action bar with the device name and
 * the permission's title resource. On first creation it hands the info and permission to a new
 * DevicePermissionModifyFragment in the fragment container.
 */
package com.miui.devicepermission.editpermission

import android.os.Bundle
import app.permission.terminal.DevicePermissionInfo
import com.miui.common.base.BaseActivity
import com.miui.securitycenter.R
import permission.config.PermissionConfig

class DevicePermissionModifyActivity: BaseActivity() {
    private var fragment: DevicePermissionModifyFragment? = null
    private var permissionAction: Int? = null
    private var permissionFlag: Int? = null
    private var devicePermissionInfo: DevicePermissionInfo? = null
    private var devicePermission: String? = null
    private var devicePosition: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)

        setContentView(R.layout.activity_device_permission_modify)

        devicePermissionInfo = intent.getSerializableExtra("device_permission_info") as DevicePermissionInfo?
        devicePermission = intent.getStringExtra("device_permission")
        // -1 is used when the launching intent carries no position.
        devicePosition = intent.getIntExtra("device_item_position", -1)

        // A single space keeps the window title blank, while the action bar's title and subtitle
        // are set below.
        setTitle(" ")

        val actionBar = getAppCompatActionBar()
        if (actionBar != null) {
            actionBar.setExpandState(0)
            actionBar.setResizable(false)
            if (devicePermissionInfo != null) {
                actionBar.title = devicePermissionInfo!!.deviceName
            }
            actionBar.subtitle = getString(PermissionConfig.getTitleResource(devicePermission))
        }

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only when there is no saved state. In that case the field stays null, and the action and
        // flag are read back under the keys the fragment saves.
        fragment = if (savedInstanceState != null) {
            permissionAction = savedInstanceState.getInt("save_permissionAction")
            permissionFlag = savedInstanceState.getInt("save_permissionFlag")
            null
        } else {
            val newFragment = DevicePermissionModifyFragment()
            val arguments = Bundle()
            arguments.putSerializable("device_permission_info", devicePermissionInfo)
            arguments.putString("device_permission", devicePermission)
            newFragment.setArguments(arguments)
            val fragmentTransaction = this.supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, newFragment)
            fragmentTransaction.commit()
            newFragment
        }
    }
}
