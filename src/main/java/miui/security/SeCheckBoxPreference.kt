/*
 * Extends a checkbox preference with a disabled mode and an optional image icon. The setters store
 * state and call notifyChanged, and onBindViewHolder applies that state again to each newly bound
 * row. For a disabled row it sets the alpha, turns off the checkbox and routes row clicks to a
 * listener. It then loads the icon through ImageLoader at the stored size.
 */
package miui.security

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import com.miui.common.utils.ImageLoader
import miuix.preference.CheckBoxPreference
import com.miui.securitycenter.R

class SeCheckBoxPreference : CheckBoxPreference {

    private var mItemView: View? = null
    private var mDisabled = false
    private var mAlpha = 1.0f
    private var onDisableClickListener: View.OnClickListener? = null
    private var mIconUri: String? = null
    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, which stays in use until setIconUri supplies
     * a size.
     */
    private var mIconSize = -2

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        mItemView = holder.itemView
        if (mDisabled) {
            mItemView?.alpha = mAlpha
            holder.findViewById(android.R.id.checkbox).isEnabled = false
            mItemView?.setOnClickListener(onDisableClickListener)
        } else {
            mItemView?.alpha = mAlpha
        }
        // Without a URI, the icon view keeps whatever the superclass bind left in it.
        mIconUri ?: return
        val mIcon = holder.findViewById(android.R.id.icon) as ImageView
        (mIcon.layoutParams as ViewGroup.LayoutParams).apply {
            width = mIconSize
            height = mIconSize
        }.run {
            mIcon.layoutParams = this
            mIcon.visibility = View.VISIBLE
            mIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The drawable resource is passed together with the preview options for the load.
            ImageLoader.displayImageWithResource(
                mIconUri,
                mIcon,
                ImageLoader.previewOptions,
                R.drawable.empty_tip_card_img
            )
        }
    }

    fun setDisableClickListener(disabled: Boolean, onClickListener: View.OnClickListener?) {
        // notifyChanged is skipped only when both the flag and the listener are unchanged, so a
        // new listener alone still triggers a rebind.
        if (mDisabled == disabled) {
            if (onClickListener == onDisableClickListener) {
                return
            }
        }
        onDisableClickListener = onClickListener
        mDisabled = disabled
        // Half opacity marks the row as disabled, and it takes effect on the next bind.
        mAlpha = if (disabled) 0.5f else 1f
        notifyChanged()
    }

    fun setIconUri(uri: String, size: Int) {
        mIconUri = uri
        mIconSize = size
        notifyChanged()
    }

}
