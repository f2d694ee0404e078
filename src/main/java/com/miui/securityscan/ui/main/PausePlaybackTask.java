/*
 * Runnable that passes its stored MainVideoView to the static MainVideoView.pausePlayback each
 * time it runs.
 */
package com.miui.securityscan.ui.main;

public final class PausePlaybackTask implements Runnable {
    public final MainVideoView videoView;

    public PausePlaybackTask(MainVideoView mainVideoView) {
        this.videoView = mainVideoView;
    }

    @Override
    public final void run() {
        MainVideoView.pausePlayback(this.videoView);
    }
}
