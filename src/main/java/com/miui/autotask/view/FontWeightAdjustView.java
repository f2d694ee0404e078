/*
 * Wraps a SeekBar as a font weight slider whose range is fixed at 0 to 100 in the constructor.
 * setFontWeight moves the slider from code, and the listener hears only changes made by the user's
 * finger.
 */
package com.miui.autotask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The font weight slider of the font task dialog: 0 to 100, with 50 the normal weight. */
public class FontWeightAdjustView extends SeekBar {
    public interface OnFontWeightChangeListener {
        void onFontWeightChanged(int progress);
    }

    public FontWeightAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setFontWeight(int weight) {
        // SeekBar clamps values outside 0 to 100, so 120 shows as 100.
        setProgress(weight);
    }

    public void setFontWeightChangeListener(OnFontWeightChangeListener listener) {
        // Installs a new seek bar listener, replacing any earlier one, so only the latest font
        // weight listener is called.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipping changes made from code keeps setFontWeight from echoing back to the
                // listener.
                if (fromUser) {
                    listener.onFontWeightChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
