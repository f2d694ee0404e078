/*
 * Reads the accessibility state from AccessibilityManager and sets how views are exposed to
 * accessibility services. The read methods catch every exception and report false instead.
 */
package com.miui.common.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.miui.securitycenter.Application

object AccessibilityUtils {

    @JvmStatic
    fun isTalkbackActive(): Boolean {
        try {
            // Only enabled services with spoken feedback are checked, and any whose id contains
            // talkback gives true. A null list fails the !! and ends up as false in the catch.
            val pm = Application.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            val servicesInfo = pm.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            return servicesInfo!!.any {
                it.id.contains("talkback")
            }
        } catch (e: Exception) {
            Log.e("AccessibilityUtil", "isTalkbackActive", e)
            return false
        }
    }

    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        // The result is true when accessibility is on or touch exploration is on, and false if the
        // system service cannot be read.
        var enabled = false
        try {
            (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).let {
                if (it.isEnabled) {
                    enabled = true
                } else if (it.isTouchExplorationEnabled) {
                    enabled = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return enabled
    }

    @JvmStatic
    fun setViewsImportantForAccessibility(important: Boolean, vararg views: View?) {
        if (views.isEmpty()) return
        for (view in views) {
            // NO_HIDE_DESCENDANTS hides the whole subtree, not just the view. Null entries are
            // skipped.
            view?.importantForAccessibility = if (important) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }
}
