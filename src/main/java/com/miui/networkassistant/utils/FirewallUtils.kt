/*
 * Asks the user to confirm a mobile-data restriction in a dialog, then runs the caller's action or
 * applies the restriction. The dialog is skipped if the user earlier ticked "don't show again".
 * That choice is kept in AppSettingsPrefs under one key, which defaults to showing the dialog.
 * Rule changes are posted to ThreadPool rather than run on the calling thread.
 */
package com.miui.networkassistant.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.miui.common.utils.ActivityLauncher
import com.miui.networkassistant.ui.thread.ThreadPool
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import app.settings.AppSettingsPrefs
import miui.provider.ExtraNetwork
import miuix.appcompat.app.AlertDialog

object FirewallUtils {

    private const val KEY_SHOW_DIALOG = "na_show_mobile_firewall_dialog"

    /**
     * The action runs from the dismiss listener, so it fires however the dialog closes, whether by
     * the button or otherwise. The checkbox is saved only when the button is pressed.
     */
    private fun showDialog(activity: Activity, action: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.restrict_mobile_access_dialog_title))
            .setMessage(activity.getString(R.string.restrict_mobile_access_dialog_message))
            .setCheckBox(false, activity.getString(R.string.dont_show_again))
            .setNegativeButton(
                activity.getString(R.string.restrict_mobile_access_dialog_button),
                DialogInterface.OnClickListener { dialog, _ ->
                    // Remember the "don't show again" choice
                    if (dialog is AlertDialog && dialog.isChecked) {
                        AppSettingsPrefs.putBoolean(KEY_SHOW_DIALOG, false)
                    }
                })
            .setOnDismissListener(DialogInterface.OnDismissListener { action.invoke() }).show()
    }

    /**
     * Restricting any package other than com.miui.securitycenter also passes it to
     * ActivityLauncher.handleRestrictedApp. Lifting a restriction only updates the rule.
     */
    private fun setMobileRule(context: Context, pkgName: String, isRestrict: Boolean, slotNum: Int) {
        ThreadPool.runOnPool {
            ExtraNetwork.setMobileRestrict(context, pkgName, isRestrict, slotNum)
            if (isRestrict && "com.miui.securitycenter" != pkgName) {
                ActivityLauncher.handleRestrictedApp(Application.getInstance(), pkgName)
            }
        }
    }

    @JvmStatic
    fun showMobileFirewallDialog(activity: Activity, action: () -> Unit) {
        if (!AppSettingsPrefs.getBoolean(KEY_SHOW_DIALOG, true)) {
            action.invoke()
            return
        }
        showDialog(activity) { action.invoke() }
    }

    @JvmStatic
    fun showMobileFirewallDialog(activity: Activity, pkgName: String, isRestrict: Boolean, slotNum: Int) {
        // Lifting a restriction never asks for confirmation; it is applied at once with the
        // activity as context.
        if (!AppSettingsPrefs.getBoolean(KEY_SHOW_DIALOG, true) || !isRestrict) {
            setMobileRule(activity, pkgName, isRestrict, slotNum)
            return
        }
        showDialog(activity) {
            setMobileRule(Application.getInstance(), pkgName, true, slotNum)
        }
    }
}
