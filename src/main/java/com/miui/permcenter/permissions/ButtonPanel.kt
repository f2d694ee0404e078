/*
 * Lays out its child buttons either side by side with equal widths or stacked at full width, and
 * picks the orientation on every measure pass. onMeasure calls button() with the offered width
 * before the normal LinearLayout measure, so the orientation, widths and margins it writes apply
 * in that same pass. Stacking is forced by setForceVertical or chosen by layoutButtons from the
 * number of non-gone children and whether two labels fit. Spacing is read from dimensions once and
 * rescaled in onConfigurationChanged when the density changes.
 */
package com.miui.permcenter.permissions

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import FeatureFlags.DeviceTierUtils
import miuix.view.TextSizeHelper
import ui.hover.InsetUtil
import com.miui.securitycenter.R

class ButtonPanel(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Size in sp reapplied to every TextView child after a density change; nothing here changes
     * it.
     */
    private var textSize: Float = 17F

    private var buttonSpacing: Int // Horizontal spacing when buttons are side-by-side
    private var buttonSpacingVertical: Int = 0 // Vertical spacing when buttons stack vertically
    /**
     * Set once reorderButtons has run, so the reversal happens at most once per instance.
     */
    private var buttonsReordered = false

    // Last known density
    private var previousDensityDpi: Int
    /**
     * Current density; previousDensityDpi is overwritten with it at the start of each
     * configuration change, so the ratio of the two gives the scale.
     */
    private var densityDpi: Int

    /**
     * When true, button() stacks the children whatever their count or text width.
     */
    private var forceVertical = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val resources = resources
        buttonSpacing = resources.getDimensionPixelOffset(R.dimen.miuix_appcompat_button_panel_button_spacing)
        buttonSpacingVertical = resources.getDimensionPixelOffset(R.dimen.miuix_appcompat_button_panel_button_spacing_vertical)
        previousDensityDpi = resources.configuration.densityDpi
        densityDpi = previousDensityDpi
    }

    /**
     * Only a real density change rescales; any other configuration change copies densityDpi into
     * previousDensityDpi and stops.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dpi = newConfig.densityDpi
        previousDensityDpi = densityDpi

        if (previousDensityDpi != dpi) {
            densityDpi = dpi
            // Example: going from 440 to 550 dpi gives a scale of 1.25, so a spacing of 40 px
            // becomes 50; toInt() truncates any fraction.
            val scale = densityDpi * 1f / previousDensityDpi
            // Scale the spacing by the density change and reapply the text size
            buttonSpacing = (buttonSpacing * scale).toInt()
            buttonSpacingVertical = (buttonSpacingVertical * scale).toInt()
            val count = childCount
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child is TextView) {
                    TextSizeHelper.setTextSizeSp(child, textSize)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Must run before super.onMeasure, because it rewrites orientation and child layout params
        // that the LinearLayout measure then reads.
        button(MeasureSpec.getSize(widthMeasureSpec))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Programmatically switches to the vertical button layout
    fun setForceVertical(forceVertical: Boolean) {
        this.forceVertical = forceVertical

        // Reverse the button order for the vertical layout
        if (forceVertical && DeviceTierUtils.getDeviceTier() > 2) {
            // Runs only when the tier value exceeds 2; setting forceVertical back to false later
            // does not restore the original order.
            reorderButtons()
        }
    }

    private fun reorderButtons() {
        if (buttonsReordered) return

        // Collect all children, then put them back in reverse order
        val views = ArrayList<View>()
        // The children are copied with toList() first, since removeView shifts the indices the
        // live sequence walks; addView(View) then reuses the layout params already on each view.
        for (child in children.toList()) {
            removeView(child)
            views.add(child)
        }

        views.reverse()
        for (view in views) {
            addView(view)
        }

        buttonsReordered = true
    }

    /**
     * The width passed to layoutButtons has the panel's start and end padding removed, so only the
     * content width is compared with the labels.
     */
    private fun button(size: Int) {
        // Determine whether buttons should stack vertically based on available space
        val needsVertical = forceVertical || layoutButtons(size - paddingStart - paddingEnd)
        val childCount = childCount

        if (needsVertical) {
            orientation = VERTICAL
            var addedSpace = 0
            for (e in 0 until childCount) {
                val visible = getChildAt(e).visibility == VISIBLE
                val layoutParams = getChildAt(e).layoutParams as LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Each visible child after the first visible one gets the vertical spacing as its
                // top margin; e.g. [visible A, gone B, visible C] gives A 0, B 0 and C the
                // spacing.
                layoutParams.topMargin = if (visible) addedSpace else 0
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
                addedSpace = if (visible) buttonSpacingVertical else addedSpace
            }
        } else {
            orientation = HORIZONTAL
            val isRtl = InsetUtil.isLayoutRtl(this)
            var leftWeight = 0
            for (e in 0 until childCount) {
                val visible = getChildAt(e).visibility == VISIBLE
                val layoutParams = getChildAt(e).layoutParams as LayoutParams
                // Width 0 with weight 1 splits the row equally among the non-gone children.
                layoutParams.width = 0
                layoutParams.weight = 1F
                layoutParams.topMargin = 0
                // The spacing goes on the start side (right margin in RTL, left otherwise), and
                // only once a visible child has been seen, so the first visible button has none.
                if (visible) {
                    if (isRtl) {
                        layoutParams.rightMargin = leftWeight
                    } else {
                        layoutParams.leftMargin = leftWeight
                    }
                } else {
                    layoutParams.leftMargin = 0
                    layoutParams.rightMargin = 0
                }
                leftWeight = if (visible) buttonSpacing else leftWeight
            }
        }
    }

    /**
     * Checks whether a TextView's text overflows the given button width, which means the button should be stacked vertically instead of side-by-side horizontally.
     */
    private fun textOverflows(textView: TextView, buttonWidth: Int): Boolean {
        val paddingStart = textView.paddingStart
        val paddingEnd = textView.paddingEnd
        // Compares the full text width with the width left after the TextView's own start and end
        // padding.
        return textView.paint.measureText(textView.text.toString()).toInt() > buttonWidth - paddingStart - paddingEnd
    }

    private fun layoutButtons(availableWidth: Int): Boolean {
        var childCount = childCount

        // INVISIBLE children still count; only GONE ones are removed from the total.
        for (i in childCount - 1 downTo 0) {
            if (getChildAt(i).visibility == GONE) {
                childCount--
            }
        }

        if (childCount < 2) {
            return false
        } else if (childCount >= 3) {
            return true
        } else { // Exactly 2 buttons: stack vertically if either button's text would overflow
            // Example: 1000 px available and 40 px spacing give each button 480 px; any VISIBLE
            // TextView whose text measures wider than 480 minus its padding forces stacking.
            val buttonWidth = (availableWidth - buttonSpacing) / 2
            val count = getChildCount()
            for (i in 0 until count) {
                val button = getChildAt(i)
                if (button is TextView && button.visibility == VISIBLE && textOverflows(button, buttonWidth)) {
                    return true
                }
            }
            return false
        }
    }
}
