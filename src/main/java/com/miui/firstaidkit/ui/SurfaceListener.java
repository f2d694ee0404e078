/*
 * Passes TextureView surface events to FirstAidVideoView. It wraps each new texture in a Surface,
 * starts playback and hides the cover 300 ms later if scanning. On destruction it frees that
 * Surface and shows the cover again while scanning.
 */
package com.miui.firstaidkit.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    private Surface surface;
    final FirstAidVideoView videoView;

    SurfaceListener(FirstAidVideoView firstAidVideoView) {
        this.videoView = firstAidVideoView;
        this.surface = null;
    }

    void hideCoverIfScanning() {
        if (this.videoView.playState == FirstAidVideoView.PlayState.SCAN) {
            this.videoView.setCoverAlpha(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = new Surface(surfaceTexture);
        this.videoView.prepareAndPlay(this.surface);
        // Runs 300 ms later and hides the cover only if playState is still SCAN at that point;
        // release removes this callback if it is still pending.
        this.videoView.handler.postDelayed(() -> hideCoverIfScanning(), 300L);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releases the wrapper created in onSurfaceTextureAvailable; the next available texture
        // gets a fresh one.
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
            this.surface = null;
        }
        if (this.videoView.playState == FirstAidVideoView.PlayState.SCAN) {
            this.videoView.setCoverAlpha(true);
            return false;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
