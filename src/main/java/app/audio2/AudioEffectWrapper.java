package app.audio2;

import melveNo.TaskScheduler;

import android.media.audiofx.AudioEffectCenter;
import android.util.Log;

import com.miui.securitycenter.Application;

import miuix.core.util.SystemProperties;

public abstract class AudioEffectWrapper {
    /**
     * Turns false for good after a NoSuchMethodError, so later calls skip the lookup and return
     * false at once.
     */
    private static boolean audioEnhancerSupported = true;
    /**
     * Read once when the class loads. Later changes to the property are not seen in this process.
     */
    private static final boolean hasFwEffect = SystemProperties.getBoolean("ro.vendor.audio.fweffect", false);

    public static boolean isEffectAvailable2(String str) {
        boolean z;
        // Any Throwable, including linkage errors, is reported as false. The result is logged
        // either way.
        try {
            z = AudioEffectCenter.getInstance(Application.I()).isEffectAvailable(str);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectAvailable: ", th);
            z = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectAvailable: " + str + " " + z);
        return z;
    }

    public static boolean isEffectSupported2(String str) {
        boolean z;
        try {
            z = AudioEffectCenter.getInstance(Application.I()).isEffectSupported(str);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectSupported: ", th);
            z = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectSupported: " + str + " " + z);
        return z;
    }

    public static boolean isEffectActive2(String str) {
        boolean z;
        try {
            z = AudioEffectCenter.getInstance(Application.I()).isEffectActive(str);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "isEffectActive: ", th);
            z = false;
        }
        Log.i("AudioEffectCenterWrapper", "isEffectActive: " + str + " " + z);
        return z;
    }

    public static void setEffectActive2(String str, boolean z) {
        doSetEffectActive(str, z);
    }

    public static boolean isSupportAudioEnhancer2() {
        if (!audioEnhancerSupported) {
            Log.e("AudioEffectCenterWrapper", "unSupport check AudioEnhancer!");
            return false;
        }
        // Only a missing method disables future checks. Other failures return false but are
        // retried on the next call.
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

    public static void setHeadphoneVirtualizerEnabled2(boolean z) {
        Log.i("AudioEffectCenterWrapper", "setHeadphoneVirtualizerEnabled : " + z);
        // The setters log the request first, then swallow and log any failure, so callers get no
        // error signal.
        try {
            AudioEffectCenter.getInstance(Application.I()).setHeadphoneVirtualizerEnabled(z);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setHeadphoneVirtualizerEnabled fail : ", th);
        }
    }

    public static void setDialogEnhancerAmount2(int i) {
        Log.i("AudioEffectCenterWrapper", "setDialogEnhancerAmount : " + i);
        try {
            AudioEffectCenter.getInstance(Application.I()).setDialogEnhancerAmount(i);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setDialogEnhancerAmount fail : ", th);
        }
    }

    public static void setDialogEnhancerEnabled2(boolean z) {
        Log.i("AudioEffectCenterWrapper", "setDialogEnhancerEnabled : " + z);
        try {
            AudioEffectCenter.getInstance(Application.I()).setDialogEnhancerEnabled(z);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setDialogEnhancerEnabled fail : ", th);
        }
    }

    public static void setStereoWideningAmount2(int i, int i2) {
        Log.i("AudioEffectCenterWrapper", "setStereoWideningAmount amount : " + i + ", port : " + i2);
        try {
            AudioEffectCenter.getInstance(Application.I()).setStereoWideningAmount(i, i2);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setStereoWideningAmount fail : ", th);
        }
    }

    public static boolean isSupportFwAudioEffect() {
        Log.i("AudioEffectCenterWrapper", "isSupportFWAudioEffect: " + hasFwEffect);
        return hasFwEffect;
    }

    /**
     * Returns before the effect is applied; the change happens later on the scheduler's light
     * task.
     */
    public static void setEffectActiveInBackground(String str, boolean z) {
        TaskScheduler.getInstance().runLight(new EffectActiveTask(str, z));
    }

    private static void doSetEffectActive(String str, boolean z) {
        Log.i("AudioEffectCenterWrapper", "setEffectActive: " + str + " " + z);
        try {
            AudioEffectCenter.getInstance(Application.I()).setEffectActive(str, z);
        } catch (Throwable th) {
            Log.e("AudioEffectCenterWrapper", "setEffectActive: ", th);
        }
    }
}
