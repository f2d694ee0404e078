/*
 * Plays a looping raw video through a FastPlayer shown on a texture view, with a cover view over
 * it when DeviceWindowUtils reports support. onFinishInflate finds both views, registers the
 * render listener where supported and creates the player, which starts playback at once.
 * startAnimation and stopAnimation move playState between IDLE and SCAN, and updateViews uses it
 * to pick the cover background and which view is visible. The listener hides the video while its
 * surface is gone and shows it 300 ms after it returns. release, also run on detach, frees the
 * player and drops pending callbacks.
 */
package com.miui.optimizemanage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.AppContextHolder;
import com.miui.common.ui.DualModeView;
import com.miui.common.ui.VlcTextureView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.fastplayer.FastPlayer;
import com.miui.securitycenter.R;

/**
 * 优化加速首页的进度视图
 */
public class OptimizeMainView extends ConstraintLayout implements DualModeView.AnimController {

    private VlcTextureView textureView;
    private View coverView;

    private FastPlayer player;
    /**
     * Holds 0 or 1, the end value of the last render-state animation, so a crossing of the
     * threshold animates only once.
     */
    private int animStep = 0;
    private DualModeView.AnimOverListener animOverListener;
    private PlayState playState = PlayState.IDLE;
    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private VlcTextureView.RenderStateListener textureListener = new VlcTextureView.RenderStateListener() {
        @Override
        public void onRenderDestroyed() {
            if (playState == PlayState.SCAN) {
                updateViews(true);
            }
        }

        @Override
        public void onRenderAvailable() {
            // playState is checked again when the runnable fires, so a stop within the delay
            // leaves the cover showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState == PlayState.SCAN) {
                        updateViews(false);
                    }
                }
            }, 300);
        }
    };

    public OptimizeMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Uri buildResourceUri(int resId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("android.resource://")
                .append(getContext().getPackageName()).append("/").append(resId);

        Uri uri = Uri.parse(stringBuilder.toString());
        return uri;
    }

    /**
     * 初始化播放器，加载视频文件
     */
    private void initPlayer(){
        player = new FastPlayer();
        textureView.setPlayer(player);
        try {
            // If adding the source throws, startAnimation is not reached and the view stays IDLE
            // with nothing playing.
            player.addDataSource(AppContextHolder.getContext(),buildResourceUri(R.raw.optimize_anim),0);
            startAnimation();
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        // The listener is notified even when the view was not scanning and stopAnimation did
        // nothing.
        stopAnimation();
        if (animOverListener != null) {
            animOverListener.onAnimOver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textureView = findViewById(R.id.video_view);
        coverView = findViewById(R.id.cover_view);

        textureView.setRenderHue(200);

        // Without support the cover is removed and the listener is never added; updateViews also
        // returns early in that case.
        if (!DeviceWindowUtils.isSupported()) {
            coverView.setVisibility(GONE);
        } else {
            textureView.addListener(textureListener);
        }

        initPlayer();
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Only an IDLE view starts, so repeated calls do nothing.
        if (playState != PlayState.IDLE) {
            return;
        }

        try {
            // This runs while the state is still IDLE, so the cover gets the main_view_bg
            // background and is then hidden. SCAN is set only after start succeeds, so a failure
            // leaves IDLE and a later call can retry.
            updateViews(false);
            player.setPlayerSpeed(1.0f, 0);
            player.setLoop(true, 0);
            player.start();
            playState = PlayState.SCAN;
        } catch (Exception e) {
            Log.e("OptimizeMainView", "prepare mediasource error", e);
        }
    }

    public void stopAnimation() {
        if (playState != PlayState.SCAN) {
            return;
        }
        try {
            // Playback is not halted here: looping is turned off and speed doubled. The state
            // becomes IDLE even if these calls throw, and the cover is then shown with the idle
            // background.
            player.setLoop(false, 0);
            player.setPlayerSpeed(2.0f, 0);
        } catch (Exception e) {

        }
        playState = PlayState.IDLE;
        updateViews(true);
    }

    @Override
    public void release() {
        try {
            // The player is nulled after release, so a second call skips it; stopRendering still
            // runs on every call.
            if (null != player){
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
        textureView.stopRendering();
        if (DeviceWindowUtils.isSupported()) {
            textureView.removeListener(textureListener);
        }

        // Drops any pending 300 ms runnable so it cannot touch the views after release.
        handler.removeCallbacksAndMessages(null);
    }

    public void updateViews(boolean isScanning) {
        if (!DeviceWindowUtils.isSupported()) {
            return;
        }
        // The background follows playState, not the argument. After stopAnimation it is
        // main_view_bg; a surface loss during SCAN gives main_color_2.
        if (playState == PlayState.IDLE) {
            coverView.setBackgroundResource(R.drawable.main_view_bg);
        } else {
            coverView.setBackgroundColor(getResources().getColor(R.color.main_color_2));
        }

        coverView.setAlpha(isScanning ? 1.0f : 0.0f);
        textureView.setAlpha(isScanning ? 0.0f : 1.0f);
    }

    public void setAnimProgress(float progress) {
        float start;
        float end;

        // Example: progress 200 with step 0 sets step 1 and animates 0 to 1. Progress 190 next
        // animates 1 to 1. Progress 100 sets step 0 and animates 1 to 0.
        if (progress >= 180f && animStep == 0) {
            animStep = 1;
            start = 0;
            end = 1;
        } else if (progress < 180f && animStep == 1) {
            animStep = 0;
            end = 0;
            start = 1;
        } else {
            start = animStep;
            end = animStep;
        }

        // A new 200 ms animator starts on every call, even when start equals end.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float hsv = (float) animation.getAnimatedValue();
                textureView.setRenderState(hsv);
            }
        });
        animator.start();

    }

    @Override
    public void setOnAnimOverListener(DualModeView.AnimOverListener listener) {
        this.animOverListener = listener;
    }

    @Override
    public void startAnim() {
        startAnimation();
    }

    enum PlayState {
        SCAN, IDLE
    }
}
