/*
 * Plays a two-clip scan animation in a frame layout and swaps it with a tinted background view.
 * The constructor creates the player and a dedicated handler thread, and init then binds the child
 * views and hands both to the texture view. startAnim posts clip setup to that thread: the first
 * raw clip plays once and the second loops. When background support is on, render callbacks from
 * the texture view fade between the background and the video, unless the last state reported for
 * mode 1 is 5. RISK and DANGER statuses drive a render-state animation, and stopAnimAndRelease
 * tears everything down once.
 */
package com.miui.antivirus.ui;

import antivirus.ui.AntivirusAnimator;

import obbenex.stats.RiskLevel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.ui.VlcTextureView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.fastplayer.FastPlayer;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;
import android.content.pm.ActivityInfo;

public class AntivirusAnimFrameLayout extends FrameLayout implements AntivirusAnimator, FastPlayer.FastPlayerListener {
    private static final String TAG = "AntiAnimFrameLayout";
    private VlcTextureView mVideo;
    private FastPlayer mPlayer;
    private View mBgView;
    private FrameLayout mVideoLayout;
    /**
     * Holds the last playback state passed to playerModeChange with mode 1; while it is 5, the
     * background swaps are skipped.
     */
    private int mPlaybackState;
    /**
     * Background thread whose looper backs mPlayerHandler, so player setup and release run off the
     * UI thread in the order they were posted.
     */
    private HandlerThread mPlayerThread;
    private Handler mPlayerHandler;
    private SurfaceStateListener mSurfaceListener;
    /**
     * Set by the first stopAnimAndRelease so that later calls, such as dismiss after an explicit
     * stop, queue no second release.
     */
    private boolean isReleasedPlayer;
    private boolean isLoopingStop;
    /**
     * Kept so its update listener can be detached on release.
     */
    private ValueAnimator mAnimator;

    public AntivirusAnimFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AntivirusAnimFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntivirusAnimFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built before init so it can be registered with the texture view there.
        mSurfaceListener = new SurfaceStateListener(this);

        // The player exists from construction, so init can pass it to the texture view before any
        // clip is queued.
        createPlayer();
        mPlayerThread = new HandlerThread("player_thread");
        mPlayerThread.start();
        mPlayerHandler = new Handler(mPlayerThread.getLooper());
    }

    private void createPlayer() {
        mPlayer = new FastPlayer();
    }

    // The first clip plays once, the second one loops.
    public void runPlayVideo() {
        // Runs on the player thread via playVideo. Each clip is addressed as an android.resource
        // URI built from the package name and raw id, and the index 0 or 1 pairs each source with
        // its setLoop call.
        try {
            Uri startUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.start);
            Uri loopUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.loop);
            mPlayer.addDataSource(getContext(), startUri, 0);
            mPlayer.addDataSource(getContext(), loopUri, 1);
            mPlayer.setLoop(false, 0);
            mPlayer.setLoop(true, 1);
            mPlayer.setCallback(this);
        } catch (Exception e) {
            // A failure while queuing sources is only logged, and the layout is left without
            // video.
            Log.e(TAG, "play video exception: ", e);
        }
    }

    /**
     * Runs on the player thread. Release errors are swallowed so that pending work is still
     * cleared and the thread still quits.
     */
    public void runStopAnimAndRelease() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
        }
        mPlayerHandler.removeCallbacksAndMessages(null);
        mPlayerThread.quit();
    }

    private void playVideo() {
        mPlayerHandler.post(() -> runPlayVideo());
    }

    public int playerModeChange(int playbackState, int mode) {
        // Other modes are ignored. For example, (5, 1) sets the state to 5 and blocks the
        // background swaps, while (5, 0) changes nothing.
        if (mode == 1) {
            mPlaybackState = playbackState;
        }
        return 0;
    }

    private void updateBgView(boolean isReady) {
        // isReady true shows the background at full alpha and hides the video; false does the
        // reverse.
        if (DeviceWindowUtils.isAnimBgSupported() && mPlayer != null) {
            if (mPlaybackState != 5) {
                mBgView.setBackgroundColor(getResources().getColor(R.color.black_1a000000));
            }
            mBgView.setAlpha(isReady ? 1f : 0f);
            mVideo.setAlpha(isReady ? 0f : 1f);
        }
    }

    public void adjustAnimMarginTop(int topMargin) {
        // The cast requires the video container to sit in a ConstraintLayout, otherwise it throws
        // ClassCastException.
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mVideoLayout.setLayoutParams(layoutParams);
    }

    public void dismiss() {
        // The 50 ms fade runs on the UI thread while the release is posted to the player thread.
        mVideoLayout.animate().alpha(0f).setDuration(50).start();
        stopAnimAndRelease();
    }

    public float getScale() {
        return mVideo.getScaleX();
    }

    @Override
    public void init() {
        mVideo = (VlcTextureView) findViewById(R.id.video);
        mVideoLayout = (FrameLayout) findViewById(R.id.fl_animator);
        mBgView = findViewById(R.id.view_bg);
        // Without background support the listener is never registered, so render callbacks never
        // toggle the views.
        if (!DeviceWindowUtils.isAnimBgSupported()) {
            mBgView.setVisibility(GONE);
        } else {
            mVideo.addListener(mSurfaceListener);
        }
        // Must run after the children are inflated, because each lookup depends on them.
        mVideo.setPlayerAndHandler(mPlayer, mPlayerHandler);
    }

    @Override
    public void pause() {
        // Valid only before release, since runStopAnimAndRelease sets mPlayer to null.
        mPlayer.pause();
    }

    @Override
    public void resume() {
        mPlayer.start();
    }

    public void scale(float scale) {
        mVideo.setScaleX(scale);
        mVideo.setScaleY(scale);
    }

    public void setLoopingStop(boolean loopingStop) {
        isLoopingStop = loopingStop;
    }

    @Override
    public void startAnim() {
        playVideo();
    }

    @Override
    public void stopAnimAndRelease() {
        if (isReleasedPlayer) {
            return;
        }
        // The actual release happens later on the player thread, but the flag below is set at once
        // on the calling thread.
        mPlayerHandler.post(() -> runStopAnimAndRelease());
        mVideo.setPlayer(null);
        if (DeviceWindowUtils.isAnimBgSupported()) {
            mVideo.removeListener(mSurfaceListener);
        }
        if (mAnimator != null) {
            mAnimator.removeUpdateListener(mUpdateListener);
        }
        isReleasedPlayer = true;
    }

    @Override
    public void updateSecurityStatus(RiskLevel status) {
        // Only RISK and DANGER start an animation. Each call creates a new animator, and only the
        // latest one is tracked for listener removal.
        switch (status) {
            case RISK:
            case DANGER:
                mAnimator = ValueAnimator.ofFloat(0f, 1f);
                mAnimator.setDuration(500);
                mAnimator.addUpdateListener(mUpdateListener);
                mAnimator.start();
                break;
        }
    }

    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The value runs from 0 to 1 over 500 ms. With the default interpolator it is 0.5 at
            // 250 ms.
            float alpha = (float) animator.getAnimatedValue();
            mVideo.setRenderState(alpha);
        }
    };

    static class SurfaceStateListener implements VlcTextureView.RenderStateListener {
        /**
         * Weak, so a registered listener does not keep the layout reachable. Each callback returns
         * early once the reference is cleared.
         */
        private WeakReference layoutRef;

        public SurfaceStateListener(AntivirusAnimFrameLayout layout) {
            layoutRef = new WeakReference(layout);
        }

        void hideBackground() {
            // Runs 300 ms after the surface becomes available, so it rechecks the player and the
            // state, which may have changed during the delay.
            AntivirusAnimFrameLayout layout = (AntivirusAnimFrameLayout) layoutRef.get();
            if (layout == null) {
                return;
            }
            if (layout.mPlayer != null && layout.mPlaybackState != 5) {
                layout.updateBgView(false);
            }
        }

        @Override
        public void onRenderDestroyed() {
            AntivirusAnimFrameLayout layout = (AntivirusAnimFrameLayout) layoutRef.get();
            if (layout == null) return;

            // Shows the background when the surface goes away, unless the player is released or
            // the state is 5.
            if (layout.mPlayer != null && layout.mPlaybackState != 5) {
                layout.updateBgView(true);
            }
        }

        @Override
        public void onRenderAvailable() {
            AntivirusAnimFrameLayout layout = (AntivirusAnimFrameLayout) layoutRef.get();
            if (layout == null) return;

            // Hiding is deferred 300 ms on the layout's UI thread rather than done at once.
            layout.postDelayed(() -> hideBackground(), 300);
        }
    }
}
