package com.miui.warningcenter.disasterwarning;

/**
 * Runs adjustMargin on the captured object each time it is posted. It holds no other state.
 */
public final class SubscribeAreaRunnable implements Runnable {
    public final WarningCenterDisasterSubscribeAreaActivity$3 activity;

    public SubscribeAreaRunnable(WarningCenterDisasterSubscribeAreaActivity$3 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WarningCenterDisasterSubscribeAreaActivity$3.adjustMargin(activity);
    }
}
