/*
 * Shows three single-choice options for one permission of one terminal device and keeps the
 * checked option in line with the stored action. Arguments from the hosting activity supply the
 * device info and permission name. The starting action and flag come from saved state or from the
 * info's maps, and a lifecycle-scoped collector then applies updates for the same device from
 * TerminalPermissionRepository. A click records the chosen action and flag, broadcasts the change
 * together with the previous action, stores it through TerminalSupport and makes it the current
 * action.
 */
package com.miui.devicepermission.editpermission

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.permission.terminal.DevicePermissionInfo
import app.permission.terminal.TerminalPermissionRepository
import app.permission.terminal.TerminalSupport
import com.miui.securitycenter.R
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.properties.Delegates
import miuix.preference.PreferenceFragment
import miuix.preference.SingleChoicePreference
import permission.config.PermissionConfig

class DevicePermissionModifyFragment: PreferenceFragment(), Preference.OnPreferenceClickListener {
    companion object {}

    lateinit var deviceName: String
    lateinit var deviceId: String
    private var denyPreference: SingleChoicePreference? = null
    private var promptPreference: SingleChoicePreference? = null
    private var alwaysPreference: SingleChoicePreference? = null
    private var devicePermission: String? = null
    private var permissionInfo: DevicePermissionInfo? = null
    private var selectedAction: Int? = null
    /**
     * These delegated fields throw IllegalStateException if read before onCreatePreferences
     * assigns them, which happens only when the arguments carry device info.
     */
    private var deviceType: Int by Delegates.notNull()
    var permissionAction: Int by Delegates.notNull()
    var permissionFlag: Int by Delegates.notNull()

    private fun initPreferences() {
        var denyPreference = findPreference<SingleChoicePreference>("permission_deny")
        if (denyPreference != null) {
            denyPreference.onPreferenceClickListener = this
        }
        this.denyPreference = denyPreference

        var promptPreference = findPreference<SingleChoicePreference>("permission_prompt")
        if (promptPreference != null) {
            promptPreference.onPreferenceClickListener = this
            val permissionItem = PermissionConfig.getPermission(devicePermission)
            // The prompt option is shown only when bit value 8 is set in the permission's
            // configured flags. The deny and always options keep the visibility given in the
            // resource.
            promptPreference.isVisible = (permissionItem.flags and 8) != 0
        }
        this.promptPreference = promptPreference

        var alwaysPreference = findPreference<SingleChoicePreference>("permission_always")
        if (alwaysPreference != null) {
            alwaysPreference.onPreferenceClickListener = this
        }
        this.alwaysPreference = alwaysPreference
    }

    /**
     * Only checks an option and never unchecks the others directly. Action 3 shows as prompt only
     * with flag 6, so after a prompt click (3 and 6) the prompt option stays checked, while 3 with
     * flag 0 shows deny. Null or any other value leaves the options unchanged.
     */
    private fun updateCheckedPreference(action: Int?) {
        when (action) {
            0 ->
                alwaysPreference?.setChecked(true)
            2 ->
                promptPreference?.setChecked(true)
            3 ->
                if (permissionFlag == 6) {
                    promptPreference?.setChecked(true)
                } else {
                    denyPreference?.setChecked(true)
                }
            1, 4 ->
                denyPreference?.setChecked(true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A choice made on this screen wins over the loaded action. The click handler sets both
        // fields, but the collector updates only permissionAction.
        var action = if (selectedAction != null) selectedAction else permissionAction
        updateCheckedPreference(action)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.device_permission_modify, rootKey)

        val arguments = getArguments()
        if (arguments != null) {
            permissionInfo = arguments.getSerializable("device_permission_info") as? DevicePermissionInfo
            devicePermission = arguments.getString("device_permission")
        }

        // Without device info there is nothing to edit, so the host activity is finished and no
        // preferences are bound.
        if (permissionInfo == null) {
            Log.e("DevicePermissionModifyFragment", "onCreatePreferences: devicePermissionInfo is null")
            getActivity()?.finish()
            return
        } else {
            deviceId = permissionInfo!!.deviceId
            deviceName = permissionInfo!!.deviceName
            deviceType = permissionInfo!!.deviceType
        }

        if (savedInstanceState != null) {
            permissionAction= savedInstanceState.getInt("save_permissionAction")
        } else {
            // The maps are keyed by permission name, and the Int cast needs an entry for this
            // permission.
            permissionAction= permissionInfo!!.permissionToAction[devicePermission] as Int
        }
        if (savedInstanceState != null) {
            permissionFlag= savedInstanceState.getInt("save_permissionFlag")
        } else {
            permissionFlag= permissionInfo!!.permissionToFlag[devicePermission] as Int
        }

        initPreferences()
        updateCheckedPreference(permissionAction)

        // The collector runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            TerminalPermissionRepository.permissionFlow.asSharedFlow().collect {
                // 处理键的匹配，设备 ID 匹配时才更新 UI
                val deviceIdMatch = it.deviceId == this@DevicePermissionModifyFragment.deviceId
                if (!deviceIdMatch) return@collect
                
                // 提取必要的权限信息
                val action = it.permissionToAction[this@DevicePermissionModifyFragment.devicePermission] as Int?
                val flags = it.permissionToFlag[this@DevicePermissionModifyFragment.devicePermission] as Int?
                
                // 如果权限信息可用，更新状态和操作
                if (action != null && flags != null) {
                    permissionAction = action
                    permissionFlag = flags
                    updateCheckedPreference(permissionAction)
                }
            }
        }
    }

    /**
     * Each option key maps to a fixed pair of action and flag. The flag is chosen so that
     * updateCheckedPreference later checks the same option again.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "permission_always" -> {
                selectedAction = 0
                permissionFlag = 0
            }
            "permission_prompt" -> {
                selectedAction = 3
                permissionFlag = 6
            }
            "permission_deny" -> {
                selectedAction = 4
                permissionFlag = 0
            }
        }
        // The broadcast receives the previous permissionAction together with the new selection, so
        // permissionAction is overwritten only after both calls.
        TerminalSupport.permissionChangedBroadcast(requireContext(), devicePermission, deviceId, deviceName, permissionAction, selectedAction!!)
        TerminalSupport.setTerminalSinglePermission(getContext(), deviceId, deviceName, deviceType, devicePermission, selectedAction!!)
        permissionAction = selectedAction!!
        return true
    }

    /**
     * Saved under the same keys that the activity and onCreatePreferences read back after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("save_permissionAction", permissionAction)
        outState.putInt("save_permissionFlag", permissionFlag)
    }
}
