/*
 * A text preference row that watches its own row view and records, once, when that view first
 * reads as visible on screen. On each bind the attach listener moves from the old row view to the
 * new one, and that listener adds or removes the global-layout and scroll listeners. Both of those
 * callbacks run the same visibility check.
 */
package com.miui.permcenter.settings.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.preference.PreferenceViewHolder
import exposure.ExposureChecker
import miuix.preference.TextPreference

class ExposeTextPreference(context: Context?, attrs: AttributeSet?) : TextPreference(context, attrs), ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    private var itemView: View? = null
    /**
     * Set once and never cleared, so after the first visible check every later check does nothing,
     * even when this preference is bound to another row view.
     */
    private var exposed = false

    /**
     * The listeners sit on the window's view tree while the row is attached to it, and leave it
     * when the row is detached, recycled or bound again; a detached row's view tree observer is
     * not the window's.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            view.viewTreeObserver.addOnScrollChangedListener(this@ExposeTextPreference)
            view.viewTreeObserver.addOnGlobalLayoutListener(this@ExposeTextPreference)
        }

        override fun onViewDetachedFromWindow(view: View) {
            view.viewTreeObserver.removeOnScrollChangedListener(this@ExposeTextPreference)
            view.viewTreeObserver.removeOnGlobalLayoutListener(this@ExposeTextPreference)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The old view may still be on the window, so its tree listeners are removed by hand;
        // removing only the attach listener would leave them in place.
        itemView?.let {
            it.removeOnAttachStateChangeListener(attachListener)
            attachListener.onViewDetachedFromWindow(it)
        }
        itemView = holder.itemView
        holder.itemView.addOnAttachStateChangeListener(attachListener)
        // A view that is already attached when bound gets no attach callback, so the listeners are
        // added directly.
        if (holder.itemView.isAttachedToWindow) {
            attachListener.onViewAttachedToWindow(holder.itemView)
        }
    }

    override fun onGlobalLayout() {
        checkExposure()
    }

    override fun onScrollChanged() {
        checkExposure()
    }

    private fun checkExposure() {
        // A null itemView is passed straight to the checker before any bind.
        if (!exposed && ExposureChecker.isVisibleOnScreen(this.itemView)) {
            exposed = true
        }
    }
}
