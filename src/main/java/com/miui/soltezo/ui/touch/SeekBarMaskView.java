/*
 * Seek bar overlay that fills five label TextViews from the seek_bar_mask_view_labels string array
 * once inflation finishes. The array is read in the constructor, and a length other than five
 * leaves every label untouched.
 */
package com.miui.soltezo.ui.touch;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.securitycenter.R;

public class SeekBarMaskView extends ConstraintLayout {

    /**
     * Label view ids in display order; the view at index i receives labels[i].
     */
    private static final int[] labelIds = {R.id.label_tv_0, R.id.label_tv_1, R.id.label_tv_2, R.id.label_tv_3, R.id.label_tv_4};

    private CharSequence[] labels;
    private int labelSize;

    public SeekBarMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();
        this.labels = res.getStringArray(R.array.seek_bar_mask_view_labels);
        this.labelSize = res.getDimensionPixelSize(R.dimen.bottom_notice_anim_view_icon_offset_max);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A length mismatch skips all labels rather than filling only some of them.
        if (this.labels == null || this.labels.length != labelIds.length) {
            return;
        }

        for (int i = 0; i < labelIds.length; i++) {
            TextView tv = findViewById(labelIds[i]);
            // Each id must exist in the inflated layout, because setText is called on the lookup
            // result without a null check.
            tv.setText(labels[i]);
        }
    }
}
