/*
 * A preference with a fixed layout and touch animation turned off that, on each bind, writes its
 * stored text into the layout's title view when that text is non-null.
 */
package com.miui.appmanager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import miuix.preference.TouchAnimationPreference
import com.miui.securitycenter.R

class EmptyViewPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs),
    TouchAnimationPreference {
    private var context: Context = context
    private var textView: TextView? = null
    private var text: String? = null

    private fun initLayout() {
        setLayoutResource(R.layout.auto_start_adapter_v4)
    }

    override fun isTouchAnimationEnable(): Boolean {
        return false
    }

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The non-null cast throws if the layout lacks this title view.
        textView = holder.itemView.findViewById<View>(R.id.auto_start_adapter_title_view) as TextView
        textView?.let {
            // When set, the text is reapplied on every bind, so a recycled view never shows stale content.
            if (text != null) textView!!.text = text
        }
    }

    /**
     * Runs as the instance is built, so the layout resource is set before any bind.
     */
    init {
        initLayout()
    }
}
