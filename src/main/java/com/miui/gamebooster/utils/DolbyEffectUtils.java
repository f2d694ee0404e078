/*
 * Static wrappers over AudioEffectWrapper for the "dolby" effect: support, active state, switching
 * and whether it is locked, plus the setters for the two levels.
 */
package com.miui.gamebooster.utils;

import android.media.AudioDeviceInfo;

import app.audio2.AudioEffectWrapper;

/**
 * The video box's Dolby sound switch and its two levels (dialog enhancer, headset stereo
 * expansion), on the framework's audio effect centre.
 */
public abstract class DolbyEffectUtils {
    public static boolean isDolbySupported() {
        return AudioEffectWrapper.isEffectSupported2("dolby");
    }

    public static boolean isDolbyEnabled() {
        return AudioEffectWrapper.isEffectActive2("dolby");
    }

    public static void setDolbyEnabled(boolean enabled) {
        AudioEffectWrapper.setEffectActive2("dolby", enabled);
    }

    /** Supported, but another effect holds the sound now, so Dolby can't be switched. */
    public static boolean isDolbyLocked() {
        // True only when the effect exists but AudioEffectWrapper reports it unavailable, so an
        // unsupported device is never locked.
        return isDolbySupported() && !AudioEffectWrapper.isEffectAvailable2("dolby");
    }

    public static boolean isDolbyRestricted() {
        // Gives the same answer as isDolbyLocked.
        return isDolbyLocked();
    }

    public static boolean isLevelAdjustSupported() {
        return AudioEffectWrapper.isSupportAudioEnhancer2();
    }

    public static void applyDolbyLevel(int level) {
        // Level 0 turns the enhancer off and still sets its amount to 0. A positive level, such as
        // 3, turns it on and sets amount 3.
        AudioEffectWrapper.setDialogEnhancerEnabled2(level > 0);
        AudioEffectWrapper.setDialogEnhancerAmount2(level);
    }

    public static void applyHeadsetLevel(int level) {
        AudioEffectWrapper.setHeadphoneVirtualizerEnabled2(level > 0);
        // The stereo widening amount is set for the wired-headset device type only.
        AudioEffectWrapper.setStereoWideningAmount2(level, AudioDeviceInfo.TYPE_WIRED_HEADSET);
    }
}
