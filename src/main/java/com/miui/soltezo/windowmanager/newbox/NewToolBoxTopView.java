/*
 * Top strip of a tool box panel showing memory, CPU and FPS readings, a clock, battery level and a
 * performance-mode label. Views are bound in onFinishInflate. Attaching to a window creates a
 * Handler on the current looper and starts FpsRefreshTask on AsyncExecutor; the task samples
 * readings into this view's fields and posts refreshRunnable, which copies them into the views on
 * the handler's thread. Detaching clears the refreshing flag that ends the task's loop, removes
 * pending posts and marks the view inactive. Performance-mode state is applied through
 * updatePerformanceState, which sets the label, icon and tint.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.common.utils.AsyncExecutor;
import app.predownload.TimeFormatUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.CpuUtils;
import battery.health.FpsUtils;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.common.utils.MemoryUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.widget.LightningTextView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import battery.health.BatteryUtils;
import collection.CollectionUtils2;
import performance.PerformanceModeManager;

import java.lang.ref.WeakReference;

public class NewToolBoxTopView extends ConstraintLayout implements View.OnClickListener {
    private static String TAG = "NewToolBoxTopView";
    /**
     * Called by onClick for taps on the performance label.
     */
    private View.OnClickListener performanceClickListener;

    public void setOnPerformanceClick(View.OnClickListener listener) {
        this.performanceClickListener = listener;
    }

    /**
     * Background sampler that holds the view only weakly, so it does not keep a discarded view
     * alive; it re-reads the reference before use and stops once it is cleared.
     */
    private static class FpsRefreshTask implements Runnable {
        private WeakReference<NewToolBoxTopView> viewRef;
        private Handler handler;
        private boolean trackCpu;

        public FpsRefreshTask(NewToolBoxTopView view, Handler handler, boolean trackCpu) {
            viewRef = new WeakReference<>(view);
            this.trackCpu = trackCpu;
            this.handler = handler;
        }

        @Override
        public void run() {
            NewToolBoxTopView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Loops while the view's refreshing flag is set; each pass stores fresh readings and
            // posts refreshRunnable with a 1000 ms delay, so the views themselves change on the
            // handler's thread, not here.
            while (isRefreshing(view)) {
                NewToolBoxTopView targetView = viewRef.get();
                if (targetView == null) {
                    break;
                }
                if (trackCpu) {
                    setCpuUsage(targetView, String.valueOf(CpuUtils.getCpuUsage()));
                }
                setMemUsage(targetView, MemoryUtils.getMemoryUsage());
                int maxFrameRate = readMaxFps(targetView);
                // FPS is rounded up, so 59.2 becomes 60; a reading of 0 or less falls back to the
                // last shown text, e.g. "45", and if that does not parse the value stays at or
                // below 0.
                int roundedFps = (int) Math.ceil(FpsUtils.getCurrentFps());
                if (roundedFps <= 0) {
                    try {
                        roundedFps = Integer.parseInt(getFpsText(targetView));
                        Log.i(getLogTag(), "use last fps : " + roundedFps);
                    } catch (Exception e) {
                        Log.e(getLogTag(), "parse fpsParameter to Int fail!", e);
                    }
                }
                // Capped by the device maximum, so 72 with a maximum of 60 shows 60; a shown value
                // under 30 adds one to lowFpsCount.
                int finalFps = Math.min(roundedFps, maxFrameRate);
                if (finalFps < 30) {
                    setLowFpsCount(targetView, getLowFpsCounter(targetView) + 1);
                }
                setFpsText(targetView, String.valueOf(finalFps));
                setTimeText(targetView, TimeFormatUtils.format(System.currentTimeMillis(), "HH:mm"));
                setBatteryPercent(targetView, BatteryUtils.getBatteryLevel(Application.getInstance()));
                NewToolBoxTopView updatedView = viewRef.get();
                if (updatedView == null) {
                    break;
                }
                // A full 100% reading is stored as 99, so the bar draws 0.99.
                if (getBatteryPercent(updatedView) == 100) {
                    setBatteryPercent(updatedView, getBatteryPercent(updatedView) - 1);
                }
                handler.postDelayed(getRefreshRunnable(updatedView), 1000);
            }
        }
    }
    private Context context;
    private final int targetFps = 30;
    private LottieAnimationView lottieView;
    private LightningTextView performanceText;
    private int lowFpsCount;
    private TextView fpsView;
    private TextView cpuUsageView;
    private TextView memUsageView;
    private TextView batteryInfoView;
    private ImageView statusIcon;
    private ImageView visionEnhanceIcon;
    /**
     * Set by startRefresh and stopRefresh and read by the worker thread's loop; volatile makes a
     * stop visible to that thread.
     */
    private volatile boolean refreshing;
    private ViewGroup layoutTop;
    private int cachedMaxFps;
    /**
     * Latest battery level; this and the reading strings below are written by FpsRefreshTask and
     * shown by refreshRunnable, and the strings start as "0" so the first texts read 0%.
     */
    private int batteryPercent;
    private TextView clockTextLight;
    private TextView clockTextDark;
    private NewToolBatteryView batteryViewLight;
    private NewToolBatteryView batteryViewDark;
    private String fpsText = "0";
    private String memUsage = "0";
    private String cpuUsage = "0";
    private String timeText;
    /**
     * Set true when views are bound and false on detach; refreshRunnable checks it before touching
     * any view.
     */
    private boolean active;
    private Handler handler;
    private boolean performanceEnabled;
    /**
     * Makes trackExpose fire only for the first non-loading state applied.
     */
    private boolean reportedOnce;
    private ImageView performanceIcon;
    private ImageView hintIcon;
    /**
     * Runs on the handler's thread; it updates only the light clock and light battery view, so the
     * dark variants keep the values set when views were bound.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActive(NewToolBoxTopView.this)) {
                return;
            }
            getMemUsageView(NewToolBoxTopView.this).setText(getMemUsage(NewToolBoxTopView.this) + "%");
            getCpuUsageView(NewToolBoxTopView.this).setText(getCpuUsage(NewToolBoxTopView.this) + "%");
            getFpsView(NewToolBoxTopView.this).setText(getFpsText(NewToolBoxTopView.this));
            getClockTextLight(NewToolBoxTopView.this).setText(getTimeText(NewToolBoxTopView.this));
            getBatteryViewLight(NewToolBoxTopView.this).setProcess(((float) getBatteryPercent(NewToolBoxTopView.this)) / 100.0f);
        }
    };

    /**
     * Only stores the context; views are found later in onFinishInflate, which uses this context.
     */
    public NewToolBoxTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * Static accessors taking the view as an argument, used by FpsRefreshTask and refreshRunnable
     * to read and write this view's state.
     */
    static void setBatteryPercent(NewToolBoxTopView $this, int batteryPercent) {
        $this.batteryPercent = batteryPercent;
    }

    static void setMemUsage(NewToolBoxTopView $this, String memUsage) {
        $this.memUsage = memUsage;
    }

    static void setFpsText(NewToolBoxTopView $this, String fpsText) {
        $this.fpsText = fpsText;
    }

    static void setCpuUsage(NewToolBoxTopView $this, String cpuUsage) {
        $this.cpuUsage = cpuUsage;
    }

    static void setLowFpsCount(NewToolBoxTopView $this, int lowFpsCount) {
        $this.lowFpsCount = lowFpsCount;
    }

    static void setTimeText(NewToolBoxTopView $this, String timeText) {
        $this.timeText = timeText;
    }

    static int readMaxFps(NewToolBoxTopView $this) {
        return $this.getMaxFps();
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Public entry to applyPerformanceState for code holding the view.
     */
    public static void updatePerformanceState(NewToolBoxTopView $this, boolean loading, boolean enabled) {
        $this.applyPerformanceState(loading, enabled);
    }

    static int getBatteryPercent(NewToolBoxTopView $this) {
        return $this.batteryPercent;
    }

    static String getMemUsage(NewToolBoxTopView $this) {
        return $this.memUsage;
    }

    static TextView getMemUsageView(NewToolBoxTopView $this) {
        return $this.memUsageView;
    }

    static String getCpuUsage(NewToolBoxTopView $this) {
        return $this.cpuUsage;
    }

    static TextView getCpuUsageView(NewToolBoxTopView $this) {
        return $this.cpuUsageView;
    }

    static String getFpsText(NewToolBoxTopView $this) {
        return $this.fpsText;
    }

    static TextView getFpsView(NewToolBoxTopView $this) {
        return $this.fpsView;
    }

    static NewToolBatteryView getBatteryViewLight(NewToolBoxTopView $this) {
        return $this.batteryViewLight;
    }

    static boolean isActive(NewToolBoxTopView $this) {
        return $this.active;
    }

    static int getLowFpsCounter(NewToolBoxTopView $this) {
        return $this.lowFpsCount;
    }

    static Runnable getRefreshRunnable(NewToolBoxTopView $this) {
        return $this.refreshRunnable;
    }

    static boolean isRefreshing(NewToolBoxTopView $this) {
        return $this.refreshing;
    }

    static TextView getClockTextLight(NewToolBoxTopView $this) {
        return $this.clockTextLight;
    }

    static String getTimeText(NewToolBoxTopView $this) {
        return $this.timeText;
    }

    /**
     * One color source for the label text, the arrow and the status icon tint, so all three match
     * for a given state.
     */
    private int getPerformanceColor(boolean enabled) {
        if (enabled) {
            return context.getResources().getColor(R.color.new_tool_box_top_view_performance_color_2, null);
        } else {
            return context.getResources().getColor(R.color.new_tool_box_top_view_performance_color, null);
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void initViews() {
        // Inflates the layout into this view itself, so the ids looked up below are its children.
        inflate(context, R.layout.new_tool_box_top_view_views, this);
        layoutTop = findViewById(R.id.layout_top);
        // On API 29 and later, force dark is turned off for the top layout when it exists.
        if (layoutTop != null && Build.VERSION.SDK_INT >= 29) {
            ForceDarkUtils.setForceDarkAllowed(layoutTop, false);
        }
        hintIcon = findViewById(R.id.icon_hint);
        lottieView = findViewById(R.id.icon_lottie_performance);
        performanceIcon = findViewById(R.id.icon_performance_gif);
        statusIcon = findViewById(R.id.icon_status);
        memUsageView = findViewById(R.id.tv_mem);
        cpuUsageView = findViewById(R.id.tv_cpu);
        fpsView = findViewById(R.id.tv_fps);
        performanceText = findViewById(R.id.tv_performance);
        clockTextLight = findViewById(R.id.tv_clock_light);
        batteryViewLight = findViewById(R.id.view_battery_light);
        clockTextDark = findViewById(R.id.tv_clock_dark);
        batteryInfoView = findViewById(R.id.tv_battery_info);
        batteryViewDark = findViewById(R.id.view_battery_dark);
        visionEnhanceIcon = findViewById(R.id.icon_vision_enhance);
        performanceText.setOnClickListener(this);
        boolean z = (GameBoxVisionEnhanceUtils.isSupported() && GameBoxVisionEnhanceUtils.getInstance().isEnabled());
        setVisionEnhanceIconVisibility(z);
        registerPerformanceListener();
        active = true;
        // Without CPU usage support the CPU text is hidden; startRefresh makes the same check, so
        // the worker does not sample CPU either.
        if (!AppSupportUtils.isCpuUsageSupported()) {
            cpuUsageView.setVisibility(View.GONE);
        } else {
            cpuUsageView.setText(cpuUsage + "%");
        }
        memUsageView.setText(memUsage + "%");
        fpsView.setText(fpsText);
        // The original style shows the dark clock, dark battery view and battery info text,
        // otherwise the light clock and battery view; both sets get initial values.
        boolean originalStyle = com.miui.soltezo.utils.ToolBoxStyleUtils.isOriginalStyle();
        clockTextLight.setVisibility(originalStyle ? View.GONE : View.VISIBLE);
        clockTextDark.setVisibility(originalStyle ? View.VISIBLE : View.GONE);
        batteryViewLight.setVisibility(originalStyle ? View.GONE : View.VISIBLE);
        batteryViewDark.setVisibility(originalStyle ? View.VISIBLE : View.GONE);
        clockTextLight.setText(TimeFormatUtils.format(System.currentTimeMillis(), "HH:mm"));
        clockTextDark.setText(TimeFormatUtils.format(System.currentTimeMillis(), "HH:mm"));
        // The level is a percentage, e.g. 57 gives 0.57 to both bars.
        int batteryLevel = BatteryUtils.getBatteryLevel(context);
        batteryViewLight.setProcess(batteryLevel / 100.0f);
        batteryViewDark.setProcess(batteryLevel / 100.0f);
        batteryInfoView.setVisibility(com.miui.soltezo.utils.ToolBoxStyleUtils.isOriginalStyle() ? View.VISIBLE : View.GONE);
        batteryInfoView.setText(com.miui.soltezo.utils.ToolBoxStyleUtils.getBatteryInfo(context));
        // The hint icon stays only for user 0 when CollectionUtils2 reports support.
        if (UserUtils.getCurrentUserId() != 0 || !CollectionUtils2.isSupported()) {
            hintIcon.setVisibility(View.GONE);
        }
    }

    /**
     * While loading only the label is hidden and icons keep their previous state; otherwise the
     * icon, status tint and label follow enabled, which is kept for click tracking.
     */
    private void applyPerformanceState(boolean loading, boolean enabled) {
        performanceText.setVisibility(loading ? GONE : VISIBLE);
        if (loading) {
            return;
        }
        performanceIcon.setImageDrawable(getResources().getDrawable(enabled ? R.drawable.new_tool_box_top_view_performance_icon_image_drawable_2 : R.drawable.new_tool_box_top_view_performance_icon_image_drawable));
        Drawable drawable = statusIcon.getDrawable();
        int targetColor = getPerformanceColor(enabled);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        // SRC_ATOP paints the color only where the drawable has pixels, keeping its shape.
        drawable.setColorFilter(new PorterDuffColorFilter(targetColor, mode));
        setTvPerformance(enabled);
        performanceEnabled = enabled;
        if (!reportedOnce) {
            TouchPrefUtils.Performance.trackExpose(enabled);
            reportedOnce = true;
        }
    }

    /**
     * Queries FpsUtils lazily and caches the answer; a result of 0 is not kept, so the query
     * repeats on the next call.
     */
    private int getMaxFps() {
        if (cachedMaxFps == 0) {
            cachedMaxFps = FpsUtils.getMaxFps(Application.getInstance());
        }
        return cachedMaxFps;
    }

    /**
     * Clearing refreshing ends the worker loop at its next check; removeCallbacks drops
     * refreshRunnable posts still queued on this handler.
     */
    public void stopRefresh(Handler handler) {
        refreshing = false;
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Each call starts a new worker task; CPU support is checked once here and fixed for that
     * task.
     */
    public void startRefresh(Handler handler) {
        refreshing = true;
        boolean trackCpu = AppSupportUtils.isCpuUsageSupported();
        FpsRefreshTask task = new FpsRefreshTask(this, handler, trackCpu);
        AsyncExecutor.execute(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bound to the looper of the thread attaching the view; refreshRunnable runs there, and
        // onDetachedFromWindow uses this field to cancel it.
        Handler handler = new Handler(Looper.myLooper());
        this.handler = handler;
        startRefresh(handler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops refreshing before marking the view inactive, so a refreshRunnable that still runs
        // returns without updating views.
        stopRefresh(handler);
        active = false;
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        performanceText.stopAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setVisionEnhanceIconVisibility(boolean visible) {
        if (visionEnhanceIcon != null) {
            visionEnhanceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses one of three label strings, the enabled one depending on CollectionUtils2 support;
     * the arrow is a square with the indicator-width dimension on each side, tinted with the label
     * color and placed right of the text.
     */
    private void setTvPerformance(boolean enabled) {
        String perfText = enabled ?
                (CollectionUtils2.isSupported() ? context.getString(R.string.performance_panel_view_text) : context.getString(R.string.performance_panel_view_text_2)) :
                context.getString(R.string.new_tool_box_top_view_tv_performance);
        performanceText.setText(perfText);
        performanceText.setTextColor(getPerformanceColor(enabled));
        Drawable arrowIcon = context.getResources().getDrawable(R.drawable.new_tool_box_top_view_arrow_icon, null);
        arrowIcon.setBounds(0, 0,
                (int) context.getResources().getDimension(R.dimen.dock_desc_preference_indicator_width),
                (int) context.getResources().getDimension(R.dimen.dock_desc_preference_indicator_width));
        arrowIcon.setColorFilter(new PorterDuffColorFilter(getPerformanceColor(enabled), PorterDuff.Mode.SRC_ATOP));
        performanceText.setCompoundDrawables(null, null, arrowIcon, null);
    }

    /**
     * Registers a PerformanceStateListener holding this view with the PerformanceModeManager
     * singleton; skipped when the label view was not found.
     */
    void registerPerformanceListener() {
        if (performanceText == null) {
            return;
        }
        PerformanceModeManager.getInstance().addListener(new PerformanceStateListener(this));
    }

    protected View getLayoutTop() {
        return layoutTop;
    }

    protected int getLowFpsCount() {
        return lowFpsCount;
    }

    protected View getPerformanceTextView() {
        return performanceText;
    }

    @Override
    public void onClick(View v) {
        // Forwards only clicks on the performance label, and only when a listener is set, then
        // reports the click with the last applied enabled state.
        if (v.getId() == R.id.tv_performance && performanceClickListener != null) {
            performanceClickListener.onClick(v);
            TouchPrefUtils.Performance.trackClick(performanceEnabled);
        }
    }
}
