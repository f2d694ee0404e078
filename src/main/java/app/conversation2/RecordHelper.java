/*
 * Reads, writes and watches a VoIP record on/off state kept by a content provider at one fixed
 * URI, and decides whether the VoIP recording feature is available at all. Each instance resolves
 * that URI once through a lazy. queryRecordOpen reads the state, and updateRecordState writes it.
 * registerStateObserver stores a callback and attaches a ContentObserver that runs it on the main
 * handler whenever the provider reports a change. The registered flag makes repeated register or
 * unregister calls log and do nothing, and release detaches the observer and drops the callback.
 * The static side requires two feature flags, an installed settings activity and the CN region
 * together, and featureCheck caches that verdict for the process.
 */
package app.conversation2;

import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.io.CloseableKt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.miui.common.utils.SystemPropUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.securitycenter.Application;

import java.util.Locale;

public final class RecordHelper {
    /**
     * Only used to reach the content resolver for query, update and observer (un)registration.
     */
    private final Context context;

    /**
     * Handler the observer is bound to, so onChange and therefore the callback run on its thread.
     */
    private final Handler mainHandler;

    /**
     * Holds the state Uri, parsed once on the first getStateUri call and reused for every query,
     * update and registration.
     */
    private final Lazy stateUriLazy;

    /**
     * Created once per instance; unregistering needs this exact object, so it must not be
     * replaced.
     */
    private final ContentObserver stateObserver;

    /**
     * True only after registerContentObserver returned without throwing; it guards against double
     * registration and against unregistering an observer that was never attached.
     */
    private boolean registered;

    /**
     * Set by registerStateObserver and cleared by unregisterStateObserver; onChange reads it at
     * change time, so a change after unregistering invokes nothing.
     */
    private Function0 stateCallback;

    public RecordHelper(Context _applicationCtx, Handler _mainHandler) {
        Intrinsics.checkNotNullParameter(_applicationCtx, "_applicationCtx");
        Intrinsics.checkNotNullParameter(_mainHandler, "_mainHandler");

        this.context = _applicationCtx;
        this.mainHandler = _mainHandler;
        this.stateUriLazy = LazyKt.lazy(new RecordUriSupplier());

        stateObserver = new ContentObserver(this.mainHandler) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);


                Log.i(getTag(), "onChange ");
                // The callback is read fresh on each change, so a callback swapped in by a later
                // registerStateObserver call takes effect without re-registering.
                Function0 callback = getStateCallback(RecordHelper.this);
                if (callback != null) {
                    callback.invoke();
                }

            }
        };
    }

    /**
     * Action, package and activity together form the explicit intent that isRecordAppInstalled
     * resolves to decide whether the recording settings screen exists.
     */
    private static final String ACTION_VOIP_RECORD_SETTINGS = "miui.intent.action.VOIPRECORD_SETTINGS";
    private static final String AUDIO_MONITOR_PACKAGE = "com.miui.audiomonitor";
    private static final String VOIP_RECORD_ACTIVITY = "com.miui.audiomonitor.VoipRecordSettingsActivity";
    private static final String TAG = "ConversationRecordUtils";

    /**
     * Shared stateless checker; the null argument only selects the public constructor, which
     * ignores it.
     */
    public static final RecordSupportChecker SUPPORT_CHECKER = new RecordSupportChecker(null);

    /**
     * 通话录音能力封装。
     */
    public static final boolean isVoipRecordSupported() {
        // Runs all three availability checks on every call, unlike getFeatureCheckLazy, which
        // computes the same verdict once and caches it.
        return isVoipRecordAvailable();
    }

    private final Uri getStateUri() {
        return (Uri)stateUriLazy.getValue();
    }

    public static final Uri getRecordStatusUri() {
        return buildRecordStatusUri();
    }


    /**
     * Reads the first column of the first row as a boolean string; Boolean.parseBoolean ignores
     * case, so "TRUE" gives true while "1" or null gives false. A null cursor, an empty cursor or
     * any thrown error all yield false.
     */
    public final boolean queryRecordOpen() {
        Object result;
        try {
            Cursor cursor = this.context.getContentResolver().query(this.getStateUri(), null, null, null, null);
            boolean open = false;
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String state = cursor.getString(0);
                        Log.i(getTag(), "query state : " + state );
                        open = Boolean.parseBoolean(state);
                    }
                } catch (Throwable e) {
                    // Rethrowing after closeFinally closes the cursor with the error attached, and
                    // the outer catch then turns it into a failure value.
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(cursor, e);
                    }
                }

                // Normal path: the cursor is closed only after the state has been read.
                CloseableKt.closeFinally(cursor, null);
            } else {
                Log.i(getTag(), "cursor is null! return false");
            }

            result = open;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }

        // Failures are only logged here; the caller never sees the exception.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            Log.e(getTag(), "isVoiceRecordOpen ,error : " + error );
        }

        // Any failure is replaced by false, so callers treat an unreadable state as "closed".
        Object fallback = Boolean.FALSE;
        if (result instanceof Result.Failure) {
            result = fallback;
        }

        return ((Boolean)result).booleanValue();
    }

    /**
     * Precondition: block is non-null. The callback is replaced even when already registered, so a
     * second call swaps the callback without adding a second observer.
     */
    public final void registerStateObserver(Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.stateCallback = block;
        if (this.registered) {
            Log.i(getTag(), "already register!");
        } else {
            try {
                // The second argument is false, so only notifications for this exact URI are
                // delivered, not for descendant URIs.
                context.getContentResolver().registerContentObserver(this.getStateUri(), false, stateObserver);

                // Left false if registration throws, so a later call will try again.
                this.registered = true;
                Log.i(getTag(), "registerStateObserver!");
            } catch (Exception e) {
                
                Log.e(getTag(), "registerStateObserver fail " + e);
            }

        }
    }

    /**
     * Same as unregisterStateObserver; afterwards registerStateObserver can attach the observer
     * again.
     */
    public final void release() {
        this.unregisterStateObserver();
    }

    /**
     * Stores the flag as the string "true" or "false" under "recordstatus" together with the
     * caller's package under "pkg", with no selection. Errors are logged and swallowed, so the
     * caller gets no signal of failure.
     */
    private final void writeRecordState(boolean open, String pkgName) {
        try {

            Log.i(getTag(), "updateRecordFeatureState. open : " + open + ", pkgName: " + pkgName);
            ContentValues values = new ContentValues();
            values.put("recordstatus", String.valueOf(open));
            values.put("pkg", pkgName);
            context.getContentResolver().update(this.getStateUri(), values, null, null);
        } catch (Exception e) {
            Log.e(getTag(), "updateRecordFeatureState error : " + e );

        }

    }

    /**
     * Rejects a null pkgName before writing; the open flag is passed through unchanged.
     */
    public final void updateRecordState(boolean open, String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        this.writeRecordState(open, pkgName);
    }

    /**
     * The callback is cleared first, even when nothing was registered or unregistering then fails.
     */
    public final void unregisterStateObserver() {
        this.stateCallback = null;
        if (!this.registered) {
            Log.i(getTag(), "never register!");
        } else {
            try {
                this.context.getContentResolver().unregisterContentObserver(this.stateObserver);

                // Stays true if unregistering throws, so a later call retries with the same
                // observer.
                this.registered = false;
                Log.i(getTag(), "unRegisterStateObserver!");
            } catch (Exception e) {
                Log.e(getTag(), "unRegisterStateObserver fail " + e );

            }

        }
    }

    /**
     * 录音支持性检查器。
     */
    public static final class RecordSupportChecker {

        private RecordSupportChecker() {
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public RecordSupportChecker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridges giving the outer class access to the checker's private checks.
         */
        public static final boolean isFeatureConfigured(RecordSupportChecker checker) {
            return checker.isVoipFeatureEnabled();
        }

        public static final boolean isAppSupported(RecordSupportChecker checker) {
            return checker.isRecordAppInstalled();
        }

        public static final boolean isRegionSupported(RecordSupportChecker checker) {
            return checker.isSupportedRegion();
        }

        /** 功能配置。 */
        private final boolean isVoipFeatureEnabled() {
            boolean enabled = false;
            // Both flags are read through reflection with a default of false, and the second is
            // only consulted when the first is true; enabled is true only when both are set.
            if (AppSupportUtils.getBooleanByReflection("miui.util.FeatureParser", "support_voip_record", false)) {
                if (AppSupportUtils.getBooleanByReflection("miui.util.FeatureParser", "support_conversation_toolbox_voiprecord", false)) {
                    enabled = true;
                }
            }

            return enabled;
        }

        private final boolean isRecordAppInstalled() {
            Object result;
            try {
                // Explicit component intent; the app counts as installed when at least one
                // activity resolves. Any exception, including from the package manager, is logged
                // and becomes false.
                Intent intent = new Intent(getVoipSettingsAction());
                intent.setClassName(getAudioMonitorPackage(), getVoipSettingsActivity());
                boolean installed = false;
                if (getApplication().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    installed = true;
                }

                result = installed;
            } catch (Throwable e) {
                result = ResultKt.createFailure(e);
            }

            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                Log.e(getTag(), "isRecordAppSupport error : " + error);
            }

            Object fallback = Boolean.FALSE;
            if (result instanceof Result.Failure) {
                result = fallback;
            }

            return (boolean) ((Boolean)result);
        }

        private final boolean isSupportedRegion() {
            // A missing property becomes "". The value is upper-cased with the default locale, so
            // "cn" and "CN" both pass, and every other value fails.
            String region = SystemPropUtils.getString("ro.miui.region", "");
            Intrinsics.checkNotNullExpressionValue(region, "getString(...)");
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String upperRegion = region.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperRegion, "toUpperCase(...)");
            Log.d(getTag(), "current region: " + upperRegion);
            boolean supported;
            if (Intrinsics.areEqual("CN", upperRegion)) {
                supported = true;
            } else {
                supported = false;
            }

            return supported;
        }

        /**
         * Reads the process-wide cached verdict: the first call runs isVoipRecordSupported through
         * RecordFeatureSupplier, and later calls return that same value even if flags, app or
         * region change.
         */
        public final boolean isVoipRecordAvailableValue() {
            return (boolean) ((Boolean)getFeatureCheckLazy().getValue());
        }

    }

    /**
     * Captured when the class is initialised; isRecordAppInstalled uses it for the package
     * manager.
     */
    private static final Application application = Application.getInstance();
    private static final Lazy featureCheck = LazyKt.lazy(new RecordFeatureSupplier());

    /**
     * 通话录音能力封装。
     */
    private static final boolean isVoipRecordAvailable() {
        // All three checks run unconditionally so each result appears in the log; availability
        // needs all three to be true.
        RecordHelper.RecordSupportChecker checker = SUPPORT_CHECKER;
        boolean featureConfig = RecordHelper.RecordSupportChecker.isFeatureConfigured(checker);
        boolean appSupport = RecordHelper.RecordSupportChecker.isAppSupported(checker);
        boolean regionSupported = RecordHelper.RecordSupportChecker.isRegionSupported(checker);
        Log.i(getTag(), "isFeatureConfig : " + featureConfig + " , isAppSupport : " +
                appSupport + ", isRegionSupported : " + regionSupported + " " );
        return regionSupported && (featureConfig && appSupport);
    }

    public static final Application getApplication() {
        return application;
    }

    public static final Lazy getFeatureCheckLazy() {
        return featureCheck;
    }

    public static final String getVoipSettingsAction() {
        return ACTION_VOIP_RECORD_SETTINGS;
    }

    public static final String getAudioMonitorPackage() {
        return AUDIO_MONITOR_PACKAGE;
    }

    public static final String getVoipSettingsActivity() {
        return VOIP_RECORD_ACTIVITY;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * 解析录音状态 URI。
     */
    private static final Uri buildRecordStatusUri() {
        // Parses a new Uri on each call; instances avoid repeated parsing through stateUriLazy.
        return Uri.parse("content://com.miui.audiomonitor/recordstatus");
    }

    /**
     * Static accessor the anonymous observer uses to read the current callback of its enclosing
     * helper.
     */
    public static final Function0 getStateCallback(RecordHelper helper) {
        return helper.stateCallback;
    }
}
