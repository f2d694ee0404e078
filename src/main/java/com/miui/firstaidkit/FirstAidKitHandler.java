/*
 * Delivers scan messages to FirstAidKitActivity on the looper of the thread that created the
 * handler, while holding the activity only weakly so queued messages do not keep a closed screen
 * alive. Message 200 calls onScanProgress and 201 calls onScanFinished. Any other code is dropped,
 * as is any message that arrives once the activity is collected, finishing or destroyed.
 */
package com.miui.firstaidkit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FirstAidKitHandler extends Handler {

    private final WeakReference<FirstAidKitActivity> activityRef;

    public FirstAidKitHandler(FirstAidKitActivity firstAidKitActivity) {
        this.activityRef = new WeakReference(firstAidKitActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FirstAidKitActivity firstAidKitActivity = (FirstAidKitActivity) this.activityRef.get();
        if (firstAidKitActivity != null && !firstAidKitActivity.isFinishing() && !firstAidKitActivity.isDestroyed()) {
            switch (msg.what) {
                case 200:
                    firstAidKitActivity.onScanProgress();
                    return;
                case 201:
                    firstAidKitActivity.onScanFinished();
                    return;
                default:
                    return;
            }
        }
    }
}
