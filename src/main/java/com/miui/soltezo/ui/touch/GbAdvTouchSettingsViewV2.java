/*
 * Touch settings screen that runs in one of two layouts, chosen in the constructor by whether the
 * view's id is mode_budy. The Diy layout uses a GbSwitchSelector to swap three child panels
 * inflated into a container: a default panel, a mode 1 panel and a GbAdvTouchSettingsDiyView whose
 * value changes are forwarded. The normal layout uses a Spinner of three mode names and four seek
 * bars whose rows appear only in mode 2. Both layouts report mode picks through ModeChangeListener
 * and slider values through TouchValueCallback, while setModeAndRanges pushes a mode and four
 * ranges in and refreshes whichever layout is active.
 */
package com.miui.soltezo.ui.touch;

import app.common.ViewUtils;

import reflect.ReflectionUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.soltezo.touch.TouchValueCallback;

import miuix.androidbasewidget.widget.SeekBar;
import miuix.appcompat.widget.Spinner;

public class GbAdvTouchSettingsViewV2 extends ConstraintLayout implements
        GbSwitchSelector.OptionSelectedListener,
        SeekBar.OnSeekBarChangeListener,
        GbAdvTouchSettingsDiyView.TouchChangedListener {

    /**
     * Receives the mode index picked in either the Spinner or the switch selector.
     */
    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    /**
     * Source-only marker annotation. Because it is named TouchMode, it shadows
     * app.soltezo.touch.TouchMode inside this class, which is why onTouchChanged spells that type
     * out in full.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchMode {
    }

    private ModeChangeListener modeChangeListener;
    private TouchValueCallback touchValueCallback;
    /**
     * Fixed at construction; it decides which setup, refresh and update paths run for the whole
     * life of the view.
     */
    private boolean isDiyLayout;

    // Diy 布局视图
    private GbAdvTouchSettingsDiyView diyView;
    private GbSwitchSelector modeSelector;
    private android.view.ViewGroup container;
    private android.view.View panelDefault;
    private android.view.View panelMode1;

    // Spinner 布局视图
    private Spinner modeSpinner;
    private SeekBar seekBar0;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private SeekBar seekBar3;
    private android.view.View seekRow0;
    private android.view.View seekRow1;
    private android.view.View seekRow2;
    private android.view.View seekRow3;
    private android.widget.TextView titleView;
    private android.widget.TextView subtitleView;

    private AdvTouchDelegate.TouchBean range0;
    private AdvTouchDelegate.TouchBean range1;
    private AdvTouchDelegate.TouchBean range2;
    private AdvTouchDelegate.TouchBean range3;
    /**
     * Current mode: 0 and 1 select the preset panels, and 2 exposes the slider controls in both
     * layouts.
     */
    private int mode = 0;

    private android.view.View optionRow;

    public GbAdvTouchSettingsViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbAdvTouchSettingsViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getId() already holds the android:id value here because the View constructor reads it
        // from attrs, so the layout choice is made before inflation finishes.
        isDiyLayout = getId() == R.id.mode_budy;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two branches look up separate sets of views, and the other branch's fields stay
        // null; setTouchMode's null check depends on this.
        if (isDiyLayout) {
            setupDiyLayout(getContext());
            applyDiyVisibility();
        } else {
            setupNormalLayout();
            refreshNormalLayout();
        }
    }

    /**
     * Diy 布局初始化
     */
    private void setupDiyLayout(Context context) {
        // 设置模式切换器监听
        modeSelector = findViewById(R.id.gb_touch_switch_mode_selector);
        modeSelector.setListener(this);
        // Highlights the option for the current mode, which starts at 0.
        modeSelector.setOption(this.mode);

        container = findViewById(R.id.gb_touch_switch_container_layout);
        LayoutInflater inflater = LayoutInflater.from(context);

        panelDefault = inflater.inflate(R.layout.gb_adv_touch_settings_view_v2_panel_default, container, false);
        panelDefault.setVisibility(View.GONE);

        // The mode 1 panel reuses the default panel layout but swaps in a different intro image
        // and shows the overlay mask.
        panelMode1 = inflater.inflate(R.layout.gb_adv_touch_settings_view_v2_panel_default, container, false);
        ((ImageView) panelMode1.findViewById(R.id.intro_img)).setImageResource(R.drawable.gb_adv_touch_settings_view_v2_intro_img_image_resource);
        panelMode1.findViewById(R.id.overlay_mask).setVisibility(View.VISIBLE);
        panelMode1.setVisibility(View.GONE);

        diyView = (GbAdvTouchSettingsDiyView) inflater.inflate(
                R.layout.gb_adv_touch_settings_view_v2_diy_view, container, false);
        diyView.setVisibility(View.GONE);

        // All three panels are attached while GONE, and applyDiyVisibility then shows exactly one
        // of them for modes 0 to 2.
        container.addView(panelDefault);
        container.addView(diyView);
        container.addView(panelMode1);

        // Diy slider releases come back through onTouchChanged and are forwarded to
        // touchValueCallback.
        this.diyView.setITouchChanged(this);
    }

    /**
     * Spinner 布局初始化
     */
    private void setupNormalLayout() {

        // The four bars map to report codes in onStopTrackingTouch: seekBar0→3, seekBar1→2,
        // seekBar2→4, seekBar3→5.
        seekBar0 = findViewById(R.id.gb_adv_touch_settings_view_v1_touch_view0);
        seekBar1 = findViewById(R.id.sb_slide_circle0);
        seekBar2 = findViewById(R.id.sb_slide_circle1);
        seekBar3 = findViewById(R.id.sb_slide_bar0);
        seekBar0.setOnSeekBarChangeListener(this);
        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar3.setOnSeekBarChangeListener(this);

        seekRow0 = findViewById(R.id.time);
        seekRow1 = findViewById(R.id.tim);
        seekRow2 = findViewById(R.id.swipe);
        seekRow3 = findViewById(R.id.swipeper);

        titleView = findViewById(R.id.tv_adv_mode_title);
        subtitleView = findViewById(R.id.tv_adv_mode_subtitle);
        // Title and subtitle choose between two string pairs based on SolteZoConfig.isChinese().
        boolean zh = SolteZoConfig.isChinese();
        titleView.setText(zh ? R.string.gb_adv_touch_settings_view_v2_title_view_text : R.string.gb_adv_touch_settings_view_v2_title_view_text_2);
        subtitleView.setText(zh ? R.string.gb_adv_touch_settings_view_v2_subtitle_view_text : R.string.gb_adv_touch_settings_view_v2_subtitle_view_text_2);

        modeSpinner = findViewById(R.id.seek_mode);
        optionRow = findViewById(R.id.gb_touch_ll_adv_reverse1_option);
        // Mode names come from the Application's resources; spinner position 0 to 2 becomes the
        // mode value directly.
        Resources res = Application.getInstance().getResources();
        String[] modeNames = {
                res.getString(R.string.gb_adv_touch_settings_view_v2_mode_names_1),
                res.getString(R.string.gb_adv_touch_settings_view_v2_mode_names_2),
                res.getString(R.string.gb_adv_touch_settings_view_v2_mode_names_3)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.gb_adv_touch_settings_view_v2_adapter_2,
                android.R.id.text1,
                modeNames);
        adapter.setDropDownViewResource(R.layout.gb_adv_touch_settings_view_v2_adapter_drop_down_view_resource);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view,
                                       int position, long id) {
                // Every selection change goes through onSpinnerSelected, which updates mode and
                // notifies the listener.
                onSpinnerSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 根据 mode 刷新 Spinner 布局的 SeekBar 显隐和范围
     */
    private void refreshNormalLayout() {
        // Rows are shown only in mode 2. Ranges are bound regardless, so the bars already hold
        // correct values when the rows appear.
        int visibility = (mode == 2) ? View.VISIBLE : View.GONE;
        seekRow0.setVisibility(visibility);
        seekRow1.setVisibility(visibility);
        seekRow2.setVisibility(visibility);
        seekRow3.setVisibility(visibility);
        bindRange(this.range0, this.seekBar0);
        bindRange(this.range1, this.seekBar1);
        bindRange(this.range2, this.seekBar2);
        bindRange(this.range3, this.seekBar3);
    }

    /**
     * Skips null beans or bars, for example when refreshNormalLayout runs from onFinishInflate
     * before setModeAndRanges has supplied ranges.
     */
    private void bindRange(AdvTouchDelegate.TouchBean touchBean, android.widget.SeekBar seekBar) {
        if (touchBean == null || seekBar == null) return;
        // The minimum is applied only when it is below the maximum. Max and progress are then set
        // to actual bean values, so the bar's progress is the value itself: minimum 20, maximum 80
        // and value 35 give progress 35.
        if (touchBean.minValue < touchBean.maxValue) {
            setSeekBarMin(seekBar, touchBean.minValue);
        }
        seekBar.setMax(touchBean.maxValue);
        seekBar.setProgress(touchBean.getClampedValue());
    }

    private void setSeekBarMin(android.widget.SeekBar seekBar, int min) {
        // Calls AbsSeekBar.setMin by reflection, only on Android P and later; any exception is
        // logged and the bar keeps its previous minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // 通过反射调用 AbsSeekBar.setMin
                ReflectionUtils.invokeMethod(AbsSeekBar.class, seekBar, "setMin", new Class[]{Integer.TYPE}, Integer.valueOf(min));
            } catch (Exception e) {
                Log.e("GbAdvTouchSettingsViewV", e.toString());
            }
        }
    }

    /**
     * 根据模式刷新布局可见性
     */
    private void applyDiyVisibility() {
        // Exactly one panel is visible for modes 0, 1 and 2; any other mode leaves visibility as
        // it was.
        switch (mode) {
            case 0:
                ViewUtils.setVisibility(panelDefault, View.VISIBLE);
                ViewUtils.setVisibility(diyView, View.GONE);
                ViewUtils.setVisibility(panelMode1, View.GONE);
                break;
            case 1:
                ViewUtils.setVisibility(panelDefault, View.GONE);
                ViewUtils.setVisibility(panelMode1, View.VISIBLE);
                ViewUtils.setVisibility(diyView, View.GONE);
                break;
            case 2:
                ViewUtils.setVisibility(panelDefault, View.GONE);
                ViewUtils.setVisibility(panelMode1, View.GONE);
                ViewUtils.setVisibility(diyView, View.VISIBLE);
                break;
        }
    }

    /**
     * Takes mode straight from the spinner position and notifies the listener. The seek rows
     * change only when refreshNormalLayout next runs, from setModeAndRanges.
     */
    private void onSpinnerSelected() {
        int pos = modeSpinner.getSelectedItemPosition();
        mode = pos;
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(pos);
        }
    }

    /**
     * GbSwitchSelector 选项回调（仅 Diy 布局）
     */
    @Override
    public void onOptionSelected(GbSwitchSelector selector, int option) {
        // Records the selector's option and notifies the listener. Panels switch only when
        // applyDiyVisibility next runs through setModeAndRanges.
        mode = option;
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(option);
        }
    }

    /**
     * GbAdvTouchSettingsDiyView 触摸值变化回调（mode2）
     */
    @Override
    public void onTouchChanged(int value, app.soltezo.touch.TouchMode touchMode) {

        // Converts the enum mode to its integer code with getValue() and passes value on
        // unchanged.
        if (touchMode == null) {
            return;
        }
        if (touchValueCallback != null) {
            touchValueCallback.onTouchValueChanged(touchMode.getValue(), value);
        }
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    /**
     * Seek 松手回调（仅 Spinner 布局）
     */
    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        // An unrecognized bar reports code -1. Progress is sent as-is, because bindRange set the
        // bars to absolute values.
        int touchMode;
        if (seekBar == this.seekBar0) {
            touchMode = 3;
        } else if (seekBar == this.seekBar1) {
            touchMode = 2;
        } else if (seekBar == this.seekBar2) {
            touchMode = 4;
        } else if (seekBar == this.seekBar3) {
            touchMode = 5;
        } else {
            touchMode = -1;
        }
        if (this.touchValueCallback != null) {
            this.touchValueCallback.onTouchValueChanged(touchMode, seekBar.getProgress());
        }
    }

    public void setModeAndRanges(int mode,
                                 AdvTouchDelegate.TouchBean range0, AdvTouchDelegate.TouchBean range1, AdvTouchDelegate.TouchBean range2, AdvTouchDelegate.TouchBean range3) {
        // Fields are stored first so the refresh below reads the new mode and ranges.
        this.mode = mode;
        this.range0 = range0;
        this.range1 = range1;
        this.range2 = range2;
        this.range3 = range3;

        if (isDiyLayout) {
            // diyView positions its bars at the ranges' offsets from their minimums, then the
            // panel for mode is shown.
            diyView.setTouchBeans(range0, range1, range2, range3);
            applyDiyVisibility();
        } else {
            try {
                // setSelection runs inside a try block. Changing the selection can fire
                // onItemSelected, which routes back through onSpinnerSelected to the mode
                // listener.
                modeSpinner.setSelection(mode);
            } catch (Exception ignored) {
            }
            refreshNormalLayout();
        }
    }

    public void setIModeChangeListener(ModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    public void setITouchValueChangedCallback(TouchValueCallback callback) {
        this.touchValueCallback = callback;
    }

    /**
     * 更新模式切换器的选中项（仅 Diy 布局）
     */
    public void setTouchMode(int mode) {
        // Only moves the selector's highlight; the mode field, the panels and the listener are
        // left untouched. modeSelector is null in the normal layout, which makes this a no-op
        // there.
        if (modeSelector != null) {
            modeSelector.setOption(mode);
        }
    }

    /**
     * 获取内部的 Diy 视图
     */
    public GbAdvTouchSettingsDiyView getDiyView() {
        // Returns null in the normal layout, since only setupDiyLayout creates the Diy view.
        return diyView;
    }
}
