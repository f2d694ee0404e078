/*
 * Runnable that captures a MainVideoView and a float offset at construction and passes both to the
 * static MainVideoView.applyOffset when run.
 */
package com.miui.securityscan.ui.main;

public final class MainVideoViewOffsetTask implements Runnable {
    public final MainVideoView videoView;
    public final float offset;

    public MainVideoViewOffsetTask(MainVideoView mainVideoView, float f) {
        this.videoView = mainVideoView;
        this.offset = f;
    }

    @Override
    public final void run() {
        MainVideoView.applyOffset(this.videoView, this.offset);
    }
}
