/*
 * Base activity that adapts layout to tablets and external displays. onCreate picks an extra
 * horizontal padding level in split mode and configures the action bar. setContentView applies a
 * default level when none has been chosen. Views registered through setViewHorizontalPadding get
 * land or port padding at once and again on each configuration change, when the action bar is also
 * reconfigured. Idle handlers can be queued on the message queue of the thread that constructed
 * the activity.
 */
package com.miui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ScreenLayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;

public abstract class SCBaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mAppContext;
    /**
     * Captured at construction, so idle handlers run on the constructing thread's queue, which is
     * the main thread for a framework-created activity.
     */
    private MessageQueue mMsgQueue = Looper.myQueue();
    protected int mExtraHorizontalPaddingLevel = 0;
    /**
     * Each registration adds a new WeakReference key, and WeakReference compares by identity, so
     * registering one view twice leaves two entries. Cleared references are skipped during
     * refresh.
     */
    private Map<WeakReference<View>, List<Integer>> mViewCache = null;
    protected boolean mTabletSplitMode = false;
    /**
     * Set once at construction from the device type; setNeedHorizontalPadding can change it later.
     */
    protected boolean needHorizontalPadding = DisplayUtils.isTabletOrExternal();

    private void applyHorizontalPadding(View target, int horizontalPaddingLandId, int horizontalPaddingPortId) {
        int horizontalPaddingLand = getResources().getDimensionPixelSize(horizontalPaddingLandId);
        int horizontalPaddingPort = getResources().getDimensionPixelSize(horizontalPaddingPortId);
        // Split mode selects the first (land) dimension, and any other state selects the second.
        // Top and bottom padding are reset to 0, overwriting any from the layout.
        int padding = isTabletSpitModel() ? horizontalPaddingLand : horizontalPaddingPort;
        target.setPadding(padding, 0, padding, 0);
    }

    private void configureActionBar(Configuration configuration) {
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            // The customization hook runs before the expand state is set, so an expand state or
            // resizable setting made in the hook is overwritten below.
            onCustomizeActionBar(actionBar);
            // Both a tablet or external device and a large screen are needed for state 0 with
            // resizing off. Any other combination gives state 1 with resizing on.
            boolean isLargeDeviceAndLargeScreen = DisplayUtils.isTabletOrExternal() && ScreenLayoutUtils.isLargeScreen(configuration);
            if (isLargeDeviceAndLargeScreen) {
                actionBar.setExpandState(0);
                actionBar.setResizable(false);
            } else {
                actionBar.setExpandState(1);
                actionBar.setResizable(true);
            }
        }
    }

    protected boolean isTabletSpitModel() {
        return DisplayUtils.isTabletSplitActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cache stays null until the first view is registered, so nothing is re-padded before
        // that.
        if (this.mViewCache != null) {
            for (Map.Entry<WeakReference<View>, List<Integer>> entry : this.mViewCache.entrySet()) {
                View view = entry.getKey().get();
                if (view != null) {
                    applyHorizontalPadding(view, entry.getValue().get(0), entry.getValue().get(1));
                }
            }
        }
        configureActionBar(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTabletSplitMode = isTabletSpitModel();
        this.mActivity = this;
        this.mAppContext = getApplicationContext();
        // A level of 0 means none has been chosen, so a level a subclass set earlier is kept.
        if (isTabletSpitModel() && this.needHorizontalPadding && this.mExtraHorizontalPaddingLevel == 0) {
            setCustomExtraHorizontalPaddingLevel(1);
        }
        configureActionBar(getResources().getConfiguration());
    }

    protected int onCreateContentView() {
        return 0;
    }

    protected void onCustomizeActionBar(ActionBar actionBar) {
    }

    protected void postOnIdleUiThread(MessageQueue.IdleHandler idleHandler) {
        this.mMsgQueue.addIdleHandler(idleHandler);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because onCreate already records level 1 in split mode, this normally runs only outside
        // split mode. There setDefaultExtraHorizontalPaddingLevel applies level 2 without storing
        // it, so the field stays 0 and every later setContentView applies the default again.
        if (this.needHorizontalPadding && this.mExtraHorizontalPaddingLevel == 0) {
            setDefaultExtraHorizontalPaddingLevel();
        }
    }

    protected void setCustomExtraHorizontalPaddingLevel(int extraHorizontalPaddingLevel) {
        this.mExtraHorizontalPaddingLevel = extraHorizontalPaddingLevel;
        setExtraHorizontalPaddingEnable(true);
        setExtraHorizontalPaddingLevel(extraHorizontalPaddingLevel);
    }

    protected void setDefaultExtraHorizontalPaddingLevel() {
        setExtraHorizontalPaddingEnable(true);
        if (isTabletSpitModel()) {
            // Only the split branch records its level in mExtraHorizontalPaddingLevel, through
            // setCustomExtraHorizontalPaddingLevel.
            setCustomExtraHorizontalPaddingLevel(1);
        } else {
            setExtraHorizontalPaddingLevel(2);
        }
    }

    public void setNeedHorizontalPadding(boolean needHorizontalPadding) {
        // The request is overridden to false on devices that are neither tablet nor external, and
        // on an external large screen, whatever the caller passed.
        if (!DisplayUtils.isTabletOrExternal() || DisplayUtils.isExternalLargeScreen(this.mAppContext)) {
            needHorizontalPadding = false;
        }
        this.needHorizontalPadding = needHorizontalPadding;
        setExtraHorizontalPaddingEnable(needHorizontalPadding);
    }

    protected void setViewHorizontalPadding(final View view, final int horizontalPaddingLandId, final int horizontalPaddingPortId) {
        // On other devices the call is a no-op: nothing is cached and no padding is applied.
        if (!DisplayUtils.isTabletOrExternal()) {
            return;
        }
        if (this.mViewCache == null) {
            this.mViewCache = new HashMap<>();
        }
        List<Integer> paddingIds = new ArrayList<>();
        paddingIds.add(Integer.valueOf(horizontalPaddingLandId));
        paddingIds.add(Integer.valueOf(horizontalPaddingPortId));
        this.mViewCache.put(new WeakReference<>(view), paddingIds);
        // Padding is applied now, and each configuration change applies it again from the cached
        // ids.
        applyHorizontalPadding(view, horizontalPaddingLandId, horizontalPaddingPortId);
    }
}
