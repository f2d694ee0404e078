/*
 * Watches the fragment's video TextureView. When the surface becomes available, it prepares the
 * fragment's player on that surface and registers a completion handler. The completion handler
 * swaps the placeholder back in, hides the video view and releases the player. Returning true from
 * onSurfaceTextureDestroyed lets the TextureView release its SurfaceTexture. The other callbacks
 * do nothing.
 */
package miuix.provision;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

    final ProvisionBaseFragment fragment;
    VideoSurfaceListener(ProvisionBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("OobeUtil2", " Inner onSurfaceTextureAvailable ");
        fragment.prepareVideo(new Surface(surface));
        // The player was created in onInflateView before this listener was attached, so it exists
        // when the surface first appears. The completion handler is added after prepareVideo has
        // run.
        fragment.mediaPlayer.setOnCompletionListener(mp -> onVideoFinished(mp));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    /**
     * This undoes startVideoPlayback: the placeholder becomes visible again and the video view is
     * removed from layout once playback ends.
     */
    private void onVideoFinished(MediaPlayer mp) {
        if (fragment.placeholderImage != null) {
            fragment.placeholderImage.setVisibility(View.VISIBLE);
        }
        if (fragment.videoView != null) {
            fragment.videoView.setVisibility(View.GONE);
        }
        if (mp != null) {
            mp.release();
        }
    }
}
