/*
 * Wraps calls to a platform audio effect center so that callers get logged, failure-tolerant
 * effect queries and setters. Each method fetches the center instance afresh and catches every
 * Throwable, so a failed query returns false and a failed setter only logs. Two static values are
 * shared across calls: a property flag read once at class load, and a latch that permanently stops
 * enhancer checks once the platform method turns out to be missing. setEffectActiveInBackground
 * hands an EffectActiveTask to the scheduler, which later calls setEffectActive2 and then
 * doSetEffectActive.
 */
package app.audio2;

import melveNo.TaskScheduler;

import android.media.audiofx.AudioEffectCenter;
import android.util.Log;

import com.miui.securitycenter.Application;

import miuix.core.util.SystemProperties;

public abstract class AudioEffectWrapper {
    /**
     * Starts true and is cleared only when isSupportAudioEnhancer2 gets NoSuchMethodError. Nothing
     * resets it, so for the rest of the class's lifetime later checks return false without calling
     * the platform.
     */
    private static boolean audioEnhancerSupported = true;
    /**
     * Read once when the class initialises; it defaults to false when the property is absent.
     */
    private static final boolean hasFwEffect = SystemProperties.getBoolean("ro.vendor.audio.fweffect", false);

    public static boolean isEffectAvailable2(String effect) {
        boolean available;
        try {
            // Catching Throwable rather than Exception also turns linkage errors from older
            // platforms into a plain false.
            available = AudioEffectCenter.getInstance(Application.I()).isEffectAvailable(effect);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectAvailable: ", th);
            available = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectAvailable: " + effect + " " + available);
        return available;
    }

    public static boolean isEffectSupported2(String effect) {
        boolean supported;
        try {
            supported = AudioEffectCenter.getInstance(Application.I()).isEffectSupported(effect);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectSupported: ", th);
            supported = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectSupported: " + effect + " " + supported);
        return supported;
    }

    public static boolean isEffectActive2(String effect) {
        boolean active;
        try {
            active = AudioEffectCenter.getInstance(Application.I()).isEffectActive(effect);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectActive: ", th);
            active = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectActive: " + effect + " " + active);
        return active;
    }

    /**
     * Runs synchronously on the caller's thread; setEffectActiveInBackground reaches the same code
     * through the scheduler.
     */
    public static void setEffectActive2(String effect, boolean active) {
        doSetEffectActive(effect, active);
    }

    public static boolean isSupportAudioEnhancer2() {
        // Short-circuits after a previous call found the method missing. It logs on every such
        // call but never touches the platform.
        if (!audioEnhancerSupported) {
            Log.e("AudioEffectCenterWrapper", "unSupport check AudioEnhancer!");
            return false;
        }
        try {
            boolean isSupportAudioEnhancer = AudioEffectCenter.getInstance(Application.I()).isSupportAudioEnhancer();
            Log.i("AudioEffectCenterWrapper", "isSupportAudioEnhancer : " + isSupportAudioEnhancer);
            return isSupportAudioEnhancer;
        } catch (NoSuchMethodError e) {
            Log.e("AudioEffectCenterWrapper", "No virtual method : isSupportAudioEnhancer", e);
            audioEnhancerSupported = false;
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isSupportAudioEnhancer: ", th);
        }
        return false;
    }

    public static void setHeadphoneVirtualizerEnabled2(boolean enabled) {
        Log.i("AudioEffectCenterWrapper", "setHeadphoneVirtualizerEnabled : " + enabled);
        try {
            AudioEffectCenter.getInstance(Application.I()).setHeadphoneVirtualizerEnabled(enabled);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setHeadphoneVirtualizerEnabled fail : ", th);
        }
    }

    public static void setDialogEnhancerAmount2(int amount) {
        Log.i("AudioEffectCenterWrapper", "setDialogEnhancerAmount : " + amount);
        try {
            AudioEffectCenter.getInstance(Application.I()).setDialogEnhancerAmount(amount);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setDialogEnhancerAmount fail : ", th);
        }
    }

    public static void setDialogEnhancerEnabled2(boolean enabled) {
        Log.i("AudioEffectCenterWrapper", "setDialogEnhancerEnabled : " + enabled);
        try {
            AudioEffectCenter.getInstance(Application.I()).setDialogEnhancerEnabled(enabled);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setDialogEnhancerEnabled fail : ", th);
        }
    }

    /**
     * The amount and port are passed on unchanged, with no range checks in this wrapper.
     */
    public static void setStereoWideningAmount2(int amount, int port) {
        Log.i("AudioEffectCenterWrapper", "setStereoWideningAmount amount : " + amount + ", port : " + port);
        try {
            AudioEffectCenter.getInstance(Application.I()).setStereoWideningAmount(amount, port);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setStereoWideningAmount fail : ", th);
        }
    }

    public static boolean isSupportFwAudioEffect() {
        Log.i("AudioEffectCenterWrapper", "isSupportFWAudioEffect: " + hasFwEffect);
        return hasFwEffect;
    }

    /**
     * Returns at once. The change is applied later by the scheduler's light task, and any failure
     * is only logged from there, so the caller never sees it.
     */
    public static void setEffectActiveInBackground(String effect, boolean active) {
        TaskScheduler.getInstance().runLight(new EffectActiveTask(effect, active));
    }

    /**
     * Shared by the synchronous and background paths. A failing setter is logged and otherwise
     * ignored.
     */
    private static void doSetEffectActive(String effect, boolean active) {
        Log.i("AudioEffectCenterWrapper", "setEffectActive: " + effect + " " + active);
        try {
            AudioEffectCenter.getInstance(Application.I()).setEffectActive(effect, active);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setEffectActive: ", th);
        }
    }
}
