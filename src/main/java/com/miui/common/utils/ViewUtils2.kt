/*
 * Installs a window-insets listener that adds the bottom system-bar and display-cutout inset to a
 * view's bottom padding, its bottom margin, or both. The view's original values are captured once,
 * when the listener is installed, and each dispatch rebuilds from them.
 */
@file:JvmName("ViewUtils2")

package com.miui.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.applyInsets(applyPadding: Boolean = true, applyMargin: Boolean = false) {
    // Because padding and margins are captured here, outside the listener, repeated inset
    // dispatches do not stack. Example: original bottom padding 16 with a 48 inset always gives
    // 64.
    val paddingDistance = EdgeDistance(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val marginDistance = EdgeDistance(
        (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
        (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

    )

    ViewCompat.setOnApplyWindowInsetsListener(this) { view: View, windowInsets: WindowInsetsCompat ->
        // fall back to the dispatched insets when the root insets are unavailable
        val window = ViewCompat.getRootWindowInsets(view) ?: windowInsets
        // Ignoring visibility means the inset still counts while the system bars are hidden.
        val insets = window.getInsetsIgnoringVisibility(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        if (applyMargin)
            // Only the bottom margin changes; the left, top and right margins keep their current
            // values.
            view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = leftMargin
                this.topMargin = topMargin
                this.rightMargin = rightMargin
                this.bottomMargin = insets.bottom + marginDistance.bottom
            }
        if (applyPadding)
            view.setPadding(
                view.paddingLeft, view.paddingTop, view.paddingRight,
                insets.bottom + paddingDistance.bottom
            )
        // The insets are returned unconsumed, so child views still receive them.
        windowInsets
    }
}
