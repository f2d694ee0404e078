/*
 * Runs one record-then-play cycle per tap on a background thread and reaches the UI only by
 * posting to the main-looper handler. Two volatile flags link the threads: recording ends the
 * capture loop, and cancelled also skips or cuts playback. start clears both flags, record
 * captures mono 16-bit PCM at 16 kHz, and play streams it back. The worker always posts the end
 * and re-enables selection, even after a failure or a stop.
 */
package com.miui.soltezo.customview;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.soltezo.utils.VoiceChangerUtils;

import java.io.ByteArrayOutputStream;

import voice.AuditionCallback;

/**
 * The audition control of the voice changer: a tap records up to five seconds of the user's voice
 * (a second tap ends it early), then the clip is played back so the chosen voice can be heard.
 * While it runs voices cannot be picked; the callback hears when playback starts, with its length,
 * and when it ends.
 */
public class AuditionView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "AuditionView";
    private static final int SAMPLE_RATE = 16000;
    private static final int MAX_RECORD_MS = 5000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuditionCallback callback;
    /**
     * Cleared by a tap, by stop and by record on exit; the worker reads it on every loop pass, so
     * it is volatile.
     */
    private volatile boolean recording;
    /**
     * Set only by stop and reset by start; it makes the worker skip or cut playback.
     */
    private volatile boolean cancelled;
    /**
     * A live worker means a cycle is still running; onClick checks this so only one cycle runs at
     * a time.
     */
    private Thread worker;

    public AuditionView(Context context) {
        this(context, null);
    }

    public AuditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setVoiceChangerWindow(AuditionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (worker != null && worker.isAlive()) {
            // A tap while recording ends the recording early; a tap during playback does nothing.
            recording = false;
            return;
        }
        // Without permission the tap is ignored and voice selection stays enabled.
        if (!VoiceChangerUtils.hasAudioPermission()) {
            Log.w(TAG, "no record permission");
            return;
        }
        start();
    }

    private void start() {
        cancelled = false;
        recording = true;
        if (callback != null) {
            callback.setSelectEnabled(false);
        }
        worker = new Thread(this::recordAndPlay, TAG);
        worker.start();
    }

    private void recordAndPlay() {
        byte[] clip = record();
        // Playback is skipped for an empty clip, as when the recorder failed or read nothing, and
        // after stop.
        if (!cancelled && clip.length > 0) {
            play(clip);
        }
        // Posted in every case, so the callback always gets onPlayEnd and selection comes back
        // even when nothing played.
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onPlayEnd(0);
                callback.setSelectEnabled(true);
            }
        });
    }

    private byte[] record() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            byte[] buffer = new byte[minSize];
            // Bytes for five seconds: 16000 samples/s × 2 bytes × 5000 ms / 1000 = 160000. The
            // check runs before each read, so the clip can pass this by up to one buffer.
            int maxBytes = SAMPLE_RATE * 2 * MAX_RECORD_MS / 1000;
            audioRecord.startRecording();
            while (recording && !cancelled && out.size() < maxBytes) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A zero or negative result ends the capture; what was read so far is still
                // returned.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "record", e);
        } finally {
            // Cleared on every exit, including an exception, so the flag always shows that capture
            // has ended.
            recording = false;
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return out.toByteArray();
    }

    private void play(byte[] clip) {
        // Clip length at 32000 bytes per second; for example 160000 bytes gives 5000 ms, which the
        // callback gets before playback begins.
        final long durationMs = clip.length * 1000L / (SAMPLE_RATE * 2);
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onPlayStart(durationMs);
            }
        });
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = null;
        try {
            // The track buffer is at least 4096 bytes, the size of each write below.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
            track.play();
            // Writes in 4096-byte chunks (128 ms at 16 kHz mono 16-bit), so a stop takes effect
            // between chunks instead of after the whole clip.
            for (int offset = 0; offset < clip.length && !cancelled; offset += 4096) {
                // The last chunk is cut down to the bytes that are left.
                track.write(clip, offset, Math.min(4096, clip.length - offset));
            }
            track.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "play", e);
        } finally {
            if (track != null) {
                track.release();
            }
        }
    }

    /** Ends a running recording or playback; the callback still hears the end. */
    public void stop() {
        // Both flags are set so either phase ends: the capture loop checks both, and playback
        // checks cancelled.
        cancelled = true;
        recording = false;
    }

    /** Stops whatever runs, so the next tap starts a fresh recording. */
    public void reset() {
        stop();
    }
}
