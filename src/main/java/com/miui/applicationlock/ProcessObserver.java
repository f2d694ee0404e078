/*
 * Listens to process events for one AppLockActivity and finishes it when the process whose pid
 * equals its mAppLockPid dies; every other callback is ignored.
 */
package com.miui.applicationlock;

import android.app.IMiuiProcessObserver;
import android.util.Log;

class ProcessObserver extends IMiuiProcessObserver {

    private static final String TAG = "AppLockActivity";

    private final AppLockActivity activity;

    ProcessObserver(AppLockActivity activity) {
        this.activity = activity;
    }

    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
    }

    public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
    }

    public void onProcessDied(int pid, int uid) {
        Log.d(TAG, "onProcessDied: pid = " + pid + " uid = " + uid + "mAppLockPid " + activity.mAppLockPid);
        // With mAppLockPid at -1, no real process pid matches, so nothing finishes.
        if (pid == activity.mAppLockPid) {
            // The death callback is moved onto the UI thread before finishing the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ProcessObserver.this.finishIfAlive();
                }
            });
        }
    }

    public static void finishFromObserver(ProcessObserver observer) {
        observer.finishIfAlive();
    }

    /**
     * Skips activities already finishing or destroyed, so repeated triggers do nothing.
     */
    private void finishIfAlive() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void onImportanceChanged(int pid, int uid, int importance) {
    }

    public void onProcessStateChanged(int pid, int uid, int procState) {
    }

    public void onProcessStarted(int pid, int processUid, int parentPid, String processName,
            String packageName) {
    }
}
