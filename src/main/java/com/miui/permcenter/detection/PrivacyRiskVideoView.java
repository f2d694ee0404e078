/*
 * A risk animation that loops a bundled scanning video into a texture view through FastPlayer.
 * onFinishInflate binds the video view, sets its hue and full render state, then builds the player
 * and starts playback. playState makes startScan act only from IDLE and stop act only from SCAN.
 * The first non-zero risk state animates the render state down to 0 over 200 ms through
 * RenderStateUpdateListener. Detaching from the window releases the player and stops rendering.
 */
package com.miui.permcenter.detection;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.common.ui.VlcTextureView;
import com.miui.fastplayer.FastPlayer;

import app.risk.AnimatedRiskView;
import app.risk.RenderStateUpdateListener;

import java.io.IOException;
import com.miui.securitycenter.R;

public class PrivacyRiskVideoView extends FrameLayout implements AnimatedRiskView {
    /**
     * Latch so the render-state animation runs only for the first non-zero risk state.
     */
    private boolean hasWarned;
    private FastPlayer player;
    /**
     * Starts as IDLE. Only startScan sets SCAN and only stop sets it back, so repeated calls never
     * start or pause the player twice.
     */
    private ScanState playState = ScanState.IDLE;
    private VlcTextureView videoView;

    private enum ScanState {
        SCAN,
        IDLE
    }

    public PrivacyRiskVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPlayer() {
        this.player = new FastPlayer();
        StringBuilder sb = new StringBuilder();
        sb.append("android.resource://");
        sb.append(getContext().getPackageName());
        sb.append("/");
        sb.append(R.raw.main_privacy_scanning_video);
        Uri videoUri = Uri.parse(sb.toString());
        try {
            this.player.addDataSource(getContext(), videoUri, 0);
        } catch (IOException e) {
            Log.e("MainVideoView", "initPlayerAndPrepareSources: ", e);
        }
        this.player.setLoop(true, 0);
        this.videoView.setPlayer(this.player);
        startScan();
    }

    public void updateRenderState(ValueAnimator animation) {
        // Expects an animator with Float values, such as the 1-to-0 animator built in setState.
        float state = ((Float) animation.getAnimatedValue()).floatValue();
        this.videoView.setRenderState(state);
    }

    private void startScan() {
        if (this.playState != ScanState.IDLE) {
            return;
        }
        this.player.start();
        this.playState = ScanState.SCAN;
    }

    @Override
    public void reset() {
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationY(0.0f);
        // Resumes playback only if stop had paused it; a view that is already scanning keeps
        // playing.
        startScan();
    }

    @Override
    public ObjectAnimator createAlphaAnimator(float... values) {
        return ObjectAnimator.ofFloat(this, "alpha", values);
    }

    public void setupPlayer() {
        initPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        VlcTextureView vlcTextureView = (VlcTextureView) findViewById(R.id.video_view);
        this.videoView = vlcTextureView;
        vlcTextureView.setRenderHue(200.0f);
        this.videoView.setRenderState(1.0f);
        setupPlayer();
    }

    @Override
    public void release() {
        try {
            FastPlayer player = this.player;
            if (player != null) {
                player.release();
            }
            // Nulling the field means a second release skips the player instead of releasing it
            // again.
            this.player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.videoView.stopRendering();
    }

    @Override
    public void setMainViewScaleX(float radio) {
        setScaleX(radio);
    }

    @Override
    public void setMainViewScaleY(float radio) {
        setScaleY(radio);
    }

    @Override
    public void setState(int riskState) {
        if (!this.hasWarned && riskState != 0) {
            this.hasWarned = true;
            ValueAnimator renderChangeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            renderChangeAnimator.setDuration(200L);
            renderChangeAnimator.addUpdateListener(new RenderStateUpdateListener(this));
            renderChangeAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (this.playState != ScanState.SCAN) {
            return;
        }
        this.player.pause();
        this.playState = ScanState.IDLE;
    }
}
