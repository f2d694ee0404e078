/*
 * Answers feature questions about device audio effects and toggles spatial audio, mostly by
 * reflectively calling static methods on a platform audio-effect utility class. Each reflective
 * query catches any Exception, logs it and returns false, so false means either "no" or "could not
 * ask". The surround checks consult AudioEffectWrapper first when it reports framework effect
 * support. Spatial audio is toggled either synchronously through applySpatialAudio, which also
 * reports the choice to the headset manager, or through switchSpatialEffect, which drops requests
 * matching the current state and runs the rest as a SpatialEffectSwitchTask on BackgroundExecutor.
 */
package app.audio2;

import android.content.Context;
import android.util.Log;

import app.power.BackgroundExecutor;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AudioEffectHelper {
    /**
     * Switches the platform effect first and only then reports z to the headset manager;
     * switchSpatialAudio only logs a failure, so the headset is told z even when the switch threw.
     */
    private static void applySpatialSwitch(Context context, boolean z) {
        switchSpatialAudio(context, z);
        saveSpatialSetting(z);
    }

    /**
     * Overwrites the reference with the negation of isK73Device, so it ends up true whenever the
     * headset manager does not report that device.
     */
    private static void storeInvertedSpatialStatus(AtomicReference<Boolean> atomicReference, boolean z) {
        atomicReference.set(!BluetoothHeadsetManager.getInstance().isK73Device());
    }

    /**
     * Forwards z to the headset manager's sendVendorSpecificResult; nothing is kept in this class.
     */
    public static void saveSpatialSetting(boolean z) {
        BluetoothHeadsetManager.getInstance().sendVendorSpecificResult(z);
    }

    /**
     * A missing class or method, a null result or a non-Boolean result all land in the catch and
     * yield false.
     */
    public static boolean isSpatialAudioOn() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("getSpatialStatus", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSpatialAudioOn: ", e);
            return false;
        }
    }

    public static boolean isSurround3dSupported() {
        // When AudioEffectWrapper is active it alone decides, and MiEffectUtils is never queried.
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            return AudioEffectWrapper.isEffectSupported2("surround");
        }
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSupport3dSurround", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSupport3dSurround: ", e);
            return false;
        }
    }

    /**
     * Public entry to storeInvertedSpatialStatus; the reference's previous value is replaced, not
     * combined.
     */
    public static void captureInvertedStatus(AtomicReference<Boolean> atomicReference, boolean z) {
        storeInvertedSpatialStatus(atomicReference, z);
    }

    public static boolean isDolbyAndSpatialSupported() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isBothSupportDolbyAndSpatialAudio", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isBothSupportDolbyAndSpatialAudio: ", e);
            return false;
        }
    }

    /**
     * True when the effect is limited to headphones; requiresCameraCheck returns this same result.
     */
    public static boolean isHeadphoneOnlySupported() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isHeadphoneSupportOnly", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isHeadphoneSupportOnly: ", e);
            return false;
        }
    }

    public static boolean isSpatialAndSurroundSingleSupport() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSingleSupportSpatialAndSurround", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSupport3dSurround: ", e);
            return false;
        }
    }

    /**
     * Public entry to applySpatialSwitch, which runs on the calling thread, unlike
     * switchSpatialEffect.
     */
    public static void applySpatialAudio(Context context, boolean z) {
        applySpatialSwitch(context, z);
    }

    public static boolean isVideoboxSwitchSupported() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSupportVideoboxSwitch", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSupportVideoboxSwitch: ", e);
            return false;
        }
    }

    /**
     * Reflective fallback for isSurround3dEnabled, used only when AudioEffectWrapper does not
     * report framework support.
     */
    private static boolean querySurround3dStatus() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("get3dSurroundStatus", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "get3dSurroundStatus: ", e);
            return false;
        }
    }

    /**
     * Same precedence as isSurround3dSupported: AudioEffectWrapper first, reflection only as fallback.
     */
    public static boolean isSurround3dEnabled() {
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            return AudioEffectWrapper.isEffectActive2("surround");
        }
        return querySurround3dStatus();
    }

    /**
     * Returns the reflected Boolean itself, logged at info level, unlike
     * isSpatialAudioDeviceConnected; any failure, including a null result, gives false.
     */
    public static boolean isSpatialAudioDeviceConnectedValue() {
        boolean connected;
        try {
            connected = ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSpatialAudioDeviceConnect", null).get()).booleanValue();
            Log.i("MiEffectUtils", "isSpatialAudioDeviceConnect" + "：value= " + connected);
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSpatialAudioDeviceConnect error: ", e);
            connected = false;
        }
        return connected;
    }

    /**
     * The support check gets a callback holding a reference that starts at false; if it holds true
     * once requestSupportCheck returns, spatial audio is reported unsupported without asking the
     * platform. Otherwise the reflective isSupportSpatialAudio answer decides.
     */
    public static boolean isSpatialAudioSupported() {
        Boolean valueOf = false;
        AtomicReference<Boolean> atomicReference = new AtomicReference(valueOf);
        BluetoothHeadsetManager.getInstance().requestSupportCheck(new ResultReferenceCallback(atomicReference));
        if (((Boolean) atomicReference.get()).booleanValue()) {
            return false;
        }
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSupportSpatialAudio", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSupportSpatialAudio: ", e);
            return false;
        }
    }

    /**
     * Also backs isMiSoundExempt.
     */
    public static boolean isDolbyAndSurroundSupported() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isBothSupportDolbyAnd3DSurround", null).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isBothSupportDolbyAnd3DSurround: ", e);
            return false;
        }
    }

    /**
     * Passes the fixed argument 2 boxed as Integer, so the lookup targets a method whose parameter
     * type is Integer rather than int.
     */
    public static boolean isSpatializerSupportedForDevices() {
        try {
            return ((Boolean) reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSupportSpatializerforDevices", new Class[]{Integer.class}, 2).get()).booleanValue();
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSupportSpatializerforDevices: ", e);
            return false;
        }
    }

    /**
     * A null result gives false here, while a returned Boolean false still gives true.
     */
    public static boolean isSpatialAudioDeviceConnected() {
        Object value;
        try {
            value = reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("isSpatialAudioDeviceConnect", null).get();
            Log.i("MiEffectUtils", "isSpatialAudioDeviceApi：value= " + value);
        } catch (Exception e) {
            Log.e("MiEffectUtils", "isSpatialAudioDeviceConnect error: ", e);
            return false;
        }
        // Only reports whether the query returned a value at all, not the value itself.
        return value != null;
    }

    /**
     * Boolean.TYPE makes the lookup match the primitive boolean signature; errors are logged and
     * swallowed, so callers cannot tell whether the switch happened.
     */
    public static void switchSpatialAudio(Context context, boolean z) {
        try {
            Log.i("MiEffectUtils", "switchSpatialAudio:" + z);
            reflect.ReflectChain.ReflectBuilder.forClass("android.media.audiofx.MiEffectUtils").call("switchSpatialAudio", new Class[]{Context.class, Boolean.TYPE}, context, Boolean.valueOf(z));
        } catch (Exception e) {
            Log.e("MiEffectUtils", "switchSpatialAudio: ", e);
        }
    }

    public static void switchSpatialEffect(Context context, boolean z) {
        // The guard holds whenever the current state equals z; only "on with z false" or "off with
        // z true" reaches the task. The state is read reflectively twice, and a failed read counts
        // as off, so a request to turn off is then dropped as invalid.
        if (isSpatialAudioOn() && z || !isSpatialAudioOn() && !z) {
            Log.i("MiEffectUtils", "switchSpatialEffect: invalid " + z);
            return;
        }
        // The switch runs off the calling thread, so this method returns before it completes.
        BackgroundExecutor.execute(new SpatialEffectSwitchTask(context, z));
    }

    /** MiSound, the effect the video box's sound tile switches, exists on this device. */
    public static boolean isEffectSupported() {
        return AudioEffectWrapper.isEffectSupported2("misound");
    }

    public static boolean isMiSoundOn() {
        return AudioEffectWrapper.isEffectActive2("misound");
    }

    /** MiSound may stay on together with Dolby where Dolby and surround can run together. */
    public static boolean isMiSoundExempt() {
        return isDolbyAndSurroundSupported();
    }

    /** The secondary effect is spatial audio. */
    public static boolean isSecondaryEffectOn() {
        return isSpatialAudioOn();
    }

    /**
     * Spatial audio may stay on together with Dolby where the platform reports both can run at
     * once.
     */
    public static boolean isSecondaryEffectExempt() {
        return isDolbyAndSpatialSupported();
    }

    /**
     * Passes through the same already-in-state guard and background task as switchSpatialEffect.
     */
    public static void setSecondaryEffect(Context context, boolean z) {
        switchSpatialEffect(context, z);
    }

    /** The effect only counts while a headset is in use. */
    public static boolean requiresCameraCheck() {
        return isHeadphoneOnlySupported();
    }

    /**
     * The primary effect state is the 3D surround status, with the same AudioEffectWrapper
     * precedence.
     */
    public static boolean isEffectOn() {
        return isSurround3dEnabled();
    }

    /**
     * Gives the spatial-audio state, the same value isSecondaryEffectOn returns.
     */
    public static boolean isFallbackEffectOn() {
        return isSpatialAudioOn();
    }
}
