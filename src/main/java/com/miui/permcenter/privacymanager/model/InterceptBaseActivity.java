/*
 * Base for activities shown over a transparent window that keep a step count and an enable flag
 * across recreation. onCreate stores the incoming bundle, makes the window transparent, and then
 * calls the subclass's init(). Subclasses update the two values through setStepCount and
 * setAllowEnable. onSaveInstanceState writes both values to the outgoing bundle, so init() can
 * read them back through getSavedState.
 */
package com.miui.permcenter.privacymanager.model;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;

import window.WindowUtils;

public abstract class InterceptBaseActivity extends BaseActivity {
    private int stepCount = 0;
    private Bundle savedState;
    private final String stepCountKey = "KET_STEP_COUNT";
    private final String allowEnableKey= "KEY_ALLOW_ENABLE";
    private boolean allowEnable = false;

    public Bundle getSavedState() {
        return savedState;
    }

    public void setAllowEnable(boolean allowEnable) {
        this.allowEnable = allowEnable;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before init() runs so subclasses can read it there; it is null on a fresh launch.
        savedState = savedInstanceState;
        ActivityUtils.setTransparentWindow(this);
        init();
    }

    protected abstract void init();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Runs only on API 31 (S) and later; any exception is logged so onDestroy still
                // completes.
                WindowUtils.setWindowFlag(getWindow(), 0);
            }
        } catch (Exception e) {
            Log.e("InterceptBaseActivity", "onDestroy: ", e);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(stepCountKey, stepCount);
        outState.putBoolean(allowEnableKey,allowEnable);
    }

    // Back navigation is deliberately ignored.
    @Override
    public void onBackPressed() {
    }
}
