/*
 * Builds a vertical level picker from a LevelSeekBarViewV2 with a row of numeric labels beneath
 * it. The constructor only sets the orientation and caches Resources. onFinishInflate then adds
 * the bar and after it the label row, so the bar sits above the labels. The public setters forward
 * to the inner bar and do nothing if called before inflation finishes, because the bar does not
 * exist until then.
 */
package com.miui.soltezo.videobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

import com.miui.soltezo.LevelSeekBarViewV2;

public class SrsLevelSeekBar extends LinearLayout {
    /**
     * One label per level; the array length sets how many labels and spacers are created.
     */
    private static final String[] LEVEL_LABELS = {"0", "1", "2", "3"};
    private Resources resources;
    private LevelSeekBarViewV2 levelBar;

    public SrsLevelSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }


    /**
     * An empty view with zero size and weight 1 takes an equal share of the row's leftover width,
     * so the labels end up evenly spread.
     */
    private void addSpacer(LinearLayout parent) {
        Context context = getContext();
        View spacer = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        params.weight = 1.0f;
        parent.addView(spacer, params);
    }


    private void addLevelLabels() {
        int horizontalPadding = this.resources.getDimensionPixelOffset(R.dimen.fps_window_fps_info_horizontal_padding);
        // Match-parent width and wrap-content height, so the row spans the whole picker.
        LinearLayout.LayoutParams labelsParams = new LinearLayout.LayoutParams(-1, -2);
        Context context = getContext();
        LinearLayout labelsContainer = new LinearLayout(context);
        labelsContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        labelsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(labelsContainer, labelsParams);
        boolean rtl = ScreenUtils.isRtlLayout();
        int count = LEVEL_LABELS.length;
        int dotSize = this.resources.getDimensionPixelOffset(R.dimen.fps_window_fps_info_font_size);
        int textHeight = this.resources.getDimensionPixelOffset(R.dimen.fps_window_fps_info_font_size);
        // With four labels the row becomes label, spacer, label, spacer, label, spacer, label. The
        // three spacers split the free width, which puts the first and last labels at the row's
        // padded edges.
        if (!rtl) {
            for (int i = 0; i < count; i++) {
                // Each left-to-right label gets a fixed width and height taken from dimension
                // resources.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(dotSize, textHeight);
                Context labelContext = getContext();
                TextView label = new TextView(labelContext);
                label.setGravity(Gravity.CENTER);
                // In COMPLEX_UNIT_PX the pixel offset is used as is.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.resources.getDimensionPixelOffset(R.dimen.fps_level_label_text_size));
                label.setTextColor(this.resources.getColor(R.color.fps_level_label_text_color));
                label.setText(LEVEL_LABELS[i]);
                labelsContainer.addView(label, labelParams);
                if (i < count - 1) {
                    addSpacer(labelsContainer);
                }
            }
        } else {
            // Right-to-left: labels are added from the highest level down.
            for (int i = count - 1; i >= 0; i--) {
                // Right-to-left labels wrap their content instead of using the fixed size of the
                // other branch.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                Context labelContext = getContext();
                TextView label = new TextView(labelContext);
                label.setGravity(Gravity.CENTER);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.resources.getDimensionPixelOffset(R.dimen.fps_level_label_text_size));
                label.setTextColor(this.resources.getColor(R.color.fps_level_label_text_color));
                label.setText(LEVEL_LABELS[i]);
                labelsContainer.addView(label, labelParams);
                // Spacers go only between labels: here after every label except level 0, which is
                // added last.
                if (i > 0) {
                    addSpacer(labelsContainer);
                }
            }
        }

    }

    /**
     * The attribute set and style argument are not read here.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        this.resources = context.getResources();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int seekBarWidth = this.resources.getDimensionPixelOffset(R.dimen.fps_level_label_text_top_margin);
        int seekBarHeight = this.resources.getDimensionPixelOffset(R.dimen.fps_level_seek_bar_section_height);
        // Both the bar's width and its height come from dimension resources rather than from the
        // parent's size.
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(seekBarWidth, seekBarHeight);
        Context context = getContext();
        // The bar is created with a null attribute set, so it has no XML attributes to read.
        LevelSeekBarViewV2 seekBar = new LevelSeekBarViewV2(context, null);
        this.levelBar = seekBar;
        addView(seekBar, seekBarParams);
        addLevelLabels();
    }

    public void setCurrentLevel(int level) {
        LevelSeekBarViewV2 levelBar = this.levelBar;
        if (levelBar != null) {
            levelBar.setCurrentLevel(level);
        }
    }

    public void setLevelChangeListener(LevelSeekBarViewV2.OnLevelChangeListener listener) {
        LevelSeekBarViewV2 levelBar = this.levelBar;
        if (levelBar != null) {
            levelBar.setOnLevelChangeListener(listener);
        }
    }

    /**
     * Forwards the tag to the inner bar without calling super, so the tag is not stored on this
     * layout itself. Before inflation the tag is dropped.
     */
    @Override
    public void setTag(Object tag) {
        LevelSeekBarViewV2 levelBar = this.levelBar;
        if (levelBar != null) {
            levelBar.setTag(tag);
        }
    }
}
