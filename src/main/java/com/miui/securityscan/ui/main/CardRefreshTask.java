/*
 * Runnable that hands its stored VideoRenderer to the static VideoRenderer.releaseRenderRequest
 * each time it runs; it holds no other state.
 */
package com.miui.securityscan.ui.main;

public final class CardRefreshTask implements Runnable {
    public final VideoRenderer refresher;

    public CardRefreshTask(VideoRenderer refreshCardRequest) {
        this.refresher = refreshCardRequest;
    }

    @Override
    public final void run() {
        VideoRenderer.releaseRenderRequest(this.refresher);
    }
}
