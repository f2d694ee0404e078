/*
 * Connects a FastPlayer to the texture view's surface and keeps a colour filter on the view's
 * layer. Player calls go through run(): on the handler when one is set, otherwise on the caller's
 * thread. Surface callbacks and tint changes run directly. The surface can arrive before or after
 * the player, so both onSurfaceAvailable and startPlayback attach it. Every hue or state change
 * rebuilds the colour matrix.
 */
package com.miui.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import com.miui.fastplayer.FastPlayer;

/**
 * Plays the view's FastPlayer onto the view's surface, and tints the picture: the state (0 to 1)
 * blends the video toward the colour of the set hue.
 */
class VlcRenderer {
    private final VlcTextureView view;
    private Surface surface;
    private float hue;
    private float state;
    /**
     * Package-visible and set by the owner. While it is null, playback calls run immediately on
     * the calling thread.
     */
    Handler handler;
    FastPlayer player;

    VlcRenderer(Context context, VlcTextureView view) {
        this.view = view;
    }

    private void run(Runnable runnable) {
        if (this.handler != null) {
            this.handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    void startPlayback() {
        run(() -> {
            FastPlayer p = this.player;
            if (p != null) {
                // Attaches the surface again, in case it became available before the player was
                // set.
                if (this.surface != null) {
                    p.setSurface(this.surface);
                }
                p.start();
            }
        });
    }

    void stopPlayback() {
        run(() -> {
            if (this.player != null) {
                this.player.pause();
            }
        });
    }

    void onSurfaceAvailable(SurfaceTexture texture, int width, int height) {
        this.surface = new Surface(texture);
        if (this.player != null) {
            this.player.setSurface(this.surface);
        }
        applyTint();
    }

    void onSurfaceDestroyed() {
        if (this.player != null) {
            // The player lets go of the surface before the surface is released.
            this.player.setSurface(null);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
    }

    void setHue(float h) {
        this.hue = h;
        applyTint();
    }

    void setState(float s) {
        this.state = s;
        applyTint();
    }

    private void applyTint() {
        // Full saturation and value, so the hue alone picks the tint. The hue is in degrees, as
        // HSVToColor expects.
        int color = Color.HSVToColor(new float[]{this.hue, 1f, 1f});
        float[] tint = {Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
        float s = this.state;
        float[] m = new float[20];
        // Each colour row becomes (1 - s) times its own channel plus s times the tint channel
        // times luma, where luma is 0.299 R + 0.587 G + 0.114 B. At s 0 the matrix is the
        // identity. At s 0.5 with hue 120 (tint 0, 1, 0), a white pixel becomes R 0.5, G 1, B 0.5.
        for (int row = 0; row < 3; row++) {
            m[row * 5] = s * 0.299f * tint[row];
            m[row * 5 + 1] = s * 0.587f * tint[row];
            m[row * 5 + 2] = s * 0.114f * tint[row];
            m[row * 5 + row] += 1f - s;
        }
        // The alpha row passes alpha through, and all offset columns stay 0.
        m[18] = 1f;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(m)));
        // A new paint is built on each change and set as the view's layer paint, which applies the
        // filter to the whole drawn layer.
        this.view.setLayerPaint(paint);
    }
}
