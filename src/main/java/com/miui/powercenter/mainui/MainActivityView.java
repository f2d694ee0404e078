/*
 * A RelativeLayout container that coordinates two child frames: a content frame found once
 * inflation finishes and a scan-result frame looked up on the first initResultPanel call. Callers
 * must call setEventHandler and setResultDataAdapter before initResultPanel, because the panel
 * captures both values when it is built. Some methods use the scan-result frame without a null
 * check, so they need initResultPanel to have run first: startScan, applyHeaderHeight, and through
 * it syncHeaderHeight. Progress, stop and reset calls skip their work while that frame is still
 * null.
 */
package com.miui.powercenter.mainui;

import battery.health.BatteryUtils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.RelativeLayout;

import com.miui.common.tools.DelayedHandler;
import com.miui.common.utils.ConfigUtils;
import com.miui.securityscan.ui.main.MainContentFrame;
import com.miui.powercenter.quickoptimize.ScanResultFrame;

import callbacks.LayoutRunnable;

import app.optimize.TaskListAdapter;
import app.optimize.ResultPanel;
import com.miui.securitycenter.R;

public class MainActivityView extends RelativeLayout {
    private Context context;
    private Activity activity;
    private MainContentFrame contentFrame;
    /**
     * Stays null until the first initResultPanel call. The one-time build in initResultPanel and
     * the null checks in the scan methods both depend on this null.
     */
    private ScanResultFrame scanResultFrame;
    private DelayedHandler eventHandler;
    private ResultPanel resultPanel;
    private TaskListAdapter resultDataAdapter;

    public MainActivityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Lets code outside this class, without an instance method reference, run the private
     * applyHeaderHeight.
     */
    public static void syncHeaderHeight(MainActivityView mainActivityView) {
        mainActivityView.applyHeaderHeight();
    }

    private void applyHeaderHeight() {
        // Copies the content frame's header height onto the result frame so the two headers line
        // up. Both frames must already be set.
        this.scanResultFrame.setHeaderHeight(this.contentFrame.getHeaderHeight());
    }

    public void setScanProgress(int progress) {
        ScanResultFrame frame = this.scanResultFrame;
        if (frame != null) {
            frame.setProgress(progress);
        }
    }

    public void startScan() {
        // Has no null check, so calling it before initResultPanel throws NullPointerException.
        this.scanResultFrame.startScan();
    }

    public void stopScan() {
        ScanResultFrame frame = this.scanResultFrame;
        if (frame != null) {
            frame.stopScan();
        }
    }

    public void resetAll() {
        resetScanResult();
        // The scan result is reset first, and that step is skipped if the panel was never built.
        // The content frame, set in onFinishInflate, must exist.
        this.contentFrame.reset();
    }

    public void resetScanResult() {
        ScanResultFrame frame = this.scanResultFrame;
        if (frame != null) {
            frame.reset();
        }
    }

    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Builds the result panel only on the first call, so later calls change nothing and the
     * adapter and event handler must be set before then. If showStoredResult is true, the stored
     * result is shown at once; otherwise the panel starts. It always returns true.
     */
    public boolean initResultPanel(boolean showStoredResult) {
        if (this.scanResultFrame == null) {
            this.scanResultFrame = (ScanResultFrame) findViewById(R.id.main_activity_view_scan_result_frame);
            if (ConfigUtils.hasNotch()) {
                // Shift the result frame down by the notch height
                int notchOffset = this.contentFrame.getNotchOffset();
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.scanResultFrame.getLayoutParams();
                // Adds to the margin from the layout rather than replacing it. Because this block
                // runs only once, the offset is never applied twice.
                marginLayoutParams.topMargin += notchOffset;
                this.scanResultFrame.setLayoutParams(marginLayoutParams);
            }
            ResultPanel panel = new ResultPanel.Builder(this.context).setFrame(this.scanResultFrame).setAdapter(this.resultDataAdapter).build();
            this.resultPanel = panel;
            // Reads the handler as it is now. A later setEventHandler call updates the content
            // frame but not this panel.
            panel.setEventHandler(this.eventHandler);
            if (showStoredResult) {
                this.scanResultFrame.showResult();
            } else {
                this.resultPanel.start();
            }
        }
        return true;
    }

    public void scheduleLayoutUpdate() {
        this.contentFrame.updateLayout();
        // Updates the content frame at once, then queues a LayoutRunnable on this view's message
        // queue so it runs after the current pass.
        post(new LayoutRunnable(this));
    }

    public void updateHeaderScroll(int i, int i2) {
        // The flag is true only when both values are zero, and the two values are passed in
        // swapped order.
        this.contentFrame.updateHeaderScroll(i == 0 && i2 == 0, i2, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentFrame = (MainContentFrame) findViewById(R.id.main_activity_view_content_frame);
        Context context = this.context;
        if (context != null) {
            this.activity = (Activity) context;
        }
    }

    public void setContentAlpha(float progress) {
        // Maps progress linearly to alpha. For example, progress=0 gives 1.0, 0.5 gives 0.4, and
        // progress≈0.83 gives 0.
        float alpha = (-1.2f * progress) + 1.0f;
        // Unlike setFinalResultAlpha, the value is not clamped, so progress above about 0.83
        // passes a negative alpha.
        this.contentFrame.setHeaderLayoutAlpha(alpha);
        Log.i("MainActivityView", "setContentAlpha alpha:" + alpha);
    }

    public void setEventHandler(DelayedHandler delayedHandler) {
        this.eventHandler = delayedHandler;
        this.contentFrame.setEventHandler(delayedHandler);
    }

    public void setFinalResultAlpha(float progress) {
        // A steeper fade than setContentAlpha, floored at 0. For example, progress=0.5 gives 0.1,
        // and any progress≥0.56 gives 0.
        float alpha = (-1.8f * progress) + 1.0f;
        if (alpha <= 0.0f) {
            alpha = 0.0f;
        }
        this.contentFrame.setFinalResultIconAlpha(alpha);
        Log.i("MainActivityView", "setFinalResultAlpha alpha:" + alpha);
    }

    public void setResultDataAdapter(TaskListAdapter taskListAdapter) {
        this.resultDataAdapter = taskListAdapter;
    }

    public void setSplitPadding(int padding) {
        // Applies only in split layout and once the content frame exists. Top and bottom padding
        // are always set to 0.
        if (this.contentFrame != null && BatteryUtils.isSplitLayout(getContext())) {
            this.contentFrame.setPadding(padding, 0, padding, 0);
        }
    }
}
