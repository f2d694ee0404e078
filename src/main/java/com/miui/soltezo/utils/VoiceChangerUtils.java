/*
 * Keeps the voice changer's choices in one private preferences file and sorts voice names into
 * three kinds: off (null, "original", "0", "off"), local (all digits) and named. A local effect is
 * applied as a single key=value string passed to AudioManager.setParameters. Restoring the
 * original voice is the same call with mode "0". Usage time is a stored start timestamp plus a
 * running minute total, and callers read and update both themselves.
 */
package com.miui.soltezo.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.miui.securitycenter.Application;

/**
 * The in-game voice changer's state: the chosen voice, its usage time, and applying a local voice
 * effect through the audio service's parameters (a device without the effect ignores them).
 * Voices other than the local ones ("original", "0" and the numbered local types) come from the
 * Xunyou service.
 */
public class VoiceChangerUtils {
    /**
     * Looked up on every call through the application instance, so all callers in the process
     * share the same values.
     */
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences("soltezo_voice_changer", Context.MODE_PRIVATE);
    }

    /** Xunyou voices are named; the local ones are "original", "off" or a number. */
    public static boolean isXunyouVoice(String module) {
        // isVoiceOff is checked first, so "0" counts as off rather than as a numbered type. "5" is
        // local and any name with letters counts as named.
        return module != null && !isVoiceOff(module) && !module.matches("\\d+");
    }

    public static boolean isVoiceOff(String module) {
        // A null module counts as off, so a voice that was never chosen behaves like the original
        // voice.
        return module == null || "original".equals(module) || "0".equals(module) || "off".equals(module);
    }

    public static boolean isXunyouSupported(Context context) {
        return AppSupportUtils.isXunyouVoiceSupported();
    }

    /** The original voice needs no recording permission. */
    public static boolean isPermissionFree(String type) {
        // Exactly the off values are free. Any numbered or named voice needs RECORD_AUDIO, which
        // hasAudioPermission checks.
        return isVoiceOff(type);
    }

    public static boolean hasAudioPermission() {
        return Application.getInstance().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setCurrentVoice(String module, String title) {
        prefs().edit().putString("current_voice", module).putString("current_voice_title", title).apply();
    }

    public static String getCurrentVoiceType() {
        // Defaults to "original", which isVoiceOff reads as no effect.
        return prefs().getString("current_voice", "original");
    }

    public static void setSelectedModeTitle(String title) {
        prefs().edit().putString("selected_mode_title", title).apply();
    }

    public static void applyLocalVoice(AudioManager audioManager, Context context, String module, String pkg, int uid) {
        // Builds one parameter string. Module "3", package "com.example.game" and uid 10123 give
        // "voice_change_mode=3;voice_change_pkg=com.example.game;voice_change_uid=10123", which
        // names both the effect and the app it is for.
        audioManager.setParameters("voice_change_mode=" + module + ";voice_change_pkg=" + pkg + ";voice_change_uid=" + uid);
    }

    public static void restoreOriginalVoice(AudioManager audioManager, Context context, String pkg, int uid) {
        // "0" is one of the off values that isVoiceOff also recognises.
        applyLocalVoice(audioManager, context, "0", pkg, uid);
    }

    public static long getStartTime() {
        // 0 until setStartTime has been called.
        return prefs().getLong("start_time", 0);
    }

    public static void setStartTime(long time) {
        prefs().edit().putLong("start_time", time).apply();
    }

    /**
     * 0 until setTotalUsageMinutes has been called. The caller adds to this total itself.
     */
    public static long getTotalUsageMinutes() {
        return prefs().getLong("total_minutes", 0);
    }

    public static void setTotalUsageMinutes(long minutes) {
        prefs().edit().putLong("total_minutes", minutes).apply();
    }
}
