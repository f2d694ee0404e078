/*
 * Plays one sound resource in a loop through a SoundPool that is rebuilt on every playSound call.
 * The stream id returned when playback starts is kept in mSoundId so stop can halt that stream,
 * and release frees the current pool.
 */
package com.miui.warningcenter.mijia;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

public class MijiaPlaySound {
    private Context mContext;
    private int mSoundId;
    private SoundPool mSoundPool;

    public MijiaPlaySound(Context context) {
        this.mContext = context;
    }

    /**
     * Each call releases the previous SoundPool, if any, and builds a new one in mSoundPool.
     */
    public void playSound(int soundResId) {
        release();
        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream is enough because each pool here only plays the single sample loaded below.
        builder.setMaxStreams(1);
        AudioAttributes.Builder builder2 = new AudioAttributes.Builder();
        // The legacy STREAM_MUSIC type ties this sound's volume to the media stream.
        builder2.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(builder2.build());
        SoundPool build = builder.build();
        this.mSoundPool = build;
        build.load(this.mContext, soundResId, 1);
        this.mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // plays the loaded sample in an endless loop until stop() is called
                MijiaPlaySound.this.mSoundId = soundPool.play(1, 1.0f, 1.0f, 0, -1, 1.0f);
            }
        });
    }

    /**
     * Frees the pool but leaves mSoundPool pointing at it; playSound calls this first so an
     * earlier looping sound does not keep running.
     */
    public void release() {
        SoundPool soundPool = this.mSoundPool;
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public void stop() {
        SoundPool soundPool = this.mSoundPool;
        if (soundPool != null) {
            soundPool.stop(this.mSoundId);
        }
    }
}
