/*
 * Draws a one-line label made of a text prefix followed by a number, in one color but two text
 * sizes, sharing a single baseline. setRangeText stores the parts and sizes, measures the prefix
 * width at the prefix size, and requests layout and redraw. onMeasure sizes the view to the joined
 * string at the range size and computes the baseline. onDraw then switches the paint size between
 * the two parts on every frame.
 */
package com.miui.gamecenter.casual_game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class GameBoxRangeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val textPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        isFakeBoldText = true
    }

    private var text = ""
    private val textBounds = Rect()

    private var baselineY = 0f
    private var prefixTextSize = 0f
    private var rangeTextSize = 0f
    private var prefixWidth = 0f

    private var prefix = ""
    private var range = ""

    fun setRangeText(prefix: String, range: Int, color: Int, prefixSize: Float, rangeSize: Float) {
        text = "$prefix$range"
        this.prefix = prefix
        this.range = "$range"
        textPaint.color = color
        textPaint.textSize = prefixSize
        prefixTextSize = prefixSize
        rangeTextSize = rangeSize

        textBounds.setEmpty()
        textPaint.getTextBounds(prefix, 0, prefix.length, textBounds)
        // The number is drawn at this x offset, so it starts where the prefix's bounds end at the
        // prefix size.
        prefixWidth = textBounds.width().toFloat()

        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The size must be set again here because onMeasure and the previous draw leave the paint
        // at the range size.
        textPaint.textSize = prefixTextSize
        canvas.drawText(prefix, 0f, baselineY, textPaint)

        textPaint.textSize = rangeTextSize
        canvas.drawText(range, prefixWidth, baselineY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width and height come from the joined string measured entirely at the range size, and
        // the incoming measure specs are overridden.
        textPaint.textSize = rangeTextSize
        textBounds.setEmpty()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        setMeasuredDimension(textBounds.width(), textBounds.height())

        // With top = -40 and bottom = 10, the first step gives 50 / 2 - 10 = 15, and a bounds
        // height of 30 then adds 15, giving a baseline of 30.
        textPaint.fontMetrics.let { metrics ->
            baselineY = (metrics.bottom - metrics.top) / 2 - metrics.bottom
        }

        baselineY += textBounds.height() / 2
    }
}
