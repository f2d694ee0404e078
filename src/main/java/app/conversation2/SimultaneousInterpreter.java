/*
 * Tracks and toggles an effect whose on/off state lives in the global system setting
 * "status_a11y_si". isEffectOpen reads that setting, stopEffect writes 0 to it, and startEffect
 * asks a service in another package to run the effect. A ContentObserver bound to the given
 * Handler forwards each change of the setting to the single callback held in `observer`.
 * registerStateChange and unregisterStateChange share the `registered` flag, so the observer is
 * registered at most once, and reset unregisters before it stops. The companion decides whether
 * the feature is available from the OS version, the device model and metadata flags of other
 * installed packages, and turns any thrown error into false.
 */
package app.conversation2;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.soltezo.utils.FunctionFeatureManager;
import com.miui.securitycenter.Application;

public final class SimultaneousInterpreter {
    /**
     * Singleton that holds the availability checks; the outer class reaches it through this static
     * field.
     */
    public static final Companion companion = new Companion(null);
    private static final String TAG = "SimultaneousInterpretationUtils";
    private static final Application application = Application.getInstance();

    private final String logTag;
    private final Context context;
    private final String stateKey;
    private final Handler handler;
    private Function0 observer;
    private boolean registered;
    private final ContentObserver stateObserver;

    public SimultaneousInterpreter(Context _applicationCtx, Handler _mainHandler) {
        Intrinsics.checkNotNullParameter(_applicationCtx, "_applicationCtx");
        Intrinsics.checkNotNullParameter(_mainHandler, "_mainHandler");
        this.context = _applicationCtx;
        this.handler = _mainHandler;
        this.logTag = TAG;
        this.stateKey = "status_a11y_si";
        // ContentObserver delivers onChange through the Handler given here, so the callback runs
        // on that Handler's thread.
        this.stateObserver = new ContentObserver(_mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Log.i(SimultaneousInterpreter.this.logTag, "onState change.");
                // The field is read when the change arrives, so a notification that comes after
                // unregisterStateChange has set it to null does nothing.
                Function0 observer = SimultaneousInterpreter.this.observer;
                if (observer != null) observer.invoke();
            }
        };
    }

    public final boolean isEffectOpen() {
        // A missing setting reads as 0, and only exactly 1 counts as open; for example, a stored 2
        // gives false.
        int _state = Settings.Global.getInt(this.context.getContentResolver(), this.stateKey, 0);
        Log.i(this.logTag, "isEffectOpen : " + _state);
        return _state == 1;
    }

    /**
     * The callback is replaced even when already registered, so a second call swaps the callback
     * without registering the observer twice.
     */
    public final void registerStateChange(Function0 _observer) {
        Intrinsics.checkNotNullParameter(_observer, "observer");
        this.observer = _observer;
        if (this.registered) {
            Log.i(this.logTag, "already register");
        } else {
            try {
                // notifyForDescendants is false, so only this exact setting URI triggers the
                // observer.
                Uri observerUri = Settings.Global.getUriFor(this.stateKey);
                this.context.getContentResolver().registerContentObserver(observerUri, false, this.stateObserver);
                // The flag is set only after registration returns; if it throws, the flag stays
                // false and a later call tries again.
                this.registered = true;
                Log.i(this.logTag, "registerStateChange done.");
            } catch (Exception _err) {
                Log.e(this.logTag, "registerStateChange fail " + _err);
            }
        }
    }

    public final void reset() {
        // Unregistering first clears the callback, so the change caused by the 0 that stopEffect
        // writes is not reported back to the caller.
        unregisterStateChange();
        stopEffect();
    }

    public final void startEffect(String _pkg, String _mode) {
        Intrinsics.checkNotNullParameter(_pkg, "pkgName");
        Intrinsics.checkNotNullParameter(_mode, "type");
        Log.i(this.logTag, "startEffect, currentPkgName : " + _pkg + " , type : " + _mode);
        try {
            Intent intent = new Intent("com.miui.accessibility.si.TRANSPARENT_SERVICE");
            // Setting the package makes the intent explicit, so only a service in that package can
            // receive it.
            intent.setPackage("com.miui.accessibility");
            intent.putExtra("from", this.context.getPackageName());
            intent.putExtra("type", _mode);
            intent.putExtra("pkg", _pkg);
            // From API 26 the service is started as a foreground service, and the started service
            // must then call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.startForegroundService(intent);
            } else {
                this.context.startService(intent);
            }
        } catch (Exception err) {
            // Any failure is logged and swallowed, so the caller gets no signal that the effect
            // did not start.
            Log.e(this.logTag, "startEffect fail " + err);
        }
    }

    public final void stopEffect() {
        Log.i(this.logTag, "stopEffect");
        // Stopping only writes 0 to the setting; every observer of this key is notified. Writing a
        // global setting needs WRITE_SECURE_SETTINGS, and that exception is not caught here.
        Settings.Global.putInt(this.context.getContentResolver(), this.stateKey, 0);
    }

    public final void unregisterStateChange() {
        // The callback is cleared even when no observer was registered.
        this.observer = null;
        if (!this.registered) {
            Log.i(this.logTag, "never register");
        } else {
            try {
                this.context.getContentResolver().unregisterContentObserver(this.stateObserver);
                // If unregistering throws, the flag stays true and the next call tries again.
                this.registered = false;
                Log.i(this.logTag, "unRegisterStateChangeListener done.");
            } catch (Exception er) {
                Log.e(this.logTag, "unRegisterStateChangeListener fail " + er);
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads an integer version from the other package's metadata; missing metadata or a value
         * of 0 or less gives false.
         */
        private final boolean isAccessibilitySupportSiProvider() {
            BaseBundle config = ActivityLauncher.getMetaData("com.miui.accessibility");
            int v = 0;
            if (config != null) {
                v = config.getInt("com.miui.accessibility.support_si_provider", 0);
                Log.i(getTag(), "isAccessibilityMetaDataConfig version : " + v);
            }
            return v > 0;
        }

        private final boolean isAccessibilitySupportSi() {
            BaseBundle config = ActivityLauncher.getMetaData("com.miui.accessibility");
            boolean res = false;
            if (config != null) {
                res = config.getBoolean("com.miui.accessibility.support_si", false);
                Log.i(getTag(), "isAccessibilityMetaDataConfig : " + res);
            }
            return res;
        }

        /**
         * Newer OS: if the provider metadata version is above 0, the FunctionFeatureManager flag
         * decides, otherwise the boolean metadata flag does, and a true result also needs the
         * vision capability flag. Older OS: the device model must match first, then both metadata
         * flags must be true. For example, a newer OS with provider version 2, the feature flag
         * true and the capability flag false gives false.
         */
        private final boolean checkSupportFeature() {
            Object outcome;
            try {
                Result.Companion res = Result.Companion;
                boolean valid;
                if (DeviceUtils.isAboveOS2Version()) {
                    valid = (
                        isAccessibilitySupportSiProvider()
                        ? FunctionFeatureManager.getInstance().hasFeature("feature_ai_pick_sound")
                        : isAccessibilitySupportSi()
                    );
                    if (valid) valid = isXiaoAiVisionSupported();
                } else {
                    if (isDeviceModelSupported()) {
                        valid = isAccessibilitySupportSi();
                        if (valid) valid = isXiaoAiVisionSupported();
                    } else {
                        valid = false;
                    }
                }
                outcome = valid;
            } catch (Throwable t) {
                Throwable th = t;
                Result.Companion companion = Result.Companion;
                outcome = ResultKt.createFailure(th);
            }
            Throwable thr = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
            if (thr != null) {
                Log.e(getTag(), "isSupportFeature fail " + thr);
            }
            // Any Throwable, including an Error, ends as false after it is logged.
            if (outcome instanceof Result.Failure) {
                outcome = Boolean.FALSE;
            }
            return (Boolean) outcome;
        }

        private final boolean isXiaoAiVisionSupported() {
            BaseBundle config = ActivityLauncher.getMetaData("com.xiaomi.aiasst.vision");
            boolean res = false;
            if (config != null) {
                res = config.getBoolean("isSupportAiCapability", false);
                Log.i(getTag(), "isXiaoAiVisionMetaDataConfig : " + res);
            }
            return res;
        }

        /**
         * Only asked when the provider metadata version is above 0. The first column of the first
         * row decides, and a value above 0 means supported; a null cursor, an empty result or an
         * exception gives false.
         */
        public final boolean isSupportAiPickSound() {
            if (!isAccessibilitySupportSiProvider()) return false;
            boolean res = false;
            Uri pickUri = Uri.parse("content://com.miui.simultaneous.interpretation/checkSiState");
            Cursor cursor = null;
            try {
                cursor = getApplication().getContentResolver().query(pickUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int v = cursor.getInt(0);
                    res = v > 0;
                    String tag = getTag();
                    Log.d(tag, "isSupportAiPickSound: " + res);
                }
            } catch (Exception exc) {
                String tag = getTag();
                Log.w(tag, "invoke isSupportAiPickSound error!");
            } finally {
                // Closed in finally, so the cursor is released even when the read throws.
                if (cursor != null) cursor.close();
            }
            return res;
        }

        public final boolean isSupportFeature() {
            return checkSupportFeature();
        }

        public final boolean isDeviceModelSupported() {
            return ConfigUtils.matchesDevice("ruyi", "rothko", "degas", "goku", "amethyst", "XIG07");
        }
    }

    public static final String getTag() { return TAG; }
    /**
     * These static accessors expose private fields to code outside the instance.
     */
    public static final String getLogTag(SimultaneousInterpreter ins) { return ins.logTag; }
    public static final Application getApplication() { return application; }
    public static final Function0 getObserver(SimultaneousInterpreter ins) { return ins.observer; }
}
