/*
 * Two-slider touch panel that reports raw seek progress with a fixed integer mode code through
 * TouchValueCallback when a drag ends. onFinishInflate binds the seek bars by id. The getters
 * expose the bars so callers can set their ranges and positions, since this class never sets them
 * itself.
 */
package com.miui.soltezo.ui.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miui.securitycenter.R;

import app.soltezo.touch.TouchValueCallback;

public class GbAdvTouchSettingsViewV1 extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar touchView0;
    private SeekBar touchView1;
    private TouchValueCallback touchValueCallback;

    public GbAdvTouchSettingsViewV1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar getTouchView0() {
        return this.touchView0;
    }

    public SeekBar getTouchView1() {
        return this.touchView1;
    }

    public void setITouchValueChangedCallback(TouchValueCallback touchValueCallback) {
        this.touchValueCallback = touchValueCallback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // touchView0 is the gb_adv_touch_settings_view_v1_touch_view0 bar and touchView1 is the
        // sb_slide_circle0 bar; onStopTrackingTouch tells them apart by reference.
        this.touchView0 = (SeekBar) findViewById(R.id.gb_adv_touch_settings_view_v1_touch_view0);
        this.touchView1 = (SeekBar) findViewById(R.id.sb_slide_circle0);
        this.touchView0.setOnSeekBarChangeListener(this);
        this.touchView1.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is passed unchanged, with no minimum offset. touchView0 reports code 3 and
        // touchView1 code 2; any other bar, or a missing callback, sends nothing.
        TouchValueCallback touchValueCallback = this.touchValueCallback;
        if (touchValueCallback != null) {
            if (seekBar == this.touchView0) {
                touchValueCallback.onTouchValueChanged(3, seekBar.getProgress());
            } else if (seekBar == this.touchView1) {
                touchValueCallback.onTouchValueChanged(2, seekBar.getProgress());
            }
        }
    }

    public GbAdvTouchSettingsViewV1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
