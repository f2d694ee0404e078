/*
 * A non-clickable header preference that shows an app's icon, label, version and an optional
 * instant-app badge. Most setters store a value and call notifyChanged so the next bind shows it;
 * setInstantApp only stores its flag. Each bind looks the views up again, inflates the badge stub
 * at most once, and loads the icon from iconUri in preference to a plain drawable. Touch animation
 * is turned off.
 */
package com.miui.appmanager.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.miui.common.utils.ImageLoader
import miuix.preference.TouchAnimationPreference
import com.miui.securitycenter.R

class AppDetailTitlePreference : Preference, TouchAnimationPreference {
    private var iconUri: String? = null
    private var icon: Drawable? = null
    private var label: String? = null
    private var version: String? = null
    private var iconView: ImageView? = null
    private var labelView: TextView? = null
    private var versionView: TextView? = null
    private var isInstantApp = false
    private var viewStub: ViewStub? = null
    private var instantAppView: TextView? = null
    /**
     * Held separately from the inherited context and read in onBindViewHolder through the
     * qualified this to build the version text.
     */
    private var context: Context

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.context = context
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initLayout()
    }

    constructor(context: Context) : super(context) {
        this.context = context
        initLayout()
    }

    private fun initLayout() {
        setLayoutResource(R.layout.app_detail_title_preference_layout_resource)
    }

    override fun isTouchAnimationEnable(): Boolean {
        return false
    }

    fun setIconDrawable(icon: Drawable?) {
        this.icon = icon
        notifyChanged()
    }

    fun setIconUri(iconUri: String?) {
        this.iconUri = iconUri
        notifyChanged()
    }

    /**
     * Triggers no rebind, so it must be called before the bind that should show the badge.
     */
    fun setInstantApp(instantApp: Boolean) {
        isInstantApp = instantApp
    }

    fun setLabel(label: String?) {
        this.label = label
        notifyChanged()
    }

    fun setVersion(version: String?) {
        this.version = version
        notifyChanged()
    }

    /**
     * A ViewStub can be inflated only once; the instantAppView null check stops a second call from
     * inflating again.
     */
    fun inflateInstantAppView(itemView: View) {
        if (isInstantApp && instantAppView == null) {
            viewStub = itemView.findViewById<View>(R.id.app_detail_title_preference_view_stub) as ViewStub
            instantAppView = viewStub?.inflate()?.findViewById(R.id.app_detail_title_preference_instant_app_view)
        }
    }

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val itemView: View = holder.itemView
        itemView.isClickable = false
        itemView.isLongClickable = false
        iconView = itemView.findViewById<View>(R.id.app_detail_title_preference_icon_view) as ImageView
        labelView = itemView.findViewById<View>(R.id.app_detail_title_preference_label_view) as TextView
        versionView = itemView.findViewById<View>(R.id.app_detail_title_preference_version_view) as TextView
        inflateInstantAppView(itemView)
        iconView?.run {
            // A URI wins over a drawable when both are set; with neither, the icon view is left as
            // it was.
            if (iconUri != null) {
                ImageLoader.displayImageMaybeGif(
                    iconUri!!,
                    iconView,
                    ImageLoader.previewOptions
                )
            } else if (icon != null) {
                iconView!!.setImageDrawable(icon)
            }
        }
        labelView?.run {
            labelView!!.text = label
        }
        versionView?.run {
            // The version is appended to the localized prefix string.
            versionView!!.text =
                this@AppDetailTitlePreference.context.getString(R.string.app_detail_version_prefix) + version
        }
    }
}
