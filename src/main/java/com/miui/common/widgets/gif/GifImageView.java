/*
 * Decodes the whole stream into a Movie in setStream, which closes the stream; play records a
 * start time. onDraw picks the frame from uptime elapsed since that start, scales it to fit the
 * view, centers it, and posts the next frame while playing. Without a usable movie the view draws
 * as a plain ImageView.
 */
package com.miui.common.widgets.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** ImageView that plays a GIF handed over as a stream; until then it shows its own drawable. */
public class GifImageView extends ImageView {
    /**
     * Null until a stream decodes.
     */
    private Movie movie;
    /**
     * Uptime of the latest play call; frames are timed from here.
     */
    private long startTime;
    /**
     * Set only by play and never cleared, so playback runs until the view stops drawing.
     */
    private boolean playing;

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStream(InputStream stream) {
        try {
            // A null result for undecodable data leaves onDraw on the ImageView path.
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                // Closed even when decoding throws; the view takes ownership of the stream.
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // Redraws so the first frame shows even before play.
        invalidate();
    }

    public void play() {
        // Does nothing before a movie is set.
        if (movie != null) {
            playing = true;
            // Each call restarts from the first frame.
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-size movie also falls back, which keeps the scale below from dividing by zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        // Example: 2500 ms after play with duration 1000 shows time 500; duration 0 or not playing
        // pins the first frame and avoids a modulo by zero.
        movie.setTime(playing && duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        // Fit inside, keeping aspect: a 200×100 view with a 100×100 movie gives scale 1 and a
        // horizontal offset of 50.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            // Schedules the next frame, so drawing repeats every animation frame while playing.
            postInvalidateOnAnimation();
        }
    }
}
