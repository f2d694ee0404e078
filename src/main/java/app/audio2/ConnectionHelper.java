/*
 * Wraps the device's AudioManager and, on newer Android releases, its Spatializer, to query and
 * toggle immersive spatial sound, switch a cinema mode and manage Spatializer state listeners. A
 * single lazily created instance holds both services. The Spatializer stays null on older
 * releases, and the methods that need it then log and return false or do nothing. Where
 * AudioEffectWrapper reports framework effect support, the spatial checks and the switch use its
 * "spatial" effect instead of the Spatializer.
 */
package app.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.power.BackgroundExecutor;
import com.miui.common.utils.SystemPropUtils;
import com.miui.securitycenter.Application;

import java.util.concurrent.Executor;

public class ConnectionHelper {
    /**
     * Created on the first getInstance call and never reset within this class.
     */
    private static ConnectionHelper instance;
    private AudioManager audioManager;
    /**
     * Only assigned when SDK_INT is above S_V2, so whenever it is non-null the later SDK_INT >=
     * S_V2 checks hold.
     */
    private Spatializer spatializer;

    private ConnectionHelper() {
        // Takes the service from the application instance rather than a caller's context, so the
        // singleton holds no activity.
        AudioManager audioManager = (AudioManager) ((Context) Application.getInstance()).getSystemService("audio");
        this.audioManager = audioManager;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            Spatializer spatializer = audioManager.getSpatializer();
            this.spatializer = spatializer;
            StringBuilder sb = new StringBuilder();
            sb.append("SpatializerWrapper: init ");
            sb.append(spatializer != null);
            Log.i("SpatializerWrapper", sb.toString());
        }
    }

    /**
     * Creation and read happen under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static ConnectionHelper getInstance() {
        ConnectionHelper connectionHelper;
        synchronized (ConnectionHelper.class) {
            if (instance == null) {
                instance = new ConnectionHelper();
            }
            connectionHelper = instance;
        }
        return connectionHelper;
    }

    /**
     * Logs whether a Spatializer exists before asking it whether spatialization can be used right
     * now.
     */
    private boolean isSpatializerAvailable() {
        StringBuilder sb = new StringBuilder();
        sb.append("isAvailable ");
        sb.append(this.spatializer != null);
        Log.i("SpatializerWrapper", sb.toString());
        Spatializer spatializer2 = this.spatializer;
        if (spatializer2 != null) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && spatializer2.isAvailable();
        }
        return false;
    }

    public static boolean isCinemaSupported() {
        // Reads a vendor system property, which gives false when it is unset.
        return SystemPropUtils.getBoolean("persist.vendor.audio.cinema.support", false);
    }

    public static boolean isSpatialAudioEnabled() {
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            return AudioEffectWrapper.isEffectActive2("spatial");
        }
        // Falls back to a global setting where only the value 1 means enabled; a missing setting
        // reads as 0, i.e. disabled.
        return Settings.Global.getInt(((Context) Application.getInstance()).getContentResolver(), "spatial_audio_feature_enable", 0) == 1;
    }

    /**
     * Static accessor through which setCinemaMode's anonymous Runnable reaches the singleton's
     * AudioManager.
     */
    static AudioManager getAudioManager(ConnectionHelper connectionHelper) {
        return connectionHelper.audioManager;
    }

    /**
     * Sends a key=value string such as cinema_mode=true as an audio hardware parameter on a
     * background thread, so the caller does not wait for it.
     */
    public static void setCinemaMode(boolean z) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConnectionHelper.getAudioManager(ConnectionHelper.getInstance()).setParameters("cinema_mode=" + z);
                Log.d("SpatializerWrapper", "Cinema Audio Mode: " + z);
            }
        });
    }

    /**
     * Registration is skipped without a Spatializer, and any exception from registering is logged
     * and swallowed, so the caller gets no sign of failure.
     */
    public void addStateListener(Executor executor, Spatializer.OnSpatializerStateChangedListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("addOnSpatializerStateChangedListener ");
        sb.append(this.spatializer != null);
        Log.i("SpatializerWrapper", sb.toString());
        try {
            if (this.spatializer == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                this.spatializer.addOnSpatializerStateChangedListener(executor, listener);
            }
        } catch (Exception e) {
            Log.e("SpatializerWrapper", "addOnSpatializerStateChangedListener: " + e);
        }
    }

    /**
     * AudioEffectWrapper's availability overrides the Spatializer when it is active.
     */
    public boolean isImmersiveEnabled() {
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            return AudioEffectWrapper.isEffectAvailable2("spatial");
        }
        return isSpatializerAvailable();
    }

    /**
     * Without AudioEffectWrapper support, immersion sound counts as supported only when the
     * Spatializer reports an immersive level above zero, zero being the "none" level.
     */
    public boolean isImmersionSoundSupported() {
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            return AudioEffectWrapper.isEffectSupported2("spatial");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isSupportImmersionSound: ");
        sb.append(this.spatializer != null);
        Log.i("SpatializerWrapper", sb.toString());
        Spatializer spatializer = this.spatializer;
        if (spatializer != null) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && spatializer.getImmersiveAudioLevel() > 0;
        }
        return false;
    }

    /**
     * A null listener or a missing Spatializer makes this a no-op; removal errors are only logged.
     */
    public void removeStateListener(Spatializer.OnSpatializerStateChangedListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("removeOnSpatializerStateChangedListener ");
        sb.append(this.spatializer != null);
        Log.i("SpatializerWrapper", sb.toString());
        try {
            if (this.spatializer != null && listener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    this.spatializer.removeOnSpatializerStateChangedListener(listener);
                }
            }
        } catch (Exception e) {
            Log.e("SpatializerWrapper", "removeOnSpatializerStateChangedListener: " + e);
        }
    }

    public void switchImmersive(boolean z) {
        // With AudioEffectWrapper active the Spatializer is never touched, even if it exists.
        if (AudioEffectWrapper.isSupportFwAudioEffect()) {
            AudioEffectWrapper.setEffectActive2("spatial", z);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("switchImmersive: enable set ");
        sb.append(this.spatializer != null);
        Log.i("SpatializerWrapper", sb.toString());
        if (this.spatializer == null) {
            return;
        }
        try {
            Log.i("SpatializerWrapper", "switchImmersive: " + z);
            // setEnabled is invoked reflectively with the primitive boolean signature; any failure
            // is logged and not rethrown.
            reflect.ReflectionUtils.callMethod(this.spatializer, "setEnabled", new Class[]{Boolean.TYPE}, Boolean.valueOf(z));
        } catch (Exception e) {
            Log.e("SpatializerWrapper", "switchImmersive: error" + e);
        }
    }
}
