/*
 * A preference that draws its text in a TextView with id text_view, styled with size, color and
 * margins taken from XML attributes. setText stores the text and also pushes it to the bound view
 * if one exists, so it works before or after binding. onBindViewHolder reapplies text and style on
 * every bind. Card style depends on the device tier, and touch animation is off.
 */
package com.miui.obvidor

import FeatureFlags.DeviceTierUtils
import melveNo.ElectricMaskStyleable
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import miuix.preference.TouchAnimationPreference
import miuix.preference.ExtraPaddingPreference
import miuix.preference.CardStylePreference
import com.miui.securitycenter.R

class NoticePreference : Preference, TouchAnimationPreference, CardStylePreference, ExtraPaddingPreference {

    constructor(context: Context) : super(context){
    }

    /**
     * Only this constructor reads the styled attributes; the other constructors leave size, color
     * and margins null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.noticePreferenceAttrs)
        textSize = obtainStyledAttributes.getDimension(3, context.resources.getDimension(R.dimen.notice_text_size))
        // Text color falls back to black when the attribute is absent, while size and margins fall
        // back to dimension resources.
        textColor = obtainStyledAttributes.getColor(2, Color.BLACK)
        topMargin = obtainStyledAttributes.getDimension(0, context.resources.getDimension(R.dimen.notice_text_margin))
        bottomMargin = obtainStyledAttributes.getDimension(1, context.resources.getDimension(R.dimen.notice_text_margin))
        obtainStyledAttributes.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    private var text: CharSequence? = null
    private var textColor: Int? = null
    private var textSize: Float? = null
    private var topMargin: Float? = null
    private var bottomMargin: Float? = null
    private var textView: TextView? = null
    private var defaultText: String? = null

    /**
     * Leaves the holder unchanged, whatever extraPadding is passed.
     */
    override fun a(
        holder: PreferenceViewHolder,
        extraPadding: Int
    ) {
    }

    override fun enabledCardStyle(): Boolean {
        // Card style is used only above tier 1; for example, tier 2 gets it and tier 1 does not.
        return DeviceTierUtils.getDeviceTier() > 1
    }

    override fun isTouchAnimationEnable(): Boolean {
        return false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        textView = holder.itemView.findViewById(R.id.text_view)
        val layoutParams = textView?.layoutParams as ViewGroup.MarginLayoutParams
        // Margins are truncated to whole pixels, so 10.7 becomes 10.
        layoutParams.topMargin = topMargin?.toInt()!!
        layoutParams.bottomMargin = bottomMargin?.toInt()!!
        textView?.let {
            // Text set through setText wins, then defaultText, then the preference title.
            it.text = text ?: defaultText ?: title
            // getDimension returns pixels, so the size is applied in pixel units to avoid scaling
            // it a second time.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize!!)
            it.setTextColor(textColor!!)
            it.layoutParams = layoutParams
        }
    }

    /**
     * Also updates the current view, because onBindViewHolder applies the stored text only on the
     * next bind.
     */
    fun setText(charSequenceText: CharSequence) {
        text = charSequenceText
        textView?.text = charSequenceText
    }

}
