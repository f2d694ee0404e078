/*
 * Shows the sidebar line image, tracks whether the screen area behind that line is dark, and can
 * refuse touches while a global touch block is on. On Android R and later the constructor builds a
 * RegionSamplingHelper with a callback. The helper asks the callback for the area to sample, which
 * recomputes the shared samplingRect each time, and reports darkness changes, which are pushed
 * into a SidebarLineDrawable. startRegionSampling records one-shot mode before starting so that
 * the callback can stop sampling after the first change. Below R the helper is null and the three
 * sampling methods do nothing.
 */
package com.miui.dock.sidebar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.systemui.navigationbar.gestural.RegionSamplingHelper;
import com.miui.common.utils.TouchBlockHelper;
import com.miui.soltezo.utils.ScreenUtils;
import logging.DebugLog;
import com.miui.securitycenter.R;

public class RegionSamplingImageView extends ImageView {

    private static final String TAG = "RegionSamplingImageView";

    /**
     * Null below Android R, so each use checks for null first.
     */
    private final RegionSamplingHelper samplingHelper;
    /**
     * One instance for the view's whole life: the callback refills it in place, and the same
     * object is passed to start.
     */
    private final Rect samplingRect = new Rect();
    /**
     * Decided at ACTION_DOWN and reused for every later event of that gesture; starts false.
     */
    private boolean handleTouch;
    /**
     * Last darkness reported, starting at false, so a first report of false counts as no change.
     */
    private boolean regionDark;
    /**
     * When true, the first real darkness change stops sampling.
     */
    private boolean samplingOnce = false;

    public RegionSamplingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            RegionSamplingHelper.SamplingCallback regionSamplingListener = new RegionSamplingHelper.SamplingCallback() {

                @Override // com.android.systemui.navigationbar.gestural.RegionSamplingHelper.SamplingCallback
                public boolean isSamplingEnabled() {
                    // Sampling is never paused through this callback; it is switched on and off
                    // only via start and stop below.
                    return true;
                }

                @Override // com.android.systemui.navigationbar.gestural.RegionSamplingHelper.SamplingCallback
                public void onRegionDarknessChanged(boolean z) {
                    DebugLog.d(TAG, "onRegionDarknessChanged" + ", new = " + z + ", old = " + regionDark);
                    // Repeated reports of the same value return early, so the drawable is not
                    // touched again and one-shot mode is not ended by a non-change.
                    if (regionDark == z) {
                        return;
                    }
                    regionDark = z;
                    Drawable background = getDrawable();
                    // With any other drawable the new darkness is still stored but nothing is
                    // redrawn.
                    if (background instanceof SidebarLineDrawable) {
                        ((SidebarLineDrawable) background).setDarkMode(z);
                    }
                    if (samplingOnce) {
                        DebugLog.d(TAG, "only change once");
                        stopRegionSampling();
                    }
                }

                @Override // com.android.systemui.navigationbar.gestural.RegionSamplingHelper.SamplingCallback
                public Rect getSampledRegion(View view) {
                    // Recomputed on every request, so a moved or resized view is sampled at its
                    // current place.
                    updateSamplingRect();
                    return samplingRect;
                }
            };
            samplingHelper = new RegionSamplingHelper(this, regionSamplingListener);
        } else {
            samplingHelper = null;
        }
    }

    private boolean checkTouchHandling(@NonNull MotionEvent ev) {
        // On TIRAMISU and earlier every event passes through and handleTouch is never read.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // Only DOWN updates the flag, so a gesture that starts while blocked stays refused even if
        // the block lifts mid-gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handleTouch = !TouchBlockHelper.getInstance().isTouchBlocked();
            Log.i(TAG, "sidebar touch action down, isHandleTouch = " + handleTouch);
            if (!handleTouch) {
                Context context = getContext();
                String str;
                // The toast text differs between gesture navigation and button navigation.
                if (ScreenUtils.isGestureNavigation(context)) {
                    str = getResources().getString(R.string.region_sampling_image_view_check_touch_handling);
                } else {
                    str = getResources().getString(R.string.region_sampling_image_view_check_touch_handling_2);
                }
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
        return handleTouch;
    }

    private void updateSamplingRect() {
        samplingRect.setEmpty();
        int[] viewLocation = new int[2];
        getLocationOnScreen(viewLocation);
        // Default sampling area is the whole view in screen coordinates, used when the drawable is
        // not a SidebarLineDrawable.
        Rect samplingBounds = new Rect(viewLocation[0],
                viewLocation[1],
                viewLocation[0] + getWidth(),
                viewLocation[1] + getHeight());
        Log.d(TAG, "updateSamplingRect view samplingBounds: " + samplingBounds);
        Drawable background = getDrawable();
        if (background instanceof SidebarLineDrawable) {
            // Extend the line bounds by half of the margin to each view edge
            int paddingLeft = (int) (((SidebarLineDrawable) background).getLineRect().left / 2.0f);
            int paddingTop = (int) (((SidebarLineDrawable) background).getLineRect().top / 2.0f);
            int paddingRight = (int) ((getWidth() - ((SidebarLineDrawable) background).getLineRect().right) / 2.0f);
            int paddingBottom = (int) ((getHeight() - ((SidebarLineDrawable) background).getLineRect().bottom) / 2.0f);
            // Each edge is pushed out halfway from the line to the view edge; e.g. view at
            // (100,200), 40x300, line rect (10,20,30,280): paddings 5,10,5,10 give bounds
            // (105,210,135,490); the int casts truncate odd halves.
            samplingBounds.set((int) (viewLocation[0] + ((SidebarLineDrawable) background).getLineRect().left - paddingLeft),
                    (int) (viewLocation[1] + ((SidebarLineDrawable) background).getLineRect().top - paddingTop),
                    (int) (viewLocation[0] + ((SidebarLineDrawable) background).getLineRect().right + paddingRight),
                    (int) (viewLocation[1] + ((SidebarLineDrawable) background).getLineRect().bottom + paddingBottom));
            Log.d(TAG, "updateSamplingRect: " + this + " " + samplingBounds);
        }
        samplingRect.set(samplingBounds);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN means the framework sends this view none of the rest of
        // that gesture.
        if (!checkTouchHandling(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startRegionSampling(boolean isSmaplingOnce) {
        DebugLog.d(TAG, "startRegionSampling, isSmaplingOnce:" + isSmaplingOnce);
        // Stored even when sampling does not start, so a later start without one-shot must pass
        // false to clear it.
        samplingOnce = isSmaplingOnce;
        // Also skipped when ScreenUtils reports sampling disabled for this context.
        if (samplingHelper != null && !ScreenUtils.isSamplingDisabled(getContext())) {
            samplingHelper.i(true);
            samplingHelper.start(samplingRect);
        }
    }

    public void stopRegionSampling() {
        // Also called from the darkness callback in one-shot mode.
        DebugLog.d(TAG, "stopRegionSampling");
        if (samplingHelper != null) {
            samplingHelper.k();
            samplingHelper.i(false);
        }
    }

    public void updateRegionSampling() {
        DebugLog.d(TAG, "updateRegionSampling");
        if (samplingHelper != null) {
            // Does nothing below R, where there is no helper.
            samplingHelper.p();
        }
    }
}
