package com.miui.common.utils;

import android.app.Activity;

public abstract class ActivityUtils2 {
    public static boolean isDestroyedOrFinishing(Activity activity) {
        // A null activity counts as gone, so callers need no separate null check.
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }
}
