/*
 * A checkbox preference that, on each bind, forces the standard icon view to a fixed square size
 * read from a dimension resource and stretches the image to fill it.
 */
package com.miui.antivirus.ui

import android.content.Context
import android.widget.ImageView
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.miui.securitycenter.R

class CustomIconPreference(context: Context) : CheckBoxPreference(context) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.custom_icon_preference_icon_size)
        // The non-null cast throws if the bound layout has no view with the framework icon id.
        val iconView = holder.findViewById(android.R.id.icon) as ImageView
        iconView.scaleType = ImageView.ScaleType.FIT_XY
        val lp = iconView.layoutParams
        lp.width = iconSize
        lp.height = iconSize
        // Reassigning the params makes the view request a new layout; changing the fields of the
        // returned object alone does not.
        iconView.layoutParams = lp
    }
}
