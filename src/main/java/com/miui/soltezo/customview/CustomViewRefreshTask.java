/*
 * Adapts a VoiceChangerView to Runnable: each run calls startLoading on the held view.
 */
package com.miui.soltezo.customview;

public final class CustomViewRefreshTask implements Runnable {
    public final VoiceChangerView outer;

    public CustomViewRefreshTask(VoiceChangerView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.startLoading();
    }
}
