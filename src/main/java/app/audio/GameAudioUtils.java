/*
 * Reads game audio capabilities from AudioManager parameters, and reads and writes the game
 * sound-effect switch in a global setting, all through the application instance's context.
 * Capability reads catch every exception and log it, so callers always get a boolean. The setting
 * reader and writer share the key gt_global_sound_effect_switch, where 1 means on.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings.Global;
import android.util.Log;

import com.miui.securitycenter.Application;

/**
 * Abstract and holding only static members, so callers use it without an instance.
 */
public abstract class GameAudioUtils {
    private static final String TAG = "GameAudioUtils";

    public static boolean isGameAudioBoseSupported() {
        try {
            // "audio" is the string value of Context.AUDIO_SERVICE, and the cast assumes the
            // service is an AudioManager.
            AudioManager audioManager = (AudioManager) ((Context) Application.getInstance()).getSystemService("audio");
            String prop = audioManager.getParameters("AudioGameEffectBoseSupported");
            Log.i(TAG, "AudioGameEffectBoseSupported: " + prop);
            Boolean.parseBoolean(prop);
        } catch (Exception e) {
            Log.e(TAG, "AudioGameEffectBoseSupported failed", e);
        }
        // Reported as unsupported whatever the parameter says
        return false;
    }

    /**
     * Returns true only when the audio parameter parses as "true", ignoring case. A null or other
     * value, or any exception while reading it, gives false.
     */
    public static boolean isGameImmersionSoundSupported() {
        boolean result = false;
        try {
            AudioManager audioManager = (AudioManager) ((Context) Application.getInstance()).getSystemService("audio");
            String prop = audioManager.getParameters("AudioGameEffectSupported");
            Log.i(TAG, "isGameImmersionSoundSupported: " + prop);
            result = Boolean.parseBoolean(prop);
        } catch (Exception e) {
            Log.e(TAG, "isGameImmersionSoundSupported failed", e);
        }
        return result;
    }

    /**
     * A missing setting counts as enabled. Any stored value other than 1 counts as disabled.
     */
    public static boolean isGameSoundEffectEnabled() {
        return Global.getInt(((Context) Application.getInstance()).getContentResolver(), "gt_global_sound_effect_switch", 1) == 1;
    }

    /**
     * Writes exactly 1 or 0, the values isGameSoundEffectEnabled reads back.
     */
    public static void setGameSoundEffectEnabled(boolean enabled) {
        Log.d(TAG, "switchGameAudioEffect: " + enabled);
        // Settings.Global writes need a permission the calling process must hold; without it
        // putInt throws SecurityException.
        Global.putInt(((Context) Application.getInstance()).getContentResolver(), "gt_global_sound_effect_switch", enabled ? 1 : 0);
    }
}
