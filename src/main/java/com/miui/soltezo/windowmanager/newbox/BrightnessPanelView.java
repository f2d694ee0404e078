/*
 * Builds a brightness panel from a layout that holds an automatic-brightness view and a toggle
 * slider, and registers itself as the listener for both. When the user starts dragging the slider,
 * the panel passes the event to an optional outside listener and hides the auto-brightness view;
 * when the drag stops, it passes that event on and shows the view again. On detach it hands the
 * detach to the slider and unregisters the auto-brightness view's observer.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.soltezo.brightness.AutoBrightnessView;
import com.miui.soltezo.brightness.BrightnessSlider;
import com.miui.soltezo.brightness.QCToggleSliderView;
import com.miui.securitycenter.R;

// 游戏控制中心亮度面板，包含自动亮度和亮度滑块
public class BrightnessPanelView extends LinearLayout
        implements AutoBrightnessView.OnAutoChangeListener, BrightnessSlider.OnChangedListener {

    private AutoBrightnessView autoBrightnessView;
    private QCToggleSliderView toggleSlider;
    /**
     * Stored in init before inflateViews runs, because inflateViews inflates with this context.
     */
    private Context context;
    /**
     * Optional outside receiver of slider tracking events, set through setOnChangedListener; it
     * stays null until then, which is why both tracking callbacks check it.
     */
    private BrightnessSlider.OnChangedListener changedListener;

    public BrightnessPanelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflateViews();
    }

    private void inflateViews() {
        inflate(this.context, R.layout.brightness_panel_view_inflate_views, this);

        // On API 29 and above, the panel turns off forced dark styling for itself if the system
        // currently allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ForceDarkReader.isForceDarkAllowed2(this)) {
            ForceDarkWriter.setForceDarkAllowed2(this, false);
        }

        autoBrightnessView = findViewById(R.id.brightness_panel_view_auto_brightness_view);
        autoBrightnessView.setOnAutoChangeListner(this);

        toggleSlider = findViewById(R.id.brightness_panel_view_toggle_slider);
        toggleSlider.setOnChangedListener(this);
    }

    // 设置自动亮度视图的可见性
    private void setBrightnessVisible(boolean visible) {
        if (autoBrightnessView != null) {
            // INVISIBLE rather than GONE keeps the view's layout space, so the views around it
            // keep their positions during a drag.
            autoBrightnessView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="OnChangedListener implementation">
    @Override
    public void onTrackingStarted(int progress) {
        // The outside listener hears about the drag first, and then the auto view is hidden until
        // onTrackingStopped shows it again.
        BrightnessSlider.OnChangedListener listener = this.changedListener;
        if (listener != null) {
            listener.onTrackingStarted(progress);
        }
        setBrightnessVisible(false);
    }

    @Override
    public void onTrackingStopped(int progress) {
        BrightnessSlider.OnChangedListener listener = this.changedListener;
        if (listener != null) {
            listener.onTrackingStopped(progress);
        }
        setBrightnessVisible(true);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="OnAutoChangeListener implementation">
    @Override
    public void onAutoChanged(boolean auto) {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onDetachedFromWindow override">
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (toggleSlider != null) {
            toggleSlider.onDetachedFromWindow();
        }

        // Pairs the auto view's observer cleanup with the panel leaving the window.
        if (autoBrightnessView != null) {
            autoBrightnessView.unregisterObserver();
        }
    }
    // </editor-fold>

    public void setOnChangedListener(BrightnessSlider.OnChangedListener listener) {
        this.changedListener = listener;
    }
}
