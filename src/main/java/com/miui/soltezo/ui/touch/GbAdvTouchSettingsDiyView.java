/*
 * Four-slider touch tuning panel. setTouchBeans stores four AdvTouchDelegate.TouchBean ranges and
 * places each SeekBar at the bean's value minus its minimum. When a drag ends, onStopTrackingTouch
 * adds that minimum back and reports the value, with the slider's TouchMode, to the registered
 * TouchChangedListener. onFinishInflate must run before setTouchBeans, because it looks up the
 * seek bars that updateProgress writes to. The four info icons each open a timed tip popup
 * anchored to the tapped icon.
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

public class GbAdvTouchSettingsDiyView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Range for the sb_slide_circle0 slider, reported as TOUCH_MODE0. While it is null no beans
     * have been set, and onStopTrackingTouch ignores every release.
     */
    private AdvTouchDelegate.TouchBean touchRange0;

    private AdvTouchDelegate.TouchBean touchRange1;

    private AdvTouchDelegate.TouchBean touchRange2;

    private AdvTouchDelegate.TouchBean touchRange3;

    /**
     * Receives the slider value in bean units when a drag ends; while null, releases are only
     * logged.
     */
    private TouchChangedListener touchChangedListener;

    private SeekBar seekBar0;

    private SeekBar seekBar1;

    private SeekBar seekBar2;

    private SeekBar seekBar3;

    /**
     * Callback for a finished drag: value is the seek progress plus the bean's minValue, and
     * touchMode identifies which slider moved.
     */
    public interface TouchChangedListener {
        void onTouchChanged(int value, TouchMode touchMode);
    }

    public GbAdvTouchSettingsDiyView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void showTip(View view, int messageResId) {
        // Inflates a fresh tip layout on each tap and shows it beside the anchor for 3000 ms with
        // the given message.
        View viewInflate = View.inflate(getContext(), R.layout.gb_adv_touch_settings_diy_view_view_inflate, null);
        new TouchSettingTipPopup.Builder().setAnchor(view).setContent(viewInflate, getContext().getString(messageResId)).setDuration(3000).show();
    }

    /**
     * Seek bars count from zero, so each progress is the bean's clamped value minus its minValue;
     * for minValue 20 and a clamped value of 35 the bar shows 15.
     */
    private void updateProgress() {
        this.seekBar0.setProgress(this.touchRange0.getClampedValue() - this.touchRange0.minValue);
        this.seekBar1.setProgress(this.touchRange1.getClampedValue() - this.touchRange1.minValue);
        this.seekBar2.setProgress(this.touchRange2.getClampedValue() - this.touchRange2.minValue);
        this.seekBar3.setProgress(this.touchRange3.getClampedValue() - this.touchRange3.minValue);
    }

    public void setTouchBeans(AdvTouchDelegate.TouchBean touchBean, AdvTouchDelegate.TouchBean touchBean2, AdvTouchDelegate.TouchBean touchBean3, AdvTouchDelegate.TouchBean touchBean4) {
        this.touchRange0 = touchBean;
        this.touchRange1 = touchBean2;
        this.touchRange2 = touchBean3;
        this.touchRange3 = touchBean4;
        // Requires onFinishInflate to have run and all four beans to be non-null, since
        // updateProgress dereferences every bar and bean.
        updateProgress();
    }

    public void setITouchChanged(TouchChangedListener touchChangedListener) {
        this.touchChangedListener = touchChangedListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each info icon maps to its own tip string; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_slide_circle0_info /* 2131430814 */:
                showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message);
                break;
            case R.id.iv_slide_circle1_info /* 2131430815 */:
                showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message_2);
                break;
            case R.id.iv_slide_left_bar_info /* 2131430816 */:
                showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message_3);
                break;
            case R.id.iv_slide_right_bar_info /* 2131430817 */:
                showTip(view, R.string.gb_adv_touch_settings_diy_view_click_message_4);
                break;
        }
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Seek bar ids map to fields in this order: circle0→0, circle1→1, bar0→2, bar1→3, matching
        // touchRange0 to touchRange3 and TOUCH_MODE0 to TOUCH_MODE3.
        this.seekBar0 = (SeekBar) findViewById(R.id.sb_slide_circle0);
        this.seekBar1 = (SeekBar) findViewById(R.id.sb_slide_circle1);
        this.seekBar2 = (SeekBar) findViewById(R.id.sb_slide_bar0);
        this.seekBar3 = (SeekBar) findViewById(R.id.sb_slide_bar1);
        this.seekBar0.setOnSeekBarChangeListener(this);
        this.seekBar1.setOnSeekBarChangeListener(this);
        this.seekBar2.setOnSeekBarChangeListener(this);
        this.seekBar3.setOnSeekBarChangeListener(this);
        findViewById(R.id.iv_slide_circle0_info).setOnClickListener(this);
        findViewById(R.id.iv_slide_circle1_info).setOnClickListener(this);
        findViewById(R.id.iv_slide_left_bar_info).setOnClickListener(this);
        findViewById(R.id.iv_slide_right_bar_info).setOnClickListener(this);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        TouchMode touchMode;
        int progress;
        // Before setTouchBeans there is no minValue to add, so the release is dropped without
        // logging.
        if (this.touchRange0 == null) {
            return;
        }
        int rawProgress = seekBar.getProgress();
        int id = seekBar.getId();
        // Adds the matching bean's minValue back to the raw progress: with minValue 20 and
        // progress 15, the listener receives 35 with that slider's TouchMode.
        if (id != R.id.sb_slide_circle1) {
            switch (id) {
                case R.id.sb_slide_circle0:
                    progress = rawProgress + this.touchRange0.minValue;
                    touchMode = TouchMode.TOUCH_MODE0;
                    break;
                case R.id.sb_slide_bar0 /* 2131429987 */:
                    progress = rawProgress + this.touchRange2.minValue;
                    touchMode = TouchMode.TOUCH_MODE2;
                    break;
                case R.id.sb_slide_bar1 /* 2131429988 */:
                    progress = rawProgress + this.touchRange3.minValue;
                    touchMode = TouchMode.TOUCH_MODE3;
                    break;
                // A seek bar with any other id keeps its raw progress and a null mode, so only the
                // log line runs for it.
                default:
                    progress = rawProgress;
                    touchMode = null;
                    break;
            }
        } else {
            progress = rawProgress + this.touchRange1.minValue;
            touchMode = TouchMode.TOUCH_MODE1;
        }
        Log.i("GbAdvTouchSettingsDiyVi", "onStopTrackingTouch: " + progress);
        TouchChangedListener touchChangedListener = this.touchChangedListener;
        // Reports only when a listener is set and the slider was recognized.
        if (touchChangedListener != null && touchMode != null) {
            touchChangedListener.onTouchChanged(progress, touchMode);
        }
    }
}
