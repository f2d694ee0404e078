/*
 * Adapts a VoiceChangerView to Runnable: each run calls stopLoading on the held view.
 */
package com.miui.soltezo.customview;

public final class CustomViewLoadTask implements Runnable {
    public final VoiceChangerView outer;

    public CustomViewLoadTask(VoiceChangerView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.stopLoading();
    }
}
