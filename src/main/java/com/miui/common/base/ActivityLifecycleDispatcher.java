/*
 * Static entry points that BaseActivity's lifecycle callbacks pass through, one per event. Each
 * takes the listener whose event is being relayed, and the create variant also receives the
 * saved-state Bundle.
 */
package com.miui.common.base;

import android.os.Bundle;

public abstract class ActivityLifecycleDispatcher {

    public static void dispatchCreate(ActivityLifecycleListener activityLifecycleListener, Bundle bundle) {
    }

    public static void dispatchStart(ActivityLifecycleListener activityLifecycleListener) {
    }

    public static void dispatchStop(ActivityLifecycleListener activityLifecycleListener) {
    }

    public static void dispatchResume(ActivityLifecycleListener activityLifecycleListener) {
    }

    public static void dispatchPause(ActivityLifecycleListener activityLifecycleListener) {
    }

    public static void dispatchDestroy(ActivityLifecycleListener activityLifecycleListener) {
    }

}
