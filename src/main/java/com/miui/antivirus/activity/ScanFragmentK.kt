/*
 * Text span that moves text vertically by shift pixels, applied both when measuring and drawing so
 * layout and painting agree.
 */
package com.miui.antivirus.activity

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ScanFragmentK internal constructor(private val shift: Int) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        // A negative shift raises text; for example, -8 draws it 8 pixels higher.
        paint.baselineShift += this.shift
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.baselineShift += this.shift
    }
}
