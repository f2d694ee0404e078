/*
 * A preference row that shows one configurable image in a card-style layout. Construction reads
 * the custom styleable and the AndroidX Preference styleable once and stores the image, paddings,
 * content description, divider flag and card and touch flags in fields. Each onBindViewHolder then
 * applies those fields to the bound row. The card and touch flags reach the miuix card styling
 * through the CardStylePreference overrides.
 */
package com.miui.warningcenter.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import miuix.preference.CardStylePreference
import com.miui.securitycenter.R

class WarningCenterImagePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = TypedArrayUtils.getAttr(
        context,
        R.attr.warningCenterImagePreferenceStyle,
        android.R.attr.preferenceStyle
    ),
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes), CardStylePreference {
    private lateinit var context: Context

    /**
     * Zero means no image attribute was given, and binding then leaves the ImageView's drawable
     * untouched.
     */
    @DrawableRes
    private var resId = 0

    @Px
    private var paddingTop = 0

    @Px
    private var paddingBottom = 0

    private var contentDesc: String? = null

    /**
     * When true, binding makes the row's second child visible; otherwise that child is GONE.
     */
    private var intervalLine = false

    private var enableCardStyle = true

    private var touchAnimationEnable = true


    /**
     * This runs after the property initializers above, so values read from XML overwrite those
     * defaults.
     */
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.WarningcenterImagePreference, 0, 0)
        // Attributes are read by raw index, so each number must match that attribute's position in
        // the generated WarningcenterImagePreference array.
        resId = typedArray.getResourceId(3, 0)
        // Top padding falls back to the warning_center_default_top_padding dimension, while bottom
        // padding falls back to 0.
        paddingTop =
            typedArray.getDimensionPixelSize(
                8,
                context.resources.getDimensionPixelSize(R.dimen.warning_center_default_top_padding)
            )
        paddingBottom =
            typedArray.getDimensionPixelSize(
                7,
                0
            )
        contentDesc =
            typedArray.getString(0)
        intervalLine =
            typedArray.getBoolean(5, false)
        enableCardStyle =
            typedArray.getBoolean(
                1,
                true
            )
        touchAnimationEnable =
            typedArray.getBoolean(
                6,
                true
            )
        typedArray.recycle()
        val preferenceAttrs =
            context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.Preference, 0, 0)
        // This replaces Preference's own enabled default with false, so the row stays disabled
        // unless the XML enables it.
        isEnabled = preferenceAttrs.getBoolean(
            21,
            false
        )
        preferenceAttrs.recycle()
        // onBindViewHolder depends on this layout having an ImageView as child 0 and the divider
        // view as child 1.
        layoutResource = R.layout.layout_settings_preference_icon_content
    }


    override fun enabledCardStyle(): Boolean = enableCardStyle

    override fun isTouchAnimationEnable(): Boolean = touchAnimationEnable

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val root: ViewGroup = (holder.itemView as ViewGroup)
        // The cast throws ClassCastException if the layout's first child is not an ImageView.
        val preferenceImageView: ImageView = root.getChildAt(0) as ImageView
        // With a description, the whole row announces it. Without one, the row is hidden from
        // accessibility services.
        contentDesc?.let { contentDes ->
            holder.itemView.contentDescription = contentDes
        } ?: run {
            holder.itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        (holder.itemView as ViewGroup).getChildAt(1).visibility =
            if (intervalLine) View.VISIBLE else View.GONE
        if (resId != 0) {
            preferenceImageView.setImageResource(resId)
        }
        // Keeps the existing start and end padding and replaces only top and bottom with the
        // configured pixel values.
        preferenceImageView.setPaddingRelative(
            preferenceImageView.paddingStart,
            paddingTop,
            preferenceImageView.paddingEnd,
            paddingBottom
        )
    }
}
