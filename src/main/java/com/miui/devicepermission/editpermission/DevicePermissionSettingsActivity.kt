/*
 * Hosts a preference screen of device permissions. The activity inflates a generic layout and adds
 * the fragment once. The fragment inflates R.xml.device_permission and wires four preference keys
 * to permission strings. Each bound row gets a visibility flag, an arrow, and an intent that opens
 * DevicePermissionEditorActivity with the permission in the "device_permission" extra, so tapping
 * a row hands that permission to the editor screen.
 */
package com.miui.devicepermission.editpermission

import android.content.Intent
import android.os.Bundle
import com.miui.common.base.BaseActivity
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.permissions.ValuePreference
import com.miui.securitycenter.R
import miuix.preference.PreferenceFragment

class DevicePermissionSettingsActivity : BaseActivity() {
    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setContentView(R.layout.activity_generic)
        // This runs only on first creation. After a configuration change the fragment manager
        // restores the existing fragment, and replacing it again would create a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.content_frame, DevicePermissionSettingsFragment())
                commit()
            }
        }
        // 此处判断由安全中心跳转过来的
        if ("from_security_center" == intent.getStringExtra("title")) {
            // The action bar title changes only when the "title" extra is exactly
            // "from_security_center". Any other or missing value keeps the default title.
            appCompatActionBar?.setTitle(getString(R.string.view_device_permission_detail_title))
        }
    }

    class DevicePermissionSettingsFragment : PreferenceFragment() {
        private val cameraKey = "device_permission_for_camera"
        private val screenKey = "device_permission_for_screen"
        private val notificationKey = "device_permission_for_notification"
        private val filesKey = "device_permission_for_files"

        private fun initPreferences() {
            bindPreference(cameraKey, "android.permission.CAMERA", PermissionFeatureFlags.isCameraPermissionSupported())
            bindPreference(screenKey, "com.miui.permission.SCREEN", true)
            // The notification row is always hidden. Camera and files depend on feature flags, and
            // screen is always shown.
            bindPreference(notificationKey, "miui.intent.action.NOTIFICATION_VERIFY", false)
            bindPreference(
                filesKey,
                "android.permission.READ_EXTERNAL_STORAGE",
                PermissionFeatureFlags.isDistFilesSupported(context)
            )
        }

        private fun bindPreference(key: String, permission: String, isVisible: Boolean) {
            // If the inflated XML has no preference with this key, nothing is bound and no error
            // is raised.
            findPreference<ValuePreference>(key)?.let { preference ->
                preference.isVisible = isVisible
                preference.setArrowVisible(true)
                preference.intent = Intent(
                    preference.context,
                    DevicePermissionEditorActivity::class.java
                ).apply {
                    putExtra("device_permission", permission)
                }
            }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.device_permission, rootKey)
            initPreferences()
        }
    }
}
