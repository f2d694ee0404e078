/*
 * GL surface that draws the scan video with a VideoRenderer on an OpenGL ES 3 context and redraws
 * continuously. Render state changes, whether instant or animated over 100 ms, go to the renderer
 * and trigger a pause followed by a resume 100 ms later; renderPending ensures only one such cycle
 * runs at a time. resumeVideo restarts the renderer, notifies the predict-scan listener and
 * re-arms that guard, while stopRendering drops any pending resume.
 */
package com.miui.securityscan.ui.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.miui.securitycenter.R;

public class TabletTextureView extends VideoGLSurfaceView {

    private VideoRenderer renderer;
    /**
     * Starts false and is set only by resumeVideo, so the pause-and-resume cycle stays off until
     * the video has been resumed once.
     */
    private boolean renderPending;
    private Handler resumeHandler;
    private MainVideoView.PredictScanFinishListener predictListener;

    public TabletTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    private void initRenderer(Context context) {
        // The context version has to be set before setRenderer; GLSurfaceView rejects the call
        // afterwards.
        setEGLContextClientVersion(3);
        renderer = new VideoRenderer(context);
        if (getResources().getBoolean(R.bool.config_use_transparent_wave)) {
            renderer.setBackgroundColor(0.0f, 0.0f, 0.0f);
            renderer.setBaseColor(0.2f, 0.0f, 0.0f, 0.0f);
            renderer.setFirstColor(0.0f, 0.570f, 0.690f);
            renderer.setSecondColor(0.690f, 0.320f, 0.0f);
            renderer.setThirdColor(0.260f, 0.690f, 0.560f);
            renderer.setFourthColor(0.690f, 0.260f, 0.270f);
        }
        setRenderer(renderer);
        // Continuous mode redraws every frame instead of waiting for requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Example: with the flag true, it is cleared, GL is paused and a resume is posted for 100 ms
     * later; calls in between see false and do nothing until resumeVideo sets it again. The
     * no-argument Handler binds to the calling thread's Looper, so this must run on a thread that
     * has one.
     */
    private void resumeAfterDelay() {
        if (renderPending) {
            renderPending = false;
            onPause();
            Handler handler = new Handler();
            resumeHandler = handler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TabletTextureView.this.resumeVideo();
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the renderer together with the GL thread so both stop at the same time.
        renderer.pause();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        renderer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (predictListener != null) {
            predictListener = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the sizes from the measure specs, not the measured dimensions, to the renderer.
        if (renderer != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            renderer.setViewSize(width, height);
        }
    }

    public void animateRenderState(float from, float to) {
        resumeAfterDelay();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // Over 100 ms each frame goes through setRenderState, which also calls resumeAfterDelay.
        animator.setDuration(100L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                TabletTextureView.this.setRenderState(animatedValue);
            }
        });
        animator.start();
    }

    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        this.predictListener = listener;
    }

    public void setRenderState(float state) {
        VideoRenderer renderer = this.renderer;
        if (renderer == null) return;
        renderer.setRenderState(state);
        resumeAfterDelay();
    }

    public void stopRendering() {
        renderer.stop();
        // Drops any pending delayed resume and clears the flag, so nothing restarts rendering or
        // notifies the listener after the stop.
        if (resumeHandler != null) {
            resumeHandler.removeCallbacksAndMessages(null);
        }
        renderPending = false;
    }

    public void resumeVideo() {
        renderer.resume();
        onResume();
        // The listener is notified on every resume, including each delayed one that follows a
        // render state change.
        MainVideoView.PredictScanFinishListener listener = this.predictListener;
        if (listener != null) {
            listener.onPredictScanFinish();
        }
        renderPending = true;
    }

}
