/*
 * Plays a looping ExoPlayer video into a TextureView over a tinted background. Public calls made
 * on the main thread post tasks to a HandlerThread that is created on first use. The static
 * playback methods build, start, pause, stop and release the player there. The player is built
 * with that thread's looper, so it must only be touched on it. Detaching releases the player and
 * ends the thread; the next playback call starts a fresh one.
 */
package com.miui.securityscan.ui.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.miui.securitycenter.R;

/**
 * The scan header's looping scan video, without sound, over a background that goes from the safe
 * colour (render state 0) to the danger colour (render state 1). The player lives on its own
 * thread; the playback tasks run there. Each finished loop of the video is one predicted scan.
 */
public class MainVideoView extends FrameLayout {
    public interface PredictScanFinishListener {
        void onPredictScanFinish();
    }

    private final TextureView textureView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created together on first use by playerHandler() and cleared together on detach; null means
     * no thread is running.
     */
    private HandlerThread playerThread;
    private Handler playerHandler;
    private ExoPlayer player;
    /**
     * 0 is the safe colour and 1 the danger colour; values in between blend the two.
     */
    private float renderState;
    private float playSpeed = 1.0f;
    private ValueAnimator stateAnimator;
    private PredictScanFinishListener predictScanFinishListener;

    public MainVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateBackground();
    }

    /**
     * Starts the player thread on the first call; after a detach the fields are null again, so a
     * new thread is made.
     */
    private Handler playerHandler() {
        if (playerHandler == null) {
            playerThread = new HandlerThread("MainVideoView");
            playerThread.start();
            playerHandler = new Handler(playerThread.getLooper());
        }
        return playerHandler;
    }

    /**
     * Runs on the player thread.
     */
    static void startPlayback(MainVideoView view) {
        if (view.player == null) {
            Context context = view.getContext();
            // Built with the current looper, which is the player thread's, so every later call on
            // the player must come from that thread.
            view.player = new ExoPlayer.Builder(context, new SilentRenderersFactory(context))
                    .setLooper(Looper.myLooper())
                    .build();
            view.player.setVideoTextureView(view.textureView);
            // Repeating all makes the single item loop forever, and each wrap back to the start is
            // an automatic transition.
            view.player.setRepeatMode(Player.REPEAT_MODE_ALL);
            view.player.addListener(new Player.Listener() {
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    PredictScanFinishListener listener = view.predictScanFinishListener;
                    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && listener != null) {
                        // This callback runs on the player thread, so the listener is handed to
                        // the main thread.
                        view.mainHandler.post(listener::onPredictScanFinish);
                    }
                }
            });
            view.player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.main_scanning_video)));
            view.player.prepare();
        }
        // After stopPlayback the player is idle and must be prepared again before it can play; a
        // freshly built player is already past idle.
        if (view.player.getPlaybackState() == Player.STATE_IDLE) {
            view.player.prepare();
        }
        view.player.setPlaybackSpeed(view.playSpeed);
        view.player.play();
    }

    static void pausePlayback(MainVideoView view) {
        if (view.player != null) {
            view.player.pause();
        }
    }

    static void resumePlayback(MainVideoView view) {
        // An idle player, one never prepared or one stopped, is left alone, so a stopped video
        // does not come back when the window is shown again.
        if (view.player != null && view.player.getPlaybackState() != Player.STATE_IDLE) {
            view.player.play();
        }
    }

    static void stopPlayback(MainVideoView view) {
        if (view.player != null) {
            view.player.stop();
        }
    }

    static void releasePlayer(MainVideoView view) {
        if (view.player != null) {
            view.player.release();
            view.player = null;
        }
    }

    /**
     * Runs on the main thread: the video keeps its centre when the view is not square.
     */
    static void applyOffset(MainVideoView view, float offset) {
        view.textureView.setTranslationY(offset);
    }

    public void startPlayVideo() {
        playerHandler().post(new StartPlaybackTask(this));
    }

    public void pausePlayVideo() {
        playerHandler().post(new PausePlaybackTask(this));
    }

    public void stopPlayVideo() {
        playerHandler().post(new StopPlaybackTask(this));
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        // Applied on the player thread. If no player exists yet, the stored playSpeed is used when
        // one is built.
        playerHandler().post(() -> {
            if (player != null) {
                player.setPlaybackSpeed(speed);
            }
        });
    }

    public void setPredictScanFinishListener(PredictScanFinishListener listener) {
        predictScanFinishListener = listener;
    }

    public void setRenderState(float state) {
        // Cancelled first so a running animation cannot overwrite the value set here on its next
        // frame.
        if (stateAnimator != null) {
            stateAnimator.cancel();
        }
        renderState = state;
        updateBackground();
    }

    /**
     * Moves the render state from one value to the other, recolouring as it goes.
     */
    public void setRenderState(float from, float to) {
        setRenderState(from);
        stateAnimator = ValueAnimator.ofFloat(from, to);
        stateAnimator.setDuration(400L);
        stateAnimator.addUpdateListener(animation -> {
            renderState = (Float) animation.getAnimatedValue();
            updateBackground();
        });
        stateAnimator.start();
    }

    public void updateBackground() {
        int safe = getResources().getColor(R.color.main_video_safe_background, null);
        int danger = getResources().getColor(R.color.main_video_danger_background, null);
        // Blends by renderState: 0 gives the safe colour, 1 the danger colour, and 0.5 the colour
        // halfway between.
        setBackgroundColor(ColorUtils.blendARGB(safe, danger, renderState));
    }

    public void drawFrame() {
        textureView.invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only when a player thread exists, that is after some playback call; a visibility change
        // never creates the thread.
        if (playerHandler != null) {
            playerHandler.post(visibility == VISIBLE ? new ResumePlaybackTask(this) : new PausePlaybackTask(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offset is half the extra height: a view 1080 wide and 1400 high shifts the video
        // down by 160 px, and a view wider than it is high gives a negative, upward shift.
        mainHandler.post(new MainVideoViewOffsetTask(this, (h - w) / 2.0f));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerHandler != null) {
            playerHandler.post(new ReleasePlayerTask(this));
            // quitSafely lets the release already posted run before the looper stops; the fields
            // are cleared so a later call starts a new thread.
            playerThread.quitSafely();
            playerHandler = null;
            playerThread = null;
        }
    }
}
