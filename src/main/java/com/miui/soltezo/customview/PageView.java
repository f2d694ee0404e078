/*
 * Provides the shared barrage settings page. The constructor inflates the subclass layout into
 * this view, builds five preview text sizes, binds the common controls and loads the saved
 * settings, then calls the subclass bindSubViews. Each control listener calls the subclass hook
 * before updating the cached field and ends with registerBarrageListener. All listeners except the
 * color listener save through BarrageUtils before calling the hook. Subclasses supply the layout
 * and react through the abstract hooks.
 */
package com.miui.soltezo.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.miui.gamebooster.customview.BarrageColorPickView;
import com.miui.gamebooster.customview.CoroutineFrameLayout;

import com.miui.bubbles.utils.TipsManager;
import com.miui.soltezo.LevelSeekBarView;
import com.miui.soltezo.utils.BarrageUtils;
import com.miui.soltezo.utils.ScreenUtils;
import app.common.ViewUtils;
import com.miui.soltezo.windowmanager.GBTopbarLayout;

import miuix.androidbasewidget.widget.SeekBar;
import miuix.slidingwidget.widget.SlidingButton;
import com.miui.securitycenter.R;

/**
 * Subclass hooks run during this constructor, before any subclass field initializers and
 * constructor bodies.
 */
public abstract class PageView extends CoroutineFrameLayout {
    protected BarrageColorPickView colorPicker;
    protected TextView hintText;
    /**
     * Size level used as the index into previewSizes.
     */
    protected int level;
    protected LevelSeekBarView levelSeekBar;
    /**
     * Five pixel sizes for 14, 16, 18, 20 and 22 dp, indexed by level.
     */
    protected int[] previewSizes;
    protected View rootView;
    protected SeekBar seekBar;
    protected SlidingButton switchButton;
    protected TextView titleText;
    protected GBTopbarLayout topbarLayout;
    /**
     * Selected color index, not a color value; the color picker turns it into a color.
     */
    protected int color;
    /**
     * Saved speed factor in 0..1, shown on the seek bar as progress / 100.
     */
    protected float alpha;
    protected TextView minText;
    protected TextView maxText;
    protected TextView unitText;
    protected TextView valueText;

    /**
     * In the switch listener it is updated only after onSwitchChanged returns, so hooks should use
     * their argument.
     */
    protected boolean barrageEnabled;

    /**
     * onPageChanged receives the page being left and the page to show.
     */
    public interface PageChangeListener {
        void onPageBack(ViewGroup page);

        void onPageChanged(ViewGroup oldView, ViewGroup newView);
    }

    /**
     * Called when the user releases the speed seek bar, after the factor has been saved.
     */
    protected abstract void onSeekStopped(android.widget.SeekBar seekBar);

    /**
     * 切换弹幕预览开关
     *
     * @param enable 是否启用
     */
    protected abstract void onSwitchChanged(boolean enable);

    protected abstract void onColorChanged(int colorIndex, int color);

    protected abstract void onLevelChanged(int level);

    /**
     * Runs last in construction, after settings are loaded, so level, color and barrageEnabled
     * already hold saved values.
     */
    protected abstract void bindSubViews();

    @LayoutRes
    protected abstract int getLayoutResource();

    /**
     * Static bridge the switch listener uses to reach the private applyEnabledState.
     */
    static void updateEnabled(PageView pageView, boolean z) {
        pageView.applyEnabledState(z);
    }

    public PageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters: bindViews must find the controls before loadSavedSettings pushes values into
     * them, and bindSubViews relies on the loaded values.
     */
    private void init(Context context) {
        // Passing this as the root attaches the layout under this view and returns this view, so
        // rootView and this resolve the same ids.
        View inflate = LayoutInflater.from(getContext()).inflate(getLayoutResource(), this);
        this.rootView = inflate;
        ViewUtils.configureView(this, false);
        int dpToPx = ScreenUtils.dpToPx(getContext(), 14.0f);
        int dpToPx2 = ScreenUtils.dpToPx(getContext(), 16.0f);
        int dpToPx3 = ScreenUtils.dpToPx(getContext(), 18.0f);
        int dpToPx4 = ScreenUtils.dpToPx(getContext(), 20.0f);
        int dpToPx5 = ScreenUtils.dpToPx(getContext(), 22.0f);
        // Sizes grow by 2 dp per level, smallest first.
        this.previewSizes = new int[]{dpToPx, dpToPx2, dpToPx3, dpToPx4, dpToPx5};

        bindViews();    // 绑定控件
        loadSavedSettings();    // 应用本地配置
        bindSubViews();     // 绑定子View
    }

    private void bindViews() {
        this.colorPicker = (BarrageColorPickView) this.findViewById(R.id.gb_bullet_color_bar_layout);    // 颜色选择器

        this.seekBar = this.findViewById(R.id.title_sb_bullet_transparency);
        this.topbarLayout = this.findViewById(R.id.simple_topbar);
        this.switchButton = this.findViewById(R.id.switch_bullet_screen);    // 弹幕开关
        this.seekBar = this.findViewById(R.id.title_sb_bullet_transparency);    // 弹幕滑动速度
        this.levelSeekBar = findViewById(R.id.gb_bullet_size_seekbar);    // 弹幕大小
        this.titleText = findViewById(R.id.gb_bullet_title_text);
        this.valueText = findViewById(R.id.gb_bullet_value_text);
        this.hintText = findViewById(R.id.gb_bullet_hint_text);
        this.unitText = findViewById(R.id.gb_bullet_value_unit);
        this.minText = findViewById(R.id.gb_bullet_unit_min);
        this.maxText = findViewById(R.id.gb_bullet_unit_max);

        this.colorPicker.setColorPickListener(new BarrageColorPickView.ColorPickListener() {
            @Override // com.miui.gamebooster.customview.BarrageColorPickView.ColorPickListener
            public void onColorPicked(int colorIndex, int color) {
                // The hook runs before the field update, so inside onColorChanged PageView.color
                // still holds the previous index.
                PageView.this.onColorChanged(colorIndex, color);
                BarrageUtils.setSelectedColorIndex(colorIndex, PageView.this.getContext());
                PageView.this.color = colorIndex;
                BarrageUtils.registerBarrageListener();
            }
        });

        this.switchButton.setOnPerformCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Persists first; applyEnabledState then greys or restores the shared controls,
                // and the tips and toast appear only when the switch is turned on.
                BarrageUtils.setBulletChatEnabled(PageView.this.getContext(), isChecked);
                PageView.updateEnabled(PageView.this, isChecked);
                if (isChecked) {
                    TipsManager.getInstance().showBarrageTipsIfNeed(null, 3);
                    BarrageUtils.showBarrageToast();
                }
                PageView.this.onSwitchChanged(isChecked);
                barrageEnabled = isChecked;
                BarrageUtils.registerBarrageListener();
            }
        });

        this.levelSeekBar.setOnLevelChangeListener(new LevelSeekBarView.OnLevelChangeListener() {
            @Override // com.miui.soltezo.LevelSeekBarView.OnLevelChangeListener
            public void onLevelChanged(int level) {
                BarrageUtils.setFontSizeScaleLevel(level, PageView.this.getContext());
                PageView.this.onLevelChanged(level);
                PageView.this.level = level;
                BarrageUtils.registerBarrageListener();
            }
        });

        // Progress 0..100 maps to a speed factor of 0..1.
        this.seekBar.setMax(100);
        this.seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(android.widget.SeekBar seekBar, int i, boolean z) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // Only the end of a drag saves; for example, progress 65 stores 0.65, and
                // intermediate progress changes are ignored.
                float progress = ((ProgressBar) seekBar).getProgress() / 100.0f;
                BarrageUtils.setSpeedFactor(progress, PageView.this.getContext());
                PageView.this.onSeekStopped(seekBar);
                alpha = progress;
                BarrageUtils.registerBarrageListener();
            }
        });
    }


    /**
     * Normal text color when enabled, the inactive color otherwise.
     */
    protected int getStateTextColor(boolean z) {
        return getResources().getColor(z ? R.color.barrage_setting_page_text_normal : R.color.barrage_setting_page_text_inactivated);
    }

    /**
     * Out-of-range levels fall back to the first size: level 2 gives the 18 dp size, while level 7
     * or -1 gives the 14 dp size.
     */
    protected int getPreviewSize(int i) {
        return (i < 0 || i >= this.previewSizes.length) ? this.previewSizes[0] : this.previewSizes[i];
    }

    /**
     * The switch button itself is left enabled, so the user can turn the page back on.
     */
    private void applyEnabledState(boolean state) {
        this.levelSeekBar.setAvailable(state);
        this.colorPicker.setAvailable(state);
        this.titleText.setTextColor(this.getStateTextColor(state));
        this.valueText.setTextColor(this.getStateTextColor(state));
        this.hintText.setTextColor(this.getStateTextColor(state));
        this.unitText.setTextColor(this.getStateTextColor(state));
        this.minText.setTextColor(this.getStateTextColor(state));
        this.maxText.setTextColor(this.getStateTextColor(state));
        this.seekBar.setEnabled(state);

    }

    /**
     * A null listener, or a layout without the top bar, leaves the current back listener
     * unchanged.
     */
    public void setOnBackClickListener(GBTopbarLayout.OnBackListener onBackListener) {
        if (onBackListener != null && this.topbarLayout != null) {
            this.topbarLayout.setOnBackListener(onBackListener);
        }
    }

    /**
     * Reads all four saved values before touching any control, then pushes them into the widgets;
     * for example, a speed factor of 0.5 becomes seek bar progress 50.
     */
    private void loadSavedSettings() {
        this.barrageEnabled = BarrageUtils.isBulletChatEnabled(getContext());   // 是否开启弹幕
        this.color = BarrageUtils.getSelectedColorIndex(getContext());    // 颜色
        this.level = BarrageUtils.getFontSizeScaleLevel(getContext());    // 弹幕大小
        this.alpha = BarrageUtils.getSpeedFactor(getContext());  // 滑动速度

        this.applyEnabledState(this.barrageEnabled);
        this.colorPicker.setColorSelected(this.color);
        this.levelSeekBar.setCurrentLevel(this.level);
        this.seekBar.setProgress((int) (this.alpha * 100.0f));
        this.switchButton.setChecked(this.barrageEnabled);
    }
}
