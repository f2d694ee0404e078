/*
 * Keeps one process-wide instance that tracks whether screen pinning is enabled in system settings
 * and whether a task is pinned now, and can end pinning. register installs a settings observer and
 * fills the cached ActivityManager and enabled flag, and the observer keeps the flag current after
 * that. isInLockTaskMode reports false until register or stopLockTask has run refreshState,
 * because the ActivityManager is null until then. unregister removes only the observer; the cached
 * state remains.
 */
package com.miui.common.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.AppContextHolder;

import reflect.ReflectionUtils;

public class LockTaskUtils {
    private static LockTaskUtils instance;
    private ActivityManager activityManager;
    private boolean lockTaskEnabled;
    /**
     * With a null Handler, onChange is delivered on a binder thread, so lockTaskEnabled is written
     * off the main thread.
     */
    private final ContentObserver settingsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // Reads through AppContextHolder's context, not the context given to register.
            LockTaskUtils.this.lockTaskEnabled = LockTaskUtils.readLockTaskSetting(AppContextHolder.getContext());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onChange: isLockTaskEnable = ");
            stringBuilder.append(LockTaskUtils.this.lockTaskEnabled);
            Log.i("LockTaskUtils", stringBuilder.toString());
        }
    };

    private LockTaskUtils() {
    }

    /**
     * Created lazily under the class lock, so every caller shares one instance and its single
     * observer.
     */
    public static LockTaskUtils getInstance() {
        LockTaskUtils lockTaskUtils;
        synchronized (LockTaskUtils.class) {
            if (instance == null) {
                instance = new LockTaskUtils();
            }
            lockTaskUtils = instance;
        }
        return lockTaskUtils;
    }

    private void refreshState(Context context) {
        if (this.activityManager == null) {
            this.activityManager = (ActivityManager) context.getSystemService("activity");
        }
        this.lockTaskEnabled = readLockTaskSetting(context);
    }

    private static boolean readLockTaskSetting(Context context) {
        ContentResolver resolver = context.getContentResolver();
        boolean z = true;
        // A missing setting counts as 0 (disabled), and any nonzero value counts as enabled.
        if (Settings.System.getInt(resolver, "lock_to_app_enabled", 0) == 0) {
            z = false;
        }
        return z;
    }

    public void register(Context context) {
        if (context == null) {
            Log.e("LockTaskUtils", "initialize lock task utils, but context is null!!!");
            return;
        }
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("lock_to_app_enabled"), false, this.settingsObserver);
        // Reads the setting once now, since the observer fires only on later changes.
        refreshState(context);
    }

    /**
     * Both the setting and the pinned state must hold; any other lock task state gives false.
     */
    public boolean isInLockTaskMode() {
        ActivityManager activityManager = this.activityManager;
        boolean z = false;
        if (activityManager != null) {
            // 2 is the pinned lock task mode state
            if (this.lockTaskEnabled && activityManager.getLockTaskModeState() == 2) {
                z = true;
            }
            return z;
        }
        return false;
    }

    public void unregister(Context context) {
        if (context == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(this.settingsObserver);
    }

    /**
     * Calls refreshState first, so it works even without register. Only when pinned does it reach
     * ActivityTaskManager.getService() by reflection and call stopSystemLockTaskMode; any failure,
     * including the reflective lookup, is logged and swallowed.
     */
    public void stopLockTask(Context context) {
        try {
            refreshState(context);
            if (isInLockTaskMode()) {
                ReflectionUtils.invokeMethod(ReflectionUtils.invokeStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null), null, "stopSystemLockTaskMode", null, null);
            }
        } catch (Exception e) {
            Log.e("LockTaskUtils", "stopSystemLockTaskMode error", e);
        }
    }
}
