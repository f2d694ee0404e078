/*
 * Converts between dip, sp and pixels using the application's display metrics, which are read
 * afresh on each call. It also caches the default display's pixel width after the first read.
 */
package com.miui.networkassistant.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.miui.securitycenter.Application

object DisplayUtil {
    val density: Float
        get() = Application.getInstance().resources.displayMetrics.density

    val scaledDensity: Float
        get() = Application.getInstance().resources.displayMetrics.scaledDensity

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest whole pixel: a density
     * of 2.75 and 10 dip give 27.5 + 0.5 = 28 px.
     */
    fun dip2px(dipValue: Float): Int {
        return (density * dipValue + 0.5f).toInt()
    }

    fun px2dip(pxValue: Float): Int {
        return (pxValue / density + 0.5f).toInt()
    }

    fun px2sp(pxValue: Float): Int {
        return (pxValue / scaledDensity + 0.5f).toInt()
    }

    fun sp2px(spValue: Float): Int {
        return (spValue * scaledDensity + 0.5f).toInt()
    }

    // Lazily read from the default display on first access
    var screenWidth = 0
        get() {
            // Zero marks the width as not yet read, so a real width of zero is queried again on
            // every access.
            if (field == 0) {
                val wm = Application.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val metrics = DisplayMetrics()
                display.getMetrics(metrics)
                field = metrics.widthPixels
            }
            return field
        }
}
