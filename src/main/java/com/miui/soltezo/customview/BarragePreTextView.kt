/*
 * Draws a single line of text with an outline, centred in the view, and can scroll it to the left
 * in a loop. onMeasure sizes the view to the text height and calls calculateTextLayout whenever
 * the size changes; that call fixes the start, wrap and end positions. setSpeed arms two loops.
 * Each onDraw then moves currentX by speed times the milliseconds since the last frame. Once the
 * text has gone far enough left, drawScrolling draws a wrapped copy coming in from the right. When
 * the text comes back to startX, the view pauses for interval milliseconds and then starts the
 * next loop.
 */
package com.miui.soltezo.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.miui.soltezo.utils.ScreenUtils
import com.miui.securitycenter.R

class BarragePreTextView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var viewWidth = 0
    private var viewHeight = 0
    private val textPaint = Paint()
    private val strokePaint = Paint()
    private var text: String = ""
    private var strokeColor = 0
    private var highlightColor = 0
    private var strokeWidth = 0F
    /**
     * Pause in milliseconds between loops; it is passed to postInvalidateDelayed and also pushes
     * lastFrameTime ahead by the same amount.
     */
    private val interval = 200L
    private val offset = ScreenUtils.dpToPx(context, 12f)
    private var presetTextColor = 0
    private val textBounds = Rect()
    private var startX = 0f
    private var baselineY = 0f
    private var textWidth = 0f
    private var endX = 0f
    private var wrapStartX = 0f
    private var repeatCount = 0
    private var currentX = 0f
    private var textY = 0f
    private var speed = 0f
    private var lastFrameTime: Long = 0
    private var lastX = 0f
    private var textSize = 0F
    private var textColor = 0

    init {
        text = resources.getString(R.string.barrage_pre_show_text)
        strokeColor = resources.getColor(R.color.fastui_white)
        highlightColor = resources.getColor(R.color.color_Blue)
        strokeWidth = ScreenUtils.dpToPx(context, 1f).toFloat()

        presetTextColor = resources.getColor(R.color.color_text_primary)
        speed = 2f
        // A lastFrameTime of -1 means no frame has been timed yet; onDraw only starts the clock
        // when it sees this value.
        lastFrameTime = -1
        lastX = currentX
        textSize = ScreenUtils.dpToPx(context, 18f).toFloat()
        textColor = resources.getColor(R.color.color_text_default)

        applyAttributes()
    }

    fun applyAttributes() {
        // Reads the attributes by index, with 0 as colour, 1 as text and 2 as size; each one falls
        // back to the default set in init when absent.
        val array = context.obtainStyledAttributes(attrs, melveNo.ElectricMaskStyleable.BarragePreTextView)
        textSize = array.getDimension(2, textSize)
        textColor = array.getColor(0, textColor)
        text = array.getString(1) ?: text
        array.recycle()

        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        strokePaint.textSize = textSize
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }

    fun reset() {
        repeatCount = 0
        currentX = startX
        textY = baselineY
        lastX = startX
        lastFrameTime = -1
        invalidate()
    }

    fun setSpeed(value: Float) {
        speed = Math.max(value, 0f)
        val hasRepeat = repeatCount > 0
        // Always arms two loops; the position is reset to startX only if no loop was already
        // running, so a running scroll just changes speed.
        repeatCount = 2
        if (!hasRepeat) {
            lastFrameTime = -1
            currentX = startX
            lastX = 0F
            invalidate()
        }
    }

    private fun advanceX(curXPos: Float, step: Float, startX: Float, interval: Long, lastXPos: Float): Float {
        // The step is pixels per millisecond times elapsed milliseconds, so speed 2 over a 16 ms
        // frame moves 32 px left.
        var n = curXPos - step * interval
        // Snaps to startX when the wrapped copy crosses back past the centre position, which lets
        // onDraw detect the end of a loop by lastX == startX.
        if (lastXPos > startX && n < startX) {
            n = startX
        }
        return n
    }

    private fun drawTextWithStroke(text: String, x: Float, y: Float, paint: Paint, strokePaint: Paint, canvas: Canvas?) {
        canvas?.drawText(text, x, y, strokePaint)
        canvas?.drawText(text, x, y, paint)
    }

    // Draws the wrapped copy of the text entering again from the right edge
    private fun drawScrolling(canvas: Canvas, interval: Long): Boolean {
        // Until the original text has moved left of wrapStartX, no wrapped copy is drawn and the
        // caller advances currentX itself.
        if (currentX > wrapStartX) {
            return false
        }
        // The copy trails the original by viewWidth - wrapStartX; with width 1000 and wrapStartX
        // -500, currentX -600 puts it at 900.
        val displayX = viewWidth - (wrapStartX - currentX)
        if (displayX >= 0) {
            drawTextWithStroke(text, displayX, textY, textPaint, strokePaint, canvas)
            // Once the original has fully left past endX, currentX jumps onto the copy's position,
            // so the copy becomes the text drawn from then on.
            if (currentX < endX) {
                currentX = advanceX(displayX, speed, startX, interval, lastX)
                return true
            }
        }
        return false
    }

    private fun calculateTextLayout() {
        val fontMetrics = textPaint.fontMetrics
        textBounds.setEmpty()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val halfHeight = (fontMetrics.bottom - fontMetrics.top) / 2f
        val textWidthF = textBounds.width().toFloat()
        this.textWidth = textWidthF

        // Centres the font's top-to-bottom box vertically, then moves down by halfHeight minus the
        // descent to get the baseline.
        baselineY = (viewHeight / 2.0f) + (halfHeight - fontMetrics.bottom)
        startX = viewWidth / 2.0f - textWidthF / 2.0f

        // Text at least as wide as the view starts near the left edge, inset by the stroke width
        // and 12dp, rather than centred.
        if (textWidthF >= viewWidth) {
            startX = strokeWidth + offset
            wrapStartX = -(textWidthF - startX - viewWidth / 2)
        } else {
            // For narrow text, width 1000 and text 400 give startX 300, wrapStartX -500 and endX
            // -700.
            wrapStartX = -(startX + textWidthF / 2f)
        }
        endX = -(textWidthF + startX)
        currentX = startX
        textY = baselineY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTextWithStroke(text, currentX, textY, textPaint, strokePaint, canvas)

        if (lastFrameTime == -1L) {
            if (repeatCount > 0) {
                lastFrameTime = System.currentTimeMillis()
                invalidate()
            }
        } else {
            var currentTime = System.currentTimeMillis()
            var n = currentTime - lastFrameTime
            // Elapsed time is clamped to zero because lastFrameTime is set interval ms into the
            // future after each loop.
            if (n < 0) {
                n = 0
            }
            lastFrameTime = System.currentTimeMillis()

            if (repeatCount > 0) {
                if (!drawScrolling(canvas, n)) {
                    currentX = advanceX(currentX, speed, startX, n, lastX)
                }
                // lastX equals startX only on the frame after advanceX snapped back to startX,
                // which marks one finished loop.
                if (lastX == startX) {
                    currentTime = System.currentTimeMillis()
                    lastFrameTime = currentTime + interval
                    repeatCount--
                    if (repeatCount > 0) {
                        postInvalidateDelayed(interval)
                    } else {
                        // After the last loop, the text rests at its start position.
                        currentX = startX
                    }
                } else {
                    invalidate()
                }
                lastX = currentX
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textBounds.setEmpty()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Keeps the measured width but sets the height to the text bounds plus vertical padding.
        setMeasuredDimension(measuredWidth, textBounds.height() + paddingTop + paddingBottom)

        if (viewWidth != measuredWidth || viewHeight != measuredHeight) {
            viewWidth = measuredWidth
            viewHeight = measuredHeight
            calculateTextLayout()
        }
    }

    fun setTextColor(color: Int) {
        this.textColor = color
        textPaint.color = color
        // Text in the preset colour gets the highlight outline; any other colour gets the normal
        // stroke colour.
        if (color == presetTextColor) {
            strokePaint.color = highlightColor
        } else {
            strokePaint.color = strokeColor
        }
        invalidate()
    }

    fun setTextSize(size: Int) {
        val textSize = size.toFloat()
        textPaint.textSize = textSize
        strokePaint.textSize = textSize
        this.textSize = textSize
        calculateTextLayout()
        reset()
        requestLayout()
    }
}
