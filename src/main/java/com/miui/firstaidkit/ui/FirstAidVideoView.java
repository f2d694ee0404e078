/*
 * Plays a looping scan video from a raw resource on a TextureView, with an optional cover view
 * laid on top. Playback starts only when SurfaceListener reports an available surface and calls
 * prepareAndPlay. playState records SCAN or IDLE, and SurfaceListener reads it to swap between
 * cover and video. release, also run on detach, frees the player and cuts the surface and handler
 * callbacks.
 */
package com.miui.firstaidkit.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.common.ui.DualModeView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.fastplayer.FastPlayer;
import com.miui.securitycenter.R;

public class FirstAidVideoView extends FrameLayout implements DualModeView.AnimController {
    private DualModeView.AnimOverListener animListener;
    /**
     * Shared with SurfaceListener, which posts the delayed cover hide on it; release removes all
     * pending messages.
     */
    final Handler handler;
    PlayState playState;
    private boolean released;
    private final TextureView.SurfaceTextureListener surfaceListener;
    private TextureView textureView;
    private View coverView;
    private FastPlayer player;


    public FirstAidVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.playState = PlayState.IDLE;
        this.handler = new Handler();
        this.surfaceListener = new SurfaceListener(this);
    }

    /**
     * Runs each time a surface becomes available and builds a new FastPlayer bound to that
     * surface. An exception is only logged, and playState stays IDLE if it came before playIfIdle.
     */
    void prepareAndPlay(Surface surface) {
        this.player = new FastPlayer();
        try {
            this.player.addDataSource(getContext(), getDataSourceUri(), 0);
            this.player.setLoop(true, 0);
            this.player.setSurface(surface);
            playIfIdle();
        } catch (Exception e) {
            Log.e("FirstAidVideoView", e.toString());
        }
    }

    private void playIfIdle() {
        if (this.playState != PlayState.IDLE) {
            return;
        }
        FastPlayer fastPlayer = this.player;
        if (fastPlayer != null) {
            fastPlayer.start();
        }
        this.playState = PlayState.SCAN;
    }

    private void pauseIfScanning() {
        if (this.playState != PlayState.SCAN) {
            return;
        }
        FastPlayer fastPlayer = this.player;
        if (fastPlayer != null) {
            fastPlayer.pause();
        }
        this.playState = PlayState.IDLE;
    }

    private Uri getDataSourceUri() {
        return Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.anim_scan);
    }

    @Override
    public void stop() {
        // Pauses only while scanning, but notifies the listener either way.
        pauseIfScanning();
        DualModeView.AnimOverListener animOverListener = this.animListener;
        if (animOverListener != null) {
            animOverListener.onAnimOver();
        }
    }

    public void setCoverAlpha(boolean visible) {
        if (!DeviceWindowUtils.isCoverViewEnabled()) {
            return;
        }
        if (this.playState == PlayState.SCAN) {
            this.coverView.setBackgroundColor(getResources().getColor(R.color.dual_mode_view_background));
        }
        // Alpha cross-fade: true shows the opaque cover and hides the video, and false does the
        // reverse.
        this.coverView.setAlpha(visible ? 1.0f : 0.0f);
        this.textureView.setAlpha(visible ? 0.0f : 1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.textureView = findViewById(R.id.scan_texture_view);
        this.coverView = findViewById(R.id.scan_cove_view);
        this.textureView.setSurfaceTextureListener(this.surfaceListener);
        if (!DeviceWindowUtils.isCoverViewEnabled()) {
            this.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // The released flag makes this idempotent, so a later detach after an explicit release
        // does nothing.
        if (this.released) {
            return;
        }
        FastPlayer fastPlayer = this.player;
        if (fastPlayer != null) {
            fastPlayer.pause();
            this.player.release();
            this.player = null;
        }
        // Detaching the listener keeps a later surface from creating a new player after release.
        this.textureView.setSurfaceTextureListener(null);
        this.handler.removeCallbacksAndMessages(null);
        this.released = true;
    }

    @Override
    public void setOnAnimOverListener(DualModeView.AnimOverListener animOverListener) {
        this.animListener = animOverListener;
    }

    /**
     * Deliberately empty: playback begins when the surface becomes available.
     */
    @Override
    public void startAnim() {
    }

    enum PlayState {
        SCAN, IDLE
    }
}
