/*
 * Saves and restores the alarm-stream volume through one preference key. setMaxVolume stores the
 * current level and then sets the maximum. muteVolume mutes without touching the saved level.
 * resetVolume unmutes, restores the saved level and clears the key back to -1.
 */
package com.miui.earthquakewarning.utils;

import android.content.Context;
import android.media.AudioManager;

import com.miui.earthquakewarning.Constants;

import app.settings.AppSettingsPrefs;

/**
 * Turns the alarm stream up to its maximum while a warning shows, and puts back the volume it had.
 */
public class NotificationUtil {

    public static void setMaxVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The level is saved before it is raised, so call this once before resetVolume; a second
        // call would store the already raised level.
        AppSettingsPrefs.putInt(Constants.PREFERENCE_KEY_PREVIOUS_VOLUME, am.getStreamVolume(AudioManager.STREAM_ALARM));
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
    }

    /** Silences the alarm stream (the screen went off); resetVolume gives the old volume back. */
    public static void muteVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
    }

    public static void resetVolume(Context context) {
        int volume = AppSettingsPrefs.getInt(Constants.PREFERENCE_KEY_PREVIOUS_VOLUME, -1);
        // -1 means nothing is saved, so a resetVolume without a prior setMaxVolume, or a repeated
        // resetVolume, changes nothing.
        if (volume != -1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Unmuting undoes a prior muteVolume before the saved level is set again.
            am.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            am.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            AppSettingsPrefs.putInt(Constants.PREFERENCE_KEY_PREVIOUS_VOLUME, -1);
        }
    }
}
