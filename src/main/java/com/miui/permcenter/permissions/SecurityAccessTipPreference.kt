/*
 * Preference row that shows a fixed suspicious-activity title above a content text that can be
 * changed. setContent stores the text and asks for a rebind, and onBindViewHolder applies any
 * stored text to the freshly bound view. Binding also sets font weights and gives the row an
 * accessibility delegate that reports it as neither clickable nor a heading.
 */
package com.miui.permcenter.permissions

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.preference.PreferenceViewHolder
import com.miui.permcenter.settings.model.NoClickEffectPreference
import com.miui.securitycenter.R
import app.permission.ui2.FontVariationUtils

class SecurityAccessTipPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NoClickEffectPreference(context, attrs, defStyleAttr) {

    /**
     * Comes from the most recent bind, so it is null before the first bind.
     */
    private var contentView: TextView? = null
    /**
     * Kept so the text is restored whenever the row is rebound or its view is recycled.
     */
    private var content: String? = null

    init {
        layoutResource = R.layout.security_access_tip_preference_layout
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Throws if the layout lacks R.id.content.
        val contentTipView = holder.itemView.findViewById<TextView>(R.id.content)!!
        contentView = contentTipView
        // Sets the 'wght' font axis, lighter than the title's 450.
        FontVariationUtils.setFontVariation(
            contentTipView,
            "'wght' 330"
        )

        val suspiciousTitle = holder.itemView.findViewById<TextView>(R.id.title)
        suspiciousTitle!!.text = context.getString(R.string.suspicious_tip_content)
        FontVariationUtils.setFontVariation(
            holder.itemView.findViewById<TextView>(R.id.title),
            "'wght' 450"
        )
        // With no stored content, the layout's own text stays.
        content?.let {
            contentView?.text = it
        }
        ViewCompat.setAccessibilityDelegate(
            holder.itemView,
            AccessibilityDelegate()
        )

        // setAccessibilityHeading exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(false)
        }
    }

    /**
     * Safe to call before binding, because the text is stored and then applied in
     * onBindViewHolder.
     */
    fun setContent(content: String) {
        contentView?.text = content
        this.content = content
        notifyChanged()
    }

    private class AccessibilityDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Removing ACTION_CLICK stops screen readers from offering to activate the row.
            info.setClickable(false)
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        }
    }
}
