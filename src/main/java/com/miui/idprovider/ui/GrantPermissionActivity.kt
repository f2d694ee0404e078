/*
 * Shows a consent dialog when another app asks, with a result, for permission to read the OAID
 * tracking identifier, and writes the answer back to that caller. onCreate checks in order that
 * the feature is supported, that the caller's package and launching uid are known, and that
 * tracking is allowed globally. Only then does it read op 10038 for the caller.
 * setPermissionResult is the one place that records a choice: it sets the activity result, logs
 * the click and writes ops 10037 and 10038. Both onCreate's early denial and the dialog's onClick
 * go through it.
 */
package com.miui.idprovider.ui

import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.miui.common.utils.AppListUtils
import com.miui.common.utils.DeviceUtils
import com.miui.permcenter.compact.AppOpsUtilsCompat
import com.miui.permission.support.util.ReflectUtil
import device.ids.OaidPermissionUtils
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import app.onetrack.helper.OneTrackHelper
import permission.ui.GrantDismissListener
import com.miui.securitycenter.R

/**
 * 运行时权限弹窗
 */
class GrantPermissionActivity: AppCompatActivity(), DialogInterface.OnClickListener {
    /**
     * Assigned only after the caller's package and uid check out in onCreate. onClick tests
     * whether it is initialized so that a click can't reach setPermissionResult before then.
     */
    private lateinit var mAppOpsManager: AppOpsManager
    /**
     * Filled only just before the dialog is built, so the early denial in onCreate logs an empty
     * app_name.
     */
    private var appName = ""
    private lateinit var mCallingPackage: String
    /**
     * Zero is the "unknown caller" value, and onCreate finishes when it sees it.
     */
    private var callingUid = 0

    companion object {
        @JvmStatic
        private fun finishActivity(activity: GrantPermissionActivity, dialog: DialogInterface) {
            activity.finish()
        }

        /**
         * Finishes the activity whatever dialog is passed in.
         */
        @JvmStatic
        fun finishOnDismiss(activity: GrantPermissionActivity, dialog: DialogInterface) {
            finishActivity(activity, dialog)
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Without this guard, setPermissionResult would throw on reading the uninitialized
        // lateinit field.
        if (!::mAppOpsManager.isInitialized) {
            return
        }
        // Only which == 1 counts as allow. Every other button value records a denial.
        val allowed = (which == 1)
        setPermissionResult(allowed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!OaidPermissionUtils.isOaidSupported()) {
            finishAfterTransition()
            return
        } else {
            // callingPackage is null when the activity was not started for a result, and it is
            // then treated the same as an empty name.
            mCallingPackage = callingPackage ?: ""
            if (mCallingPackage == "") {
                finishAfterTransition()
                return
            }
            // Reads the launching uid by reflection. Any non-Int or null return becomes 0, which
            // ends the activity below.
            callingUid = ReflectUtil.callObjectMethod(
                this as Activity,
                "getLaunchedFromUid",
                Activity::class.java,
                null) as? Int ?: 0
            if (callingUid == 0) {
                finishAfterTransition()
                return
            }
            mAppOpsManager = getSystemService(AppOpsManager::class.java)
            // With tracking turned off globally, the caller is denied at once: both ops are set to
            // 1 and no dialog appears.
            if (!OaidPermissionUtils.INSTANCE.isAppTrackAllowed(this@GrantPermissionActivity)) {
                setPermissionResult(false)
                finish()
                return
            }
            val mode = AppOpsUtilsCompat.checkOpNoThrow(mAppOpsManager, mCallingPackage, callingUid, 10038)
            // Only mode 5 needs the dialog; any other mode is answered right away
            if (mode != 5) {
                val data = Intent().apply {
                    // Result 0 means allowed and any other mode gives 1. For example, mode 1 gives
                    // result 1.
                    putExtra("REQUEST_PERMISSIONS_RESULTS", if (mode == AppOpsManager.MODE_ALLOWED) 0 else 1)
                }
                setResult(RESULT_OK, data)
                finish()
                return
            }
            // Prefers the landscape layout only on a non-tablet, non-extra-large screen whose
            // orientation is 2.
            val isLand = !Build.IS_TABLET &&
                    !DeviceUtils.isXLargeScreenMode(this@GrantPermissionActivity) && resources.configuration.orientation == 2
            val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.grant_permission_dimension_pixel_size)
            appName = AppListUtils.getAppLabel(applicationContext, mCallingPackage).toString()
            AlertDialog.Builder(this@GrantPermissionActivity, R.style.voice_change_dialog_builder_theme)
                .setPreferLandscape(isLand)
                .setTitle(getString(R.string.grant_permission_create_title, appName))
                .setIcon(R.drawable.grant_permission_create_icon)
                .setEnableEnterAnim(true)
                .setEnableDialogImmersive(true)
                .setHapticFeedbackEnabled(true)
                .setOnDismissListener(GrantDismissListener(this@GrantPermissionActivity))
                .setIconSize(dimensionPixelSize, dimensionPixelSize)
                .addNegativeButton(getString(R.string.grant_permission_negative_button), this@GrantPermissionActivity, 0)
                .addNegativeButton(getString(R.string.intercept_miui_countdown_tick_text), this@GrantPermissionActivity, 1)
                .show()
            // Logged only when the dialog is actually shown, not on any of the early exits.
            OneTrackHelper.trackExposeTipWithParams(
                "1127.35.0.1.35763",
                mapOf(
                    "app_name" to appName,
                    "app_package" to mCallingPackage
                )
            )
        }
    }

    /**
     * Needs mAppOpsManager, mCallingPackage and callingUid already set by onCreate. The result
     * extra and both ops get 0 for allow and 1 for deny.
     */
    private fun setPermissionResult(allowed: Boolean) {
        val data = Intent().apply {
            putExtra("REQUEST_PERMISSIONS_RESULTS", if (allowed) 0 else 1)
        }
        setResult(RESULT_OK, data)
        OneTrackHelper.trackClick(
            "1127.35.0.1.35764",
            mapOf(
                "app_name" to appName,
                "app_package" to mCallingPackage,
                "click_content" to if (allowed) "允许" else "拒绝"
            )
        )
        mAppOpsManager.let {
            AppOpsUtilsCompat.setMode(
                it,
                mCallingPackage,
                callingUid,
                10037,
                if (allowed) 0 else 1
            )
            AppOpsUtilsCompat.setMode(
                it,
                mCallingPackage,
                callingUid,
                10038,
                if (allowed) 0 else 1
            )
        }
    }
}
