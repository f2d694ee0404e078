/*
 * Runnable that passes its stored MainVideoView to the static MainVideoView.releasePlayer each
 * time it runs.
 */
package com.miui.securityscan.ui.main;

public final class ReleasePlayerTask implements Runnable {
    public final MainVideoView videoView;

    public ReleasePlayerTask(MainVideoView mainVideoView) {
        this.videoView = mainVideoView;
    }

    @Override
    public final void run() {
        MainVideoView.releasePlayer(this.videoView);
    }
}
