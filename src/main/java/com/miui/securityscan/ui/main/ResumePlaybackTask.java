/*
 * Runnable that passes its stored MainVideoView to the static MainVideoView.resumePlayback each
 * time it runs.
 */
package com.miui.securityscan.ui.main;

public final class ResumePlaybackTask implements Runnable {
    public final MainVideoView videoView;

    public ResumePlaybackTask(MainVideoView mainVideoView) {
        this.videoView = mainVideoView;
    }

    @Override
    public final void run() {
        MainVideoView.resumePlayback(this.videoView);
    }
}
