package com.miui.permcenter.settings.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.preference.PreferenceViewHolder
import exposure.MessageParser
import miuix.preference.TextPreference

class ExposeTextPreference(context: Context?, attrs: AttributeSet?) : TextPreference(context, attrs), ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    private var itemView: View? = null
    /**
     * Set once and never cleared, so exposure is recorded at most once per preference instance.
     */
    private var exposed = false

    /**
     * Scroll and layout changes can each bring the row onto the screen, so both re-check exposure.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        itemView = holder.itemView
        val viewTreeObserver = itemView?.viewTreeObserver
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnScrollChangedListener(this)
        }
        val viewTreeObserver2 = itemView?.viewTreeObserver
        if (viewTreeObserver2 != null) {
            viewTreeObserver2.addOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        checkExposure()
    }

    override fun onScrollChanged() {
        checkExposure()
    }

    private fun checkExposure() {
        // After exposed becomes true, later callbacks stop here without checking visibility again.
        if (!exposed && MessageParser.isVisibleOnScreen(this.itemView)) {
            exposed = true
        }
    }
}
