/*
 * Two-slider version of the custom touch panel. setTouchRanges stores two TouchBean ranges and
 * places each seek bar at its value minus the range minimum. When a drag ends, onStopTrackingTouch
 * adds the minimum back and reports it through TouchValueCallback with the TouchMode integer code.
 * Two info icons show a 3000 ms tip popup, and onFinishInflate must run before setTouchRanges.
 */
package com.miui.soltezo.ui.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

import app.soltezo.touch.TouchMode;
import app.soltezo.touch.TouchValueCallback;

public class GbAdvTouchSettingsViewV3 extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Range of the sb_slide_circle0 bar, reported as TOUCH_MODE0. While it is null, setTouchRanges
     * has not run and releases are ignored.
     */
    private AdvTouchDelegate.TouchBean range0;

    /**
     * Range of the sb_slide_bar1 bar, reported as TOUCH_MODE3.
     */
    private AdvTouchDelegate.TouchBean range1;

    private TouchValueCallback touchValueCallback;

    private SeekBar touchSeekBar0;

    private SeekBar touchSeekBar1;

    public GbAdvTouchSettingsViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void showTip(View view, int stringRes) {
        View viewInflate = View.inflate(getContext(), R.layout.gb_adv_touch_settings_diy_view_view_inflate, null);
        new TouchSettingTipPopup.Builder().setAnchor(view).setContent(viewInflate, getContext().getString(stringRes)).setDuration(3000).show();
    }

    public void setITouchValueChangedCallback(TouchValueCallback touchValueCallback) {
        this.touchValueCallback = touchValueCallback;
    }

    public void setTouchRanges(AdvTouchDelegate.TouchBean range0, AdvTouchDelegate.TouchBean range1) {
        this.range0 = range0;
        this.range1 = range1;
        this.updateProgress();
    }

    /**
     * Requires both ranges to be non-null and the bars to be bound. Progress is the offset from
     * minValue: minValue 10 and value 25 give progress 15.
     */
    private void updateProgress() {

        touchSeekBar0.setProgress(range0.getClampedValue() - range0.minValue);
        touchSeekBar1.setProgress(range1.getClampedValue() - range1.minValue);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the circle0 and right-bar icons get click listeners in onFinishInflate, so only
        // these two ids are handled.
        if (id == R.id.iv_slide_circle0_info) {
            showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message);
        } else if (id == R.id.iv_slide_right_bar_info) {
           showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message_4);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchSeekBar0 = findViewById(R.id.sb_slide_circle0);
        touchSeekBar1 = findViewById(R.id.sb_slide_bar1);
        touchSeekBar0.setOnSeekBarChangeListener(this);
        touchSeekBar1.setOnSeekBarChangeListener(this);
        findViewById(R.id.iv_slide_circle0_info).setOnClickListener(this);
        findViewById(R.id.iv_slide_right_bar_info).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (range0 == null) {
            return;
        }
        int progress = seekBar.getProgress();
        int id = seekBar.getId();
        TouchMode touchMode = null;
        // Adds the matching range's minValue to the raw progress: progress 15 with minValue 10
        // reports 25.
        if (id != R.id.sb_slide_bar1) {
            if (id == R.id.sb_slide_circle0) {
                progress += range0.minValue;
                touchMode = TouchMode.TOUCH_MODE0;
            }
        } else {
            progress += range1.minValue;
            touchMode = TouchMode.TOUCH_MODE3;
        }
        Log.i("GbAdvTouchSettingsViewV3", "onStopTrackingTouch: " + progress);
        TouchValueCallback touchValueCallback = this.touchValueCallback;
        if (touchValueCallback != null) {

            // A bar with any other id keeps its raw progress and is reported with code -1 rather
            // than being dropped.
            touchValueCallback.onTouchValueChanged(touchMode != null ? touchMode.getValue() : -1, progress);
        }
    }
}
