/*
 * Lays out the game toolbox host. On tablets above API 29 it also adds a brightness panel beside
 * the host, with a spacer between them sized to fill the rest of the screen length. The host's
 * brightness button flips the stored game-brightness flag and shows or hides the panel and spacer
 * to match. scheduleUpdate re-reads that flag 100 ms later and applies the same visibility. On
 * detach, the pending update is removed and the panel's detach cleanup runs; the setters pass
 * listeners on to the host or the panel when they exist.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Space;

import app.common.ViewUtils;
import app.dock.DockWindowManager;
import app.dock.VisibilityCallback;
import com.miui.soltezo.brightness.BrightnessSlider;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.R;

// 工具箱容器视图，负责处理自动亮度设置和亮度调整
public class ToolboxContainerView extends LinearLayout {

    private boolean isLeft;
    private Context context;
    /**
     * Posted by scheduleUpdate; it sets the panel and the spacer together from the stored flag.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            int visibility = TurboUtils.isGameBrightnessEnabled() ? VISIBLE : INVISIBLE;
            ViewUtils.setVisibilityAll(visibility, brightnessPanel, spacer);
        }
    };
    private int index;
    private Resources resources;
    private ContainerHost mainView;
    /**
     * Null unless init ran on a tablet above API 29; setOnChangedListener and onDetachedFromWindow
     * check for null.
     */
    private BrightnessPanelView brightnessPanel;
    /**
     * Created by addSpacer, which runs only on that same tablet path.
     */
    private Space spacer;
    private boolean flagEnabled;
    private String label;

    /**
     * The fields are set before init because init passes label, index, side and flag into the
     * ContainerHost.
     */
    public ToolboxContainerView(Context context, boolean isLeft, String label, int index, boolean flagEnabled) {
        super(context);
        this.isLeft = isLeft;
        this.label = label;
        this.index = index;
        this.flagEnabled = flagEnabled;
        init(context);
    }


    public static void dispatchClick(ToolboxContainerView container, View view) {
        // Static entry point used by ContainerClickListener to reach the private toggle.
        container.toggleBrightness(view);
    }

    static BrightnessPanelView brightnessPanelOf(ToolboxContainerView container) {
        return container.brightnessPanel;
    }

    static Space spacerOf(ToolboxContainerView container) {
        return container.spacer;
    }

    // 添加间隔视图
    private void addSpacer() {
        // On a tablet the container is a horizontal row, so the gap becomes the spacer's width;
        // otherwise it becomes the height.
        boolean isTablet = ScreenUtils.isTablet(context);
        int width = isTablet ? getIntervalValue() : 0;
        int height = isTablet ? 0 : getIntervalValue();

        LayoutParams layoutParams = new LayoutParams(width, height);
        spacer = new Space(context);
        ViewUtils.setVisibilityAll(INVISIBLE, spacer);

        // 将间隔视图添加为第二个子视图
        addView(spacer, 1, layoutParams);
    }

    // 初始化视图
    private void init(Context context) {
        this.context = context;
        resources = context.getResources();

        // 平板横向排列，否则纵向排列
        setOrientation(ScreenUtils.isTablet(context) ? HORIZONTAL : VERTICAL);

        int w = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_init);
        // The height comes from ToolboxDimens and is shared with the panel's layout params.
        int h = ToolboxDimens.getItemHeight();
        LayoutParams containParams = new LayoutParams(w, h);

        mainView = new ContainerHost(context, label, index, isLeft, flagEnabled);
        // The host's brightness button reaches toggleBrightness through ContainerClickListener.
        mainView.setOnBrightnessChange(new ContainerClickListener(this));
        addView(mainView, containParams);

        if (ScreenUtils.isTablet(context) && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            int dockW = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_dock_w);
            int dockH = ToolboxDimens.getItemHeight();
            LayoutParams dockParams = new LayoutParams(dockW, dockH);

            BrightnessPanelView bpv = brightnessPanel = new BrightnessPanelView(this.context);
            ViewUtils.setVisibilityAll(View.INVISIBLE, bpv);

            // The order depends on the side. Left gives host, spacer, panel; right gives panel,
            // spacer, host. addSpacer inserts at index 1, which puts the spacer between the other
            // two in both cases.
            if (isLeft) {
                addSpacer();
                addView(brightnessPanel, dockParams);
            } else {
                addView(brightnessPanel, 0, dockParams);
                addSpacer();
            }
        }
    }

    private void toggleBrightness(View view) {
        // The flag is read before it is flipped, so the new visibility comes from the old value.
        boolean brightnessEnabled = TurboUtils.isGameBrightnessEnabled();
        // 切换亮度开关状态
        TurboUtils.setGameBrightness(!brightnessEnabled);

        // Example: if brightness was enabled, the stored flag becomes false and the panel and
        // spacer become INVISIBLE.
        int visibility = brightnessEnabled ? INVISIBLE : VISIBLE;
        ViewUtils.setVisibilityAll(visibility, brightnessPanel, spacer);
    }

    private int getIntervalValue() {
        int padding = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_padding);
        int w = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_init);
        int dockW = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_dock_w);
        int margin = resources.getDimensionPixelOffset(R.dimen.toolbox_container_view_margin);
        int navW = KeyguardUtils.getNavBarWidth(this.context);
        // The spacer size is the longer display side minus the game content value, padding, host
        // width, panel width, margin and navigation bar width. For example, 2560 − 1200 − 40 − 400
        // − 300 − 20 − 100 = 500 px.
        return ScreenUtils.getMaxDisplaySide(this.context) - ToolboxDimens.getGameContentState() - padding - w - dockW - margin - navW;
    }

    public void hideBrightnessPanel() {
        // Hides only the panel; the spacer keeps its current visibility.
        ViewUtils.setVisibilityAll(INVISIBLE, brightnessPanel);
    }

    // <editor-fold defaultstate="collapsed" desc="Getters">
    public View getGameModeView() {
        return null;
    }

    public ContainerHost getMainView() {
        return mainView;
    }

    public View getPerformanceTextView() {
        return null;
    }

    public View getShoulderView() {
        return null;
    }
    // </editor-fold>

    public void scheduleUpdate() {
        // Runs 100 ms later; onDetachedFromWindow removes it if it is still pending.
        postDelayed(updateRunnable, 100L);
    }

    public void refresh() {
    }

    // <editor-fold defaultstate="collapsed" desc="onDetachedFromWindow override">
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending update so it does not change views after detach.
        removeCallbacks(updateRunnable);
        BrightnessPanelView panel = brightnessPanel;
        if (panel != null) {
            // Calls the panel's detach handler directly, so its slider and observer cleanup runs
            // when this container detaches.
            panel.onDetachedFromWindow();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Setters and event dispatchers">
    public void setDockWindowManager(DockWindowManager manager) {
        // Passed on to the host.
        mainView.setDockWindowManager(manager);
    }

    public void setOnChangedListener(BrightnessSlider.OnChangedListener listener) {
        // Only the tablet panel has a slider; on other devices the listener is dropped.
        BrightnessPanelView panel = this.brightnessPanel;
        if (panel != null) {
            panel.setOnChangedListener(listener);
        }
    }

    public void setOnStatusChangeListener(VisibilityCallback callback) {
        ContainerHost host = this.mainView;
        if (host != null) {
            host.setOnStatusChangeListener(callback);
        }
    }
    // </editor-fold>
}
