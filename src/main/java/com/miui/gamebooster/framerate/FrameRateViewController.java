/*
 * Counts display frames with a Choreographer callback that posts itself again on every frame, and
 * once a second a main-looper tick hands the count to the view and resets it. start and stop run
 * or cancel these two loops together, and release also clears the view. Both loops touch frames
 * and running without locks. Choreographer.getInstance() belongs to the calling thread's looper,
 * so start, stop and release are meant for the main thread.
 */
package com.miui.gamebooster.framerate;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import framerate.FrameRateControllerProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Feeds a FrameRateView once a second with the frames the display drew in that second (counted
 * with Choreographer), while started.
 */
public class FrameRateViewController implements Choreographer.FrameCallback {
    private final FrameRateView view;
    /**
     * Created on first use, so constructing the controller builds no Handler.
     */
    private final Lazy handler = LazyKt.lazy(new FrameRateControllerProvider(this));
    private int frames;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // On a 60 Hz display this is about 60, because the count covers the last 1000 ms.
            view.addFrameRate(frames);
            frames = 0;
            ((Handler) handler.getValue()).postDelayed(this, 1000);
        }
    };

    public FrameRateViewController(FrameRateView view) {
        this.view = view;
    }

    public Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public void start() {
        // Guards against a second start, since a second posted frame callback would count each
        // frame twice.
        if (this.running) {
            return;
        }
        this.running = true;
        this.frames = 0;
        Choreographer.getInstance().postFrameCallback(this);
        ((Handler) this.handler.getValue()).postDelayed(this.tick, 1000);
    }

    public void stop() {
        this.running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        ((Handler) this.handler.getValue()).removeCallbacks(this.tick);
    }

    /** Stops counting and clears the view's values (the view is going away). */
    public void release() {
        stop();
        this.view.clearFrameRates();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (this.running) {
            this.frames++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
