/*
 * A preference whose row is made non-clickable on every bind and which keeps a reference to the
 * card icon view from its layout; setEnabledState has an empty body.
 */
package com.miui.antivirus.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.miui.securitycenter.R

class HeaderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {
    private var icon: ImageView? = null
    fun setEnabledState(enabled: Boolean) {}
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.isClickable = false
        // The nullable cast leaves icon null, rather than throwing, when the layout lacks this id.
        icon = holder.itemView.findViewById(R.id.risk_card_adapter_icon_view) as ImageView?
    }
}
