/*
 * Runnable that captures a mode and an activity and, when run, passes both to
 * ManagerInterceptHelper.InstallResultObserver.dispatchResult.
 */
package com.miui.common.base;

public final class DeferredUiRunnable implements Runnable {

    public final int mode;
    public final BaseActivity activity;

    public DeferredUiRunnable(int mode, BaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ManagerInterceptHelper.InstallResultObserver.dispatchResult(mode, activity);
    }
}
