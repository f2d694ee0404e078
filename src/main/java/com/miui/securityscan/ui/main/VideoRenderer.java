/*
 * Clears the GL surface each frame to one colour taken from a sine wave with a 4000 ms period, so
 * it needs no shaders or geometry. Setters are called from the UI side while onDrawFrame runs on
 * the GL thread, which is why the flags are volatile. Pause freezes the wave clock and resume
 * subtracts the paused time. Each drawn frame reports to the main thread, with at most one report
 * outstanding.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the tablet scan header's colour wave: the first and third colours (safe) flow into each
 * other, and so do the second and fourth (danger); the render state (0 safe, 1 danger) mixes the
 * two, and the base colour is laid over the result at its alpha. Unless set, the background
 * follows the day or night theme. A paused wave stands still; a stopped one shows the background.
 */
public class VideoRenderer implements GLSurfaceView.Renderer {
    private static final float WAVE_PERIOD_MS = 4000f;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float[] background;
    private boolean backgroundSet;
    /**
     * The order is alpha, red, green, blue, so the loop reads base[i + 1] for colour channel i and
     * base[0] as the overlay weight.
     */
    private final float[] base = {0f, 0f, 0f, 0f};
    private final float[] first = {0.0f, 0.57f, 0.69f};
    private final float[] second = {0.69f, 0.32f, 0.0f};
    private final float[] third = {0.26f, 0.69f, 0.56f};
    private final float[] fourth = {0.69f, 0.26f, 0.27f};
    private volatile float renderState;
    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile boolean renderRequested;
    /**
     * pausedAt is the uptime when the current pause began; pausedTotal is the sum of all finished
     * pauses, which is taken out of the wave clock.
     */
    private long pausedAt;
    private long pausedTotal;
    private int viewWidth;
    private int viewHeight;

    public VideoRenderer(Context context) {
        background = themeBackground(context.getResources().getConfiguration());
    }

    private static float[] themeBackground(Configuration config) {
        // Night mode clears to black and day mode to white.
        boolean night = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return night ? new float[]{0f, 0f, 0f} : new float[]{1f, 1f, 1f};
    }

    /**
     * Run on the main thread once a drawn frame was reported there; at most one report is pending
     * at a time.
     */
    static void releaseRenderRequest(VideoRenderer renderer) {
        renderer.renderRequested = false;
    }

    public void setBackgroundColor(float r, float g, float b) {
        background = new float[]{r, g, b};
        backgroundSet = true;
    }

    public void setBaseColor(float a, float r, float g, float b) {
        base[0] = a;
        base[1] = r;
        base[2] = g;
        base[3] = b;
    }

    public void setFirstColor(float r, float g, float b) {
        set(first, r, g, b);
    }

    public void setSecondColor(float r, float g, float b) {
        set(second, r, g, b);
    }

    public void setThirdColor(float r, float g, float b) {
        set(third, r, g, b);
    }

    public void setFourthColor(float r, float g, float b) {
        set(fourth, r, g, b);
    }

    private static void set(float[] color, float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public void setRenderState(float state) {
        renderState = state;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void onConfigurationChanged(Configuration config) {
        if (!backgroundSet) {
            background = themeBackground(config);
        }
    }

    public void pause() {
        // A second pause keeps the first start time, so the frozen frame does not jump.
        if (!paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Paused at 10000 ms and resumed at 13000 ms adds 3000 to pausedTotal, so the wave
            // resumes at the phase where it froze.
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
        }
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A size given by setViewSize wins over the surface size; zero or negative falls back to
        // the surface size.
        GLES20.glViewport(0, 0, viewWidth > 0 ? viewWidth : width, viewHeight > 0 ? viewHeight : height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float[] color = new float[3];
        if (stopped) {
            System.arraycopy(background, 0, color, 0, 3);
        } else {
            long now = paused ? pausedAt : SystemClock.uptimeMillis();
            // Example: an elapsed 5000 ms gives 5000 % 4000 = 1000, then 1000 / 4000 = 0.25 and
            // phase π/2. The sine is 1, so wave is 1 and the colours are fully the third and
            // fourth.
            double phase = (now - pausedTotal) % (long) WAVE_PERIOD_MS / WAVE_PERIOD_MS * 2 * Math.PI;
            // Moves the sine from [-1, 1] into [0, 1].
            float wave = (float) (Math.sin(phase) + 1) / 2f;
            for (int i = 0; i < 3; i++) {
                float safe = first[i] + (third[i] - first[i]) * wave;
                float danger = second[i] + (fourth[i] - second[i]) * wave;
                float mixed = safe + (danger - safe) * renderState;
                // A base alpha of 0 keeps the mixed colour; 1 replaces it with the base colour.
                color[i] = mixed + (base[i + 1] - mixed) * base[0];
            }
        }
        GLES20.glClearColor(color[0], color[1], color[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The flag stays set until releaseRenderRequest clears it, so frames drawn in the meantime
        // post nothing more.
        if (!renderRequested) {
            renderRequested = true;
            mainHandler.post(new CardRefreshTask(this));
        }
    }
}
