/*
 * Runnable that passes its stored MainVideoView to the static MainVideoView.stopPlayback each time
 * it runs.
 */
package com.miui.securityscan.ui.main;

public final class StopPlaybackTask implements Runnable {
    public final MainVideoView videoView;

    public StopPlaybackTask(MainVideoView mainVideoView) {
        this.videoView = mainVideoView;
    }

    @Override
    public final void run() {
        MainVideoView.stopPlayback(this.videoView);
    }
}
