/*
 * Owns at most one MediaPlayer at a time: every play first stops and frees the previous one, and
 * stop or release leave the field null so repeated calls do nothing. It uses media usage, unlike
 * the alert screen's alarm usage.
 */
package com.miui.earthquakewarning.soundplay;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.miui.securitycenter.R;

/**
 * Plays the sounds of the warning demo: the countdown guide and the warning guide. Only one plays
 * at a time; the app ships one alert sound, so both guides use it.
 */
public class GuidePlaySound {
    private final Context mContext;
    private MediaPlayer mPlayer;

    public GuidePlaySound(Context context) {
        mContext = context;
    }

    public void playGuide1() {
        play(R.raw.earthquake_alert);
    }

    public void playGuide2() {
        play(R.raw.earthquake_alert);
    }

    private void play(int resId) {
        stop();
        // MediaPlayer.create returns null if the sound cannot be prepared; nothing then plays, and
        // no error is raised.
        mPlayer = MediaPlayer.create(mContext, resId, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).build(), 0);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stop();
    }
}
