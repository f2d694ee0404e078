/*
 * Runnable that passes its stored MainVideoView to the static MainVideoView.startPlayback each
 * time it runs.
 */
package com.miui.securityscan.ui.main;

public final class StartPlaybackTask implements Runnable {
    public final MainVideoView videoView;

    public StartPlaybackTask(MainVideoView mainVideoView) {
        this.videoView = mainVideoView;
    }

    @Override
    public final void run() {
        MainVideoView.startPlayback(this.videoView);
    }
}
