/*
 * Wraps a camera effect whose status and device type are stored as global system settings.
 * getCameraStatus reads the status (-1 when absent); the status is then mapped to text, compared
 * with the picker code, or checked against the set {1, 3, 4}. Two ContentObservers watch the
 * status key and the device-type key and forward changes to blockCallback and changeCallback.
 * registerObserver and unregisterObserver share one `registered` flag for both observers. The
 * companion gates support on a secure privacy setting plus a support flag, which is cached in
 * AppSettingsPrefs after it is fetched once through a ContentResolver.call. It also maps the
 * device-type setting to an icon.
 */
package app.conversation2;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.ArraysKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings.AppSettingsPrefs;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public final class VtCameraHelper {
    public static final Companion companion = new Companion(null);

    /**
     * Authority that isDeviceSupported passes to ContentResolver.call with the method name below;
     * the reply bundle carries isDeviceAllowedKey.
     */
    private static final String cameraInfoUri = "content://com.drariro.service.dist.camerainfoprovider";
    private static final String deviceTypeKey = "VTCAMERA_CAMERA_DEVICETYPE";
    private static final String isDeviceAllowedMethod = "method_is_device_allowed";
    private static final String isDeviceAllowedKey = "key_is_device_allowed";
    private static final String supportStateKey = "is_vt_camera_support_state";
    private static final String cameraStatusKey = "VTCAMERA_CAMERA_STATUS";
    private static final String privacyStateKey = "settings_key_interconnection_privacy_state";

    private static final String TAG = "VTCameraUtils";
    private static final Application application = Application.getInstance();

    private final Context context;
    private final Handler handler;
    /**
     * Status codes: 1 on, 3 picker, 4 idle, and -1 when the status setting is absent.
     */
    private final int stateOn;
    private final int stateUnknown;
    private final int statePicker;
    private final int stateIdle;
    /**
     * Status values that count as supported in isCameraStateSupported.
     */
    private final int[] pickerStates;
    /**
     * One flag covers both observers; they are registered and unregistered together.
     */
    private boolean registered;
    private Function0 changeCallback;
    private Function0 blockCallback;
    /**
     * An int field that starts at 0; it is the fallback in queryDeviceType and a comparison value
     * in getCameraStatusText.
     */
    private int deviceType;
    private final ContentObserver stateObserver;
    private final ContentObserver deviceObserver;

    public VtCameraHelper(Context _applicationCtx, Handler _mainHandler) {
        Intrinsics.checkNotNullParameter(_applicationCtx, "_applicationCtx");
        Intrinsics.checkNotNullParameter(_mainHandler, "_mainHandler");
            
        this.context = _applicationCtx;
        this.handler = _mainHandler;
        this.stateOn = 1;
        this.statePicker = 3;
        this.stateIdle = 4;
        this.stateUnknown = -1;
        this.pickerStates = new int[]{this.stateOn, this.statePicker, this.stateIdle};
        this.stateObserver = new ContentObserver(_mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // The status is re-read here only for the log; the callback gets no arguments and
                // must read the state itself.
                int state = getCameraStatus();
                Log.i(companion.getTagName(), "state change. new state = " + state);
                if (blockCallback != null) blockCallback.invoke();
            }
        };
        this.deviceObserver = new ContentObserver(_mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Goes through the static accessor to reach the private query; the value is used
                // only for the log.
                int device = readDeviceType(VtCameraHelper.this);
                Log.i(companion.getTagName(), "device change. new device = " + device);
                if (changeCallback != null) changeCallback.invoke();
            }
        };
    }
    
    private final int queryDeviceType() {
        return Settings.Global.getInt(context.getContentResolver(), deviceTypeKey, deviceType);
    }

    // getter
    public final int getCameraStatus() {
        // Defaulting to -1 keeps an absent setting apart from every real status code.
        return Settings.Global.getInt(context.getContentResolver(), cameraStatusKey, stateUnknown);
    }

    public final String getCameraStatusText() {
        int state = getCameraStatus();
        String status = "";
        // Only -1 maps to the unavailable text; every other status, including 0 or 1, yields the
        // closed text.
        if (state == stateUnknown) status = context.getResources().getString(R.string.vt_camera_effect_unavailable);
        else if (state == deviceType) status = context.getResources().getString(R.string.vt_camera_effect_closed);
        else status = context.getResources().getString(R.string.vt_camera_effect_closed);
        return status;
    }

    public final boolean isStatePicker() {
        return getCameraStatus() == statePicker;
    }

    public final boolean isCameraStateSupported() {
        // For example, status 3 gives true, while 2 or -1 gives false.
        return ArraysKt.contains(pickerStates, getCameraStatus());
    }
    // end getter

    public final void registerObserver(Function0 blockHandle, Function0 typeHandle) {
        Intrinsics.checkNotNullParameter(blockHandle, "block");
        Intrinsics.checkNotNullParameter(typeHandle, "change");
        // The callbacks are replaced even when already registered, so later calls only swap the
        // handlers.
        this.blockCallback = blockHandle;
        this.changeCallback = typeHandle;
        if (this.registered) Log.i(TAG, "already register !");
        else {
            try {
                Uri stat = Settings.Global.getUriFor(cameraStatusKey);
                context.getContentResolver().registerContentObserver(stat, false, stateObserver);
                Uri type = Settings.Global.getUriFor(deviceTypeKey);
                context.getContentResolver().registerContentObserver(type, false, deviceObserver);
                // The flag is set only after both registrations return; an exception from either
                // leaves it false.
                this.registered = true;
                Log.i(TAG, "register observer");
            } catch(Exception ex) { Log.e(TAG, "registerObserver fail " + ex); }
        }
    }

    public final void release() {
        unregisterObserver();
    }

    public final void startEffect() {
        try {
            Log.i(TAG, "startEffect");
            Intent in = new Intent("com.xiaomi.vtcamera.action.OPEN_CAMERA_PICKER");
            in.setPackage("com.drariro.service");
            // Exceptions are logged and swallowed, so the caller cannot tell whether the service
            // started.
            context.startService(in);
        } catch(Exception ex) { Log.e(TAG, "startEffect fail " + ex); }
    }

    public final void unregisterObserver() {
        // The callbacks are cleared first, so a notification that arrives late invokes nothing.
        this.blockCallback = null;
        this.changeCallback = null;
        if (!this.registered) {
            Log.i(TAG, "never register !");
        } else {
            try {
                // Separate try blocks let a failure on the status observer still allow the attempt
                // on the device observer.
                context.getContentResolver().unregisterContentObserver(this.stateObserver);
            } catch(Exception ex) { Log.e(TAG, "unRegisterObserver fail " + ex); }
            try {
                context.getContentResolver().unregisterContentObserver(this.deviceObserver);
                // The flag is cleared only when the second unregistration succeeds.
                this.registered = false;
            } catch(Exception ex) { Log.e(TAG, "unRegisterObserver fail " + ex); }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // getter to delegate to static field of outer
        public final String getTagName() { return VtCameraHelper.TAG; }
        public final String getPrivacyStateKeyName() { return VtCameraHelper.privacyStateKey; }
        public final String getDeviceTypeKeyName() { return VtCameraHelper.deviceTypeKey; }
        public final Application getApplicationInstance() { return  VtCameraHelper.application; }

        private final boolean isSecureStateOn() {
            // Absent reads as -1; only 1 counts as on.
            int state = Settings.Secure.getInt(getApplicationInstance().getContentResolver(), getPrivacyStateKeyName(), -1);
            return state == 1;
        }

        private final int getCameraStatusSetting() {
            // Reads the device-type key with default 0, not the status key; getIconResId maps this
            // value.
            return Settings.Global.getInt(getApplicationInstance().getContentResolver(), getDeviceTypeKeyName(), 0);
        }

        public final boolean isDeviceSupport() {
            // The && short-circuits, so when the privacy state is off the support check, its
            // remote call and its caching do not run.
            boolean supported = isSecureStateOn() && isDeviceSupported();
            Log.i(getTagName(), "isDevice support : " + supported);
            return supported;
        }

        private final boolean isDeviceSupported() {
            Object supportOutcome;
            try {
                Result.Companion res = Result.Companion;
                // -1 means nothing is cached yet; a cached 0 or 1 skips the remote call.
                int state = AppSettingsPrefs.getInt(supportStateKey, -1);
                boolean supported = false;
                if (state != -1) {
                    Log.i(getTagName(), "read state from cache : " + state);
                    supported = state == 1;
                } else {
                    BaseBundle removeCall = getApplicationInstance().getContentResolver()
                        .call(Uri.parse(VtCameraHelper.cameraInfoUri),
                                VtCameraHelper.isDeviceAllowedMethod, null, null
                        );
                    // A null bundle leaves state at -1, so the result is false and nothing is
                    // cached; the next call asks the provider again.
                    if (removeCall != null) {
                        boolean b = removeCall.getBoolean(VtCameraHelper.isDeviceAllowedKey);
                        // The boolean is stored as 1 or 0 and cached, so a remote false stays
                        // false in later calls through the cache.
                        state = !b ? 0 : 1;
                        Log.i(getTagName(), "remote support: " + (state != 0));
                        AppSettingsPrefs.putInt(supportStateKey, state);
                    }
                    supported = state == 1;
                }
                supportOutcome = supported;
            } catch (Throwable t) {
                Throwable th = t;
                Result.Companion companion = Result.Companion;
                supportOutcome = ResultKt.createFailure(th);
            }
            Throwable thr = (supportOutcome instanceof Result.Failure ? ((Result.Failure) supportOutcome).exception : null);
            if (thr != null) {
                Log.e(getTagName(), "checkIsDeviceSupport fail " + thr);
            }
            // Any Throwable from the cache or the provider ends as false after it is logged.
            if (supportOutcome instanceof Result.Failure) {
                supportOutcome = Boolean.FALSE;
            }
            return (Boolean) supportOutcome;
        }

        public final int getIconResId() {
            // For example, 11 or 1 gives the follow icon, 12 the proxy icon, and 0 (absent) or 5
            // the default icon.
            int status = getCameraStatusSetting();
            int icon;
            switch (status) {
                case 1:
                case 11:
                    icon = R.drawable.vt_camera_effect_display_follow;
                    break;
                case 2:
                case 12:
                    icon = R.drawable.vt_camera_effect_display_proxy;
                    break;
                case 3:
                    icon = R.drawable.vt_camera_effect_display_picker;
                    break;
                case 8:
                    icon = R.drawable.vt_camera_effect_display_off;
                    break;
                case 4:
                case 13:
                case 14:
                case 16:
                case 17:
                    icon = R.drawable.vt_camera_effect_display_idle;
                    break;
                case 18:
                    icon = R.drawable.vt_camera_effect_display_map;
                    break;
                default:
                    icon = R.drawable.vt_camera_effect_display_default;
                    break;
            }
            return icon;
        }
    }

    public static final String getCameraInfoUri() { return cameraInfoUri; }
    public static final String getDeviceTypeKey() { return deviceTypeKey; }
    public static final String getSupportStateKey() { return supportStateKey; }
    public static final String getIsDeviceAllowedMethod() { return isDeviceAllowedMethod; }
    public static final String getIsDeviceAllowedKey() { return isDeviceAllowedKey; }
    public static final String getTag() { return TAG; }
    public static final Application getApplication() { return application; }
    /**
     * Static bridge that lets the observer's onChange call the private queryDeviceType.
     */
    public static final int readDeviceType(VtCameraHelper ins) { return ins.queryDeviceType(); }
    public static final Function0 getChangeCallback(VtCameraHelper ins) { return ins.changeCallback; }
    public static final Function0 getBlockCallback(VtCameraHelper ins) { return ins.blockCallback; }
    public static final String getPrivacyStateKey() { return privacyStateKey; }
    
}
