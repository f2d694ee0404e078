/*
 * Makes a container read to accessibility services as a switch, taking its checked state from a
 * separate SlidingButton.
 */
package com.miui.antivirus.activity

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import miuix.slidingwidget.widget.SlidingButton
import com.miui.securitycenter.R

class SwitchAccessibilityDelegate(
    private val container: ViewGroup,
    private val switchButton: SlidingButton,
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Checkable follows the container's enabled state. A disabled container is still announced
        // with the button's checked value.
        info.setCheckable(container.isEnabled())
        info.setClassName(Switch::class.java.name)
        info.setChecked(switchButton.isChecked)
        val switchText = host.resources.getString(R.string.safekeep_accessibility_switch)
        val disabledText = host.resources.getString(R.string.safekeep_accessibility_disabled)
        // Both strings are always joined with a period, whatever the enabled state.
        info.setContentDescription("$switchText.$disabledText")
    }
}
