/*
 * Static wrappers over AudioEffectWrapper. The support checks ask whether a named effect exists,
 * and the setters turn an int mode into an on or off flag for one named effect. Nothing is cached;
 * each call goes to the wrapper.
 */
package com.miui.gamebooster.videobox.utils;

import app.audio2.AudioEffectWrapper;

/**
 * The video box's MiSound and SRS sound effects and the 3D surround mode, on the framework's audio
 * effect centre. A mode of 0 switches the effect off, any other value on.
 */
public class MiSoundEffectUtils {

    public static boolean isMiSoundSupported() {
        return AudioEffectWrapper.isEffectSupported2("misound");
    }

    public static boolean isSrsSupported() {
        return AudioEffectWrapper.isEffectSupported2("srs");
    }

    /**
     * This gives the same answer as isSrsSupported, since both ask about the srs effect.
     */
    public static boolean isSrsSoundEffectSupported() {
        return isSrsSupported();
    }

    public static boolean isSrsPremiumSoundSupported() {
        return AudioEffectWrapper.isEffectSupported2("srs_premium");
    }

    /**
     * Only the misound effect is switched here; for example, mode 2 turns it on just as mode 1
     * does. The SRS effects have support checks but no setter in this class.
     */
    public static void setEffectMode(int mode) {
        AudioEffectWrapper.setEffectActive2("misound", mode != 0);
    }

    public static void setSurround3dMode(int mode) {
        AudioEffectWrapper.setEffectActive2("surround", mode != 0);
    }
}
