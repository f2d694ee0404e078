/*
 * Shows a live barrage preview page in which the shared PageView controls drive a preview text
 * whose size, color and scroll speed follow the settings. A tap on the preview opens a filter
 * page. PageView's constructor calls bindSubViews, which binds the preview views, applies the
 * saved switch, size and color, and sets accessibility labels. Later control changes arrive
 * through the overridden hooks. The preview is reset when the switch changes, when a tap leaves
 * for the filter page, and when the view detaches.
 */
package com.miui.soltezo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.soltezo.utils.TextJoinUtils;
import com.miui.soltezo.utils.ScreenUtils;

import com.miui.securityscan.ui.main.AccessibilityHelper;

import org.jetbrains.annotations.Nullable;
import com.miui.securitycenter.R;

/**
 * 状态管理类，绑定样式、更新UI、响应交互
 */
public final class BarrageNoticePageView extends PageView {
    /**
     * These view references are assigned in bindSubViews, which runs inside the super constructor;
     * a field initializer here would run afterwards and overwrite them.
     */
    private BarragePreTextView previewText;
    private ConstraintLayout previewContainer;
    private TextView valueLabel;
    private FrameLayout previewFrame;
    private ImageView icon;
    /**
     * Receives page navigation requests; while it is null, taps on the preview do nothing.
     */
    @Nullable
    private PageChangeListener pageListener;    // 页面跳转

    /**
     * Filter page created on the first preview tap and reused for later taps.
     */
    @Nullable
    private FilterPageView previewPanel;

    /**
     * SLOWEST and FASTEST bound the multiplier from getSpeedScale; the three durations bound the
     * base duration, and BILI_PLAYER_WIDTH is the reference width it is scaled by in
     * computeScrollSpeed.
     */
    private final float SLOWEST = 1.2f;
    private final float FASTEST = 0.4f;
    private final long COMMON_DANMAKU_DURATION = 3800;
    private final long MIN_DANMAKU_DURATION = 4000;
    private final long MAX_DANMAKU_DURATION_HIGH_DENSITY = 9000;
    private final int BILI_PLAYER_WIDTH = 682;

    /**
     * Ignores the attribute set and the int argument; the super constructor inflates the layout
     * and calls bindSubViews before this body runs.
     */
    public BarrageNoticePageView(Context context, AttributeSet attributeSet, int i) {
        super(context);
    }

    /*
     * 根据速度进度（0-100）计算预览弹幕的滚动速度
     */
    private float computeScrollSpeed(int progress) {
        float speedScale = getSpeedScale(progress);
        // Subtracting 0.6 leaves zero or less when the density is 0.6 or lower; that case falls
        // back to 1 so the division below stays finite.
        float density = ScreenUtils.getDensity(getContext()) - 0.6f;
        int tabletAwareSide = ScreenUtils.getTabletAwareSide(getContext());
        if (density <= 0.0f) {
            density = 1.0f;
        }
        float f = 1 / density;
        float width = tabletAwareSide;
        // The base duration scales with screen side over 682 and with the inverse adjusted
        // density. It is capped at 9000 and then raised to at least 4000, so it always ends in
        // 4000..9000.
        long min = Math.min((long) (COMMON_DANMAKU_DURATION * (f * width / BILI_PLAYER_WIDTH)), MAX_DANMAKU_DURATION_HIGH_DENSITY);
        long max = Math.max(min, MIN_DANMAKU_DURATION);
        // Worked example: progress 50, density 3.0 and side 1080 give scale 0.8 and f = 1/2.4.
        // That makes 3800*0.4167*1080/682 ≈ 2507, raised to 4000, and 4000*0.8 = 3200, so the
        // speed is 1080/3200 = 0.3375. For progress 0..100 the divisor is at least 1600.
        return width / (long) (max * speedScale);
    }

    // 进度越大，时长系数越接近 FASTEST
    private float getSpeedScale(int progress) {
        float slowest = SLOWEST;
        // Linear: progress 0 gives 1.2, 50 gives 0.8 and 100 gives 0.4; progress is not clamped
        // here.
        return slowest - (slowest - FASTEST) * progress * 0.01f;
    }

    /**
     * Static entry point for PreviewClickListener. Without a listener the tap does nothing;
     * otherwise it resets the preview, builds the filter page once with the same listener, and
     * asks the listener to switch from this page to it.
     */
    public static void handleClick(BarrageNoticePageView barrageNoticePageView, View view) {
        PageChangeListener pageChangeListener = barrageNoticePageView.pageListener;
        if (pageChangeListener != null) {
            BarragePreTextView barragePreTextView = barrageNoticePageView.previewText;
            if (barragePreTextView != null) {
                barragePreTextView.reset();
            }

            // Creating it only once keeps a single filter page instance across visits.
            if (barrageNoticePageView.previewPanel == null)
                barrageNoticePageView.previewPanel = new FilterPageView(barrageNoticePageView.getContext(), null, 0, barrageNoticePageView.pageListener);

            pageChangeListener.onPageChanged(barrageNoticePageView, barrageNoticePageView.previewPanel);
        }
    }

    public BarrageNoticePageView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void bindSubViews() {
        // Every later use of these fields checks for null, so a layout lacking one of these ids
        // only skips that part.
        this.previewText = rootView.findViewById(R.id.gb_bullet_preview_text);
        this.previewContainer = rootView.findViewById(R.id.gb_bullet_preview_container);
        this.valueLabel = rootView.findViewById(R.id.gb_bullet_filter_text_icon);
        this.icon = rootView.findViewById(R.id.gb_bullet_filter_icon);
        this.previewFrame = rootView.findViewById(R.id.gb_bullet_filter_preview_container);

        if (previewContainer != null) {
            previewContainer.setOnClickListener(new PreviewClickListener(this));
        }
        // 配置子View
        onSwitchChanged(barrageEnabled);
        // Applies the switch state, size level and color index that PageView loaded before this
        // method ran; the picker turns the color index into a color.
        setPreViewTestSize(level);
        if (previewText != null) {
            previewText.setTextColor(colorPicker.getNormalColor(color));
        }

        View switchLayout = rootView.findViewById(R.id.gb_bullet_switch_layout);
        AccessibilityHelper.AccessibilityRole role = AccessibilityHelper.AccessibilityRole.SWITCH;
        View switchView = rootView.findViewById(R.id.switch_bullet_screen);
        String switchTitle = ((TextView) rootView.findViewById(R.id.gb_bullet_switch_title)).getText().toString();
        String chatDesc = ((TextView) rootView.findViewById(R.id.gb_bullet_chat_desc)).getText().toString();
        // Lets accessibility treat the whole switch row as a switch, announced as the title and
        // the description joined by a full-width comma.
        AccessibilityHelper.setAccessibilityRole(switchLayout, role, switchView, TextJoinUtils.join("，", switchTitle, chatDesc));
        // Five spoken labels, one per size level, matching the five preview sizes PageView builds.
        this.levelSeekBar.setAccessibilityLabels(new String[]{getContext().getString(R.string.bullet_gb_font_size_level1), getContext().getString(R.string.bullet_gb_font_size_level2), getContext().getString(R.string.bullet_gb_font_size_level3), getContext().getString(R.string.bullet_gb_font_size_level4), getContext().getString(R.string.bullet_gb_font_size_level5)}, getContext().getString(R.string.bullet_gb_font_size));
    }

    /**
     * Goes through getPreviewSize, so an out-of-range level falls back to the smallest size.
     */
    private void setPreViewTestSize(int level) {
        BarragePreTextView barragePreTextView = this.previewText;
        if (barragePreTextView != null) {
            barragePreTextView.setTextSize(getPreviewSize(level));
        }
    }

    /**
     * Read-only accessors for the speed constants follow.
     */
    public final int getBILI_PLAYER_WIDTH() {
        return this.BILI_PLAYER_WIDTH;
    }

    @Nullable
    public final BarragePreTextView getBarragePreView() {
        return this.previewText;
    }

    public final long getCOMMON_DANMAKU_DURATION() {
        return this.COMMON_DANMAKU_DURATION;
    }

    public final float getFASTEST() {
        return this.FASTEST;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_gb_barrage_demo_page;
    }

    public final long getMAX_DANMAKU_DURATION_HIGH_DENSITY() {
        return this.MAX_DANMAKU_DURATION_HIGH_DENSITY;
    }

    public final long getMIN_DANMAKU_DURATION() {
        return this.MIN_DANMAKU_DURATION;
    }

    @Nullable
    public final PageChangeListener getPageChangeListener() {
        return this.pageListener;
    }

    public final float getSLOWEST() {
        return this.SLOWEST;
    }

    /**
     * Runs after PageView has saved progress/100 as the speed factor; the raw progress 0..100 is
     * reused to recompute the preview speed.
     */
    @Override
    protected void onSeekStopped(SeekBar seekBar) {
        if (seekBar != null) {
            int scaleLevel = seekBar.getProgress();
            BarragePreTextView barragePreTextView = this.previewText;
            if (barragePreTextView != null) {
                barragePreTextView.setSpeed(computeScrollSpeed(scaleLevel));
            }
        }
    }

    /**
     * When disabled, taps on the preview container are blocked, the frame and icon drop to 30%
     * opacity and the label turns grey; the preview is reset in either state.
     */
    @Override
    protected void onSwitchChanged(boolean enable) {
        ConstraintLayout constraintLayout = this.previewContainer;
        if (constraintLayout != null) {
            constraintLayout.setEnabled(enable);
        }
        TextView textView = this.valueLabel;
        if (textView != null) {
            textView.setTextColor(getResources().getColor(enable ? R.color.barrage_setting_page_text_highlight : R.color.barrage_setting_page_text_inactivated));
        }
        FrameLayout frameLayout = this.previewFrame;
        if (frameLayout != null) {
            frameLayout.setAlpha(enable ? 1.0f : 0.3f);
        }
        ImageView imageView = this.icon;
        if (imageView != null) {
            imageView.setAlpha(enable ? 1.0f : 0.3f);
        }
        BarragePreTextView barragePreTextView = this.previewText;
        if (barragePreTextView != null) {
            barragePreTextView.reset();
        }
    }

    /**
     * Receives the resolved color, not the index stored in PageView.color.
     */
    @Override
    protected void onColorChanged(int colorIndex, int color) {
        BarragePreTextView barragePreTextView = this.previewText;
        if (barragePreTextView != null) {
            barragePreTextView.setTextColor(color);
        }
    }


    @Override
    protected void onLevelChanged(int level) {
        setPreViewTestSize(level);
    }

    /**
     * Resets the preview once the page leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BarragePreTextView barragePreTextView = this.previewText;
        if (barragePreTextView != null) {
            barragePreTextView.reset();
        }
    }

    /**
     * Only replaces the reference; the new view gets no size, color or speed until the next hook
     * call.
     */
    public final void setBarragePreView(@Nullable BarragePreTextView barragePreTextView) {
        this.previewText = barragePreTextView;
    }

    /**
     * handleClick passes this listener on to the filter page it creates; a filter page already
     * built keeps the listener it was given.
     */
    public final void setPageChangeListener(@Nullable PageChangeListener pageChangeListener) {
        this.pageListener = pageChangeListener;
    }

}
