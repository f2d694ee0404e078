/*
 * Guards the launch of a protected app behind an unlock screen. handleLaunchIntent reads the
 * launch intent before super.onCreate runs: the protected package name, an optional wrapped target
 * intent, a task id, and the originating uid and pid. When the parent biometric flow reports
 * success, onAccessGranted records an access pass, relaunches the wrapped intent or brings the
 * recorded task back from recents, and then finishes. Cancel and back clear the pending unlock.
 * onResume and onWindowFocusChanged call checkAccessControlPass, which skips the screen when no
 * unlock is needed. A process observer and a local cancel broadcast can also close the screen;
 * both are registered in onCreate and removed in onDestroy.
 */
package com.miui.applicationlock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.account.AccountCallback;
import app.account.UiHelper;
import app.account.FingerprintHelper;

import reflect.ReflectionUtils;

import app.util3.ActivityStateUtils;
import stats.report.StatisticsHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.IProcessObserver;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.miui.analytics.AnalyticsUtil;
import com.miui.auth.BiometricActivity;
import com.miui.auth.PasswordCheckUtil;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import miui.os.Build;

import miuix.core.util.SystemProperties;
import com.miui.securitycenter.R;

/**
 * Implements the onPasswordEntered and onCancelled hooks inherited from BiometricActivity, which
 * route into the grant and cancel paths below.
 */
public class AppLockActivity extends BiometricActivity {

    /**
     * Sent through LocalBroadcastManager, so it only reaches receivers in this app process;
     * onAccessGranted sends it when shouldCancelOthers returns true.
     */
    private static final String ACTION_CANCEL_APPLOCK = "com.miui.action.CANCEL_APPLOCK";
    private static final String TAG = "AppLockActivity";
    /**
     * Compared with the result of getWindowingMode; startTargetActivity uses 1 as the fullscreen
     * value next to it.
     */
    private static final int WINDOWING_MODE_FREEFORM = 5;

    private miui.security.SecurityManager mSecurityManager;
    private AccountCallback mAppLockHelper;
    private AccessibilityManager mAccessibilityManager;
    private KeyguardManager mKeyguardManager;
    private FingerprintHelper mFingerprintHelper;
    private BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only instances without a wrapped target intent finish on this broadcast; screens
            // launched with mTargetIntent ignore it.
            if (ACTION_CANCEL_APPLOCK.equals(intent.getAction()) && mTargetIntent == null) {
                finish();
            }
        }
    };
    /**
     * Created with no explicit looper, so it posts to the thread that builds the activity; it
     * carries the delayed finish and delayed launch calls.
     */
    private final Handler mHandler = new Handler();
    /**
     * Written back into the launch intent in onCreate, and used as the key for access passes,
     * cancel state and statistics.
     */
    protected String packageName;
    private boolean freeformWindow;
    /**
     * Package-private so ProcessObserver can compare against it; -1 means no pid is being watched.
     */
    int mAppLockPid = -1;
    /**
     * Set in onAccessGranted before the relaunch, so later checkAccessControlPass calls return
     * false and the grant is not handled a second time.
     */
    private boolean mAccessPassed = false;
    private Intent mTargetIntent;
    private ActivityOptions mOption;
    /**
     * -1 means no task; any other value is handed to startActivityFromRecents.
     */
    private int mTaskId = -1;
    private int mOriginatingUid;
    private int mAppUserId;
    private Rect mFreeformBounds;
    private int userId;
    private boolean mHandledByBiometric;
    private IBinder mProtectedAppToken;

    private final IProcessObserver mProcessObserver = new ProcessObserver(this);

    /**
     * Resets the target intent and token first, so an intent delivered through onNewIntent never
     * reuses values from an earlier launch; a null intent leaves them cleared and returns without
     * finishing.
     */
    private void handleLaunchIntent(Intent intent) {
        mTargetIntent = null;
        mProtectedAppToken = null;
        if (intent == null) {
            return;
        }
        packageName = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        mTargetIntent = intent.getParcelableExtra("android.intent.extra.INTENT");
        if (mTargetIntent != null) {
            try {
                // Calls removeLaunchSecurityProtection reflectively on the wrapped intent before
                // it is relaunched; if the call fails, the error is only logged and the intent is
                // used as received.
                ReflectionUtils.invokeObjectMethod(mTargetIntent, "removeLaunchSecurityProtection", null);
            } catch (Exception e) {
                Log.e(TAG, "removeLaunchSecurityProtection: ", e);
            }
        }
        mTaskId = intent.getIntExtra("taskId", -1);
        Bundle activityOptions = intent.getExtras();
        // The whole extras bundle is parsed as ActivityOptions through the hidden fromBundle; on
        // older releases or on failure, mOption keeps whatever value it already had.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1 && activityOptions != null) {
            try {
                mOption = (ActivityOptions) ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityOptions"), ActivityOptions.class, "fromBundle", new Class[]{Bundle.class}, activityOptions);
                Log.d(TAG, "mOption: " + mOption);
            } catch (Exception e) {
                Log.e(TAG, "fromBundle exception: ", e);
            }
        }
        mOriginatingUid = intent.getIntExtra("originating_uid", -1);
        // An originating uid of 999 is carried through as the app user id; any other value,
        // including the -1 default, uses the current user.
        mAppUserId = mOriginatingUid == 999 ? 999 : UserUtils.getCurrentUserId();
        // The originating pid is recorded only when there is no wrapped target, so ProcessObserver
        // watches that process only in this case; otherwise mAppLockPid is left unchanged.
        if (mTargetIntent == null) {
            mAppLockPid = intent.getIntExtra("originating_pid", -1);
        }
        try {
            mProtectedAppToken = (IBinder) ReflectionUtils.callObjectMethod(intent, IBinder.class, "getIBinderExtra", new Class[]{String.class}, "android.app.extra.PROTECTED_APP_TOKEN");
        } catch (Exception e) {
            Log.e(TAG, "getIBinderExtra exception: ", e);
        }
        // A failed target check finishes the activity at once, without showing the unlock UI or
        // recording statistics.
        if (checkTargetAllowed()) {
            tryFingerprintUnlock();
            if (!mHandledByBiometric) {
                // Only for packages in SHOW_WHEN_LOCKED_PACKAGES, and only when the keyguard is
                // not secure, does the target's StartActivityWhenLocked extra decide whether this
                // window shows over the lock screen. The flag is cleared in the other case, so a
                // reused instance does not keep it from an earlier intent.
                if (AppLockManageFragment.SHOW_WHEN_LOCKED_PACKAGES.contains(packageName) && !mKeyguardManager.isKeyguardSecure()) {
                    boolean showWhenLocked = false;
                    try {
                        if (mTargetIntent != null) {
                            showWhenLocked = mTargetIntent.getBooleanExtra("StartActivityWhenLocked", false);
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, "Fail to read StartActivityWhenLocked from intent", t);
                    }
                    Window window = getWindow();
                    if (showWhenLocked) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    StatisticsHelper.recordPackage(packageName);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Always allows the launch when there is no wrapped intent. With a target, the resolved
     * package must be non-empty and equal packageName, and access control must be enabled for it
     * under mAppUserId. For example, packageName "a.b" with a target resolving to "c.d" returns
     * false, and both callers then finish.
     */
    private boolean checkTargetAllowed() {
        if (mTargetIntent != null) {
            String targetPackageName = resolveTargetPackageName();
            if (TextUtils.isEmpty(targetPackageName) || !TextUtils.equals(packageName, targetPackageName)) {
                Log.e(TAG, "not allow start app lock, mPackageName: "
                        + packageName + ", targetPackageName: " + targetPackageName);
                return false;
            }

            boolean isAccessControlEnable = mSecurityManager.getApplicationAccessControlEnabledAsUser(targetPackageName, mAppUserId);
            if (!isAccessControlEnable) {
                Log.e(TAG, "not allow start app lock, targetPackageName: "
                        + targetPackageName + ", isAccessControlEnable: " + isAccessControlEnable);
                return false;
            }
        }
        return true;
    }

    /**
     * An explicit component wins. Otherwise the intent is resolved through PackageManager with
     * flags 0, and null is returned when nothing matches; checkTargetAllowed treats null as not
     * allowed.
     */
    private String resolveTargetPackageName() {
        ComponentName component = mTargetIntent.getComponent();
        if (component != null) {
            return component.getPackageName();
        }
        ResolveInfo info = getPackageManager().resolveActivity(mTargetIntent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Shows the applock guide popup only when fingerprint unlock is available, guides are
     * supported and needShowGuide reports it is due for userId; setGuideShown is called before the
     * popup is inflated.
     */
    private void tryFingerprintUnlock() {
        if (isFingerprintUnlockAvailable() && ConfigUtils.isGuideSupported()
                && AccountCallback.needShowGuide(getContentResolver(), userId)) {
            AccountCallback.setGuideShown(getContentResolver(), userId);
            View popupView = getLayoutInflater().inflate(R.layout.applock_guide_view, null);
            UiHelper.showGuidePopup(this.getApplicationContext(), 48, popupView, R.style.CustomAnimation_Miuix_PopupWindow);
        }
    }

    /**
     * Reads the hidden windowConfiguration field of the Configuration and its getWindowingMode
     * through reflection. Any failure returns the default 1, so a failed read never reports
     * freeform (5).
     */
    private int getWindowingMode(Configuration configuration) {
        int windowingMode = 1;
        try {
            final var FIELD_CONFIG_WINDOW_CONFIGURATION = "windowConfiguration";
            var windowConfiguration = ReflectionUtils.getObjectField(configuration, FIELD_CONFIG_WINDOW_CONFIGURATION);

            final var METHOD_WINDOW_CONFIG_GET_WINDOW_MODE = "getWindowingMode";
            windowingMode = (Integer) ReflectionUtils.callObjectMethod(windowConfiguration, int.class, METHOD_WINDOW_CONFIG_GET_WINDOW_MODE, null);

        } catch (Exception e) {
            Log.e(TAG, "onConfigurationChanged ex: ", e);
        }
        return windowingMode;
    }

    /**
     * Unlike resolveTargetPackageName, this never asks PackageManager: it takes the explicit
     * package, then the component's package, and returns null if neither is set.
     */
    private String getTargetPackageName() {
        String targetPackageName = mTargetIntent.getPackage();
        if (targetPackageName == null && mTargetIntent.getComponent() != null) {
            targetPackageName = mTargetIntent.getComponent().getPackageName();
        }
        return targetPackageName;
    }

    /**
     * The pass is recorded and mAccessPassed is set before the relaunch. Example: if the target
     * carries FLAG_GRANT_READ_URI_PERMISSION, recents is skipped and finish is posted after 300
     * ms. Without that flag and with mTaskId 42, task 42 is brought back and finish runs at once,
     * unless the launch is freeform.
     */
    private void onAccessGranted() {
        UiHelper.announceForAccessibility(mAccessibilityManager, getResources().getString(R.string.applock_access_granted));
        // For lock type 1, the guide toast is shown while the stored count is below three: counts
        // 0, 1 and 2 show it and store 1, 2 and 3; at 3 it stops.
        if (mAppLockHelper.getLockType() == 1) {
            int guideTimes = UiHelper.getGuideTimes();
            if (guideTimes < 3) {
                Toast.makeText(this, R.string.applock_guide, Toast.LENGTH_LONG).show();
                UiHelper.setGuideTimes(guideTimes + 1);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            // The pass is added for user 999 when the launch came from uid 999, and through the
            // plain call otherwise, matching the mAppUserId choice in handleLaunchIntent.
            if (mOriginatingUid == 999) {
                mSecurityManager.addAccessControlPassForUser(packageName, 999);
            } else {
                mSecurityManager.addAccessControlPass(packageName);
            }
        }
        if (mFingerprintHelper != null) {
            mFingerprintHelper.cancelIdentify();
        }
        // Closes other lock screens that have no wrapped target intent, through mCancelReceiver.
        if (mAppLockHelper.shouldCancelOthers()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CANCEL_APPLOCK));
        }
        mAccessPassed = true;
        startTargetActivity();
        Log.d(TAG, "mTaskId" + mTaskId);
        // Stores a lock time of 0 after a successful unlock.
        UiHelper.setLockTime(0L, this.getApplicationContext());
        // The recents and immediate-finish branch runs when there is no target, or when the target
        // lacks the read-URI grant flag.
        if (mTargetIntent == null || (mTargetIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != Intent.FLAG_GRANT_READ_URI_PERMISSION) {
            if (mTaskId != -1) {
                startActivityFromRecents(mTaskId);
            }
            if (freeformWindow) {
                Log.i(TAG, "accessLockPattern: freeform window finish!");
                // Both posts go to mHandler, and the freeform launch in startTargetActivity is
                // posted first with 200 ms. So that launch runs before this 300 ms finish.
                mHandler.postDelayed(this::finish, 300L);
            } else {
                finish();
            }
        } else {
            mHandler.postDelayed(this::finish, 300L);
        }
        // The close transition is applied only for unlocks with no target intent and a known
        // package.
        if (mTargetIntent == null && !TextUtils.isEmpty(packageName)) {
            AppLockActivity.this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
        UiHelper.onAppUnlocked(this, packageName);
    }

    /**
     * Takes the top-left corner of this window's rect, and passes this app's own package name
     * rather than the target's when calculating the bounds.
     */
    private Rect getFreeformBounds() {
        Rect bounds = new Rect();
        TopActivityUtils.getWindowRect(this, bounds);
        return TopActivityUtils.calculateFreeformBounds(this, bounds.left, bounds.top, getPackageName());
    }

    /**
     * True only for LOCK_TASK_MODE_PINNED; a missing service or any other lock-task state returns
     * false.
     */
    private boolean isInLockTaskMode(Context context) {
        ActivityManager activityManager;
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        return (systemService == null || (activityManager = (ActivityManager) systemService) == null || activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_PINNED) ? false : true;
    }

    /**
     * Prefers the reflective isMiKeyguardLocked call. If that call or its unboxing fails, the
     * platform isKeyguardLocked result is returned instead.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        try {
            return ((Boolean) ReflectionUtils.invokeObjectMethod(keyguardManager, "isMiKeyguardLocked", null)).booleanValue();
        } catch (Exception e) {
            boolean locked = keyguardManager.isKeyguardLocked();
            Log.e(TAG, "Fail to call isMiKeyguardLocked", e);
            return locked;
        }
    }

    /**
     * Once the wrong-attempt count reaches maxWrongAttempts, returns false without querying the
     * hardware. Below the limit, it needs detected hardware, an enrolled fingerprint and the
     * screen lock to be on.
     */
    private boolean isFingerprintUnlockAvailable() {
        boolean isFingerprintUnlockAvailable = false;
        if (PasswordCheckUtil.getWrongFingerprintAttempts(this) < PasswordCheckUtil.maxWrongAttempts) {
            isFingerprintUnlockAvailable = mFingerprintHelper.isHardwareDetectedAppLock() && mFingerprintHelper.hasEnrolledFingerprintsAppLock() && TransitionHelper.isScreenLockOpen(this);
            StringBuilder builder = new StringBuilder();
            builder.append(" mFingerprintHelper.isHardwareDetectedAppLock() ").append(mFingerprintHelper.isHardwareDetectedAppLock()).append(" mFingerprintHelper.hasEnrolledFingerprintsAppLock() ").append(mFingerprintHelper.hasEnrolledFingerprintsAppLock()).append(" TransitionHelper.isScreenLockOpen(this) ").append(TransitionHelper.isScreenLockOpen(this));
            Log.d(TAG, builder.toString());
        }
        return isFingerprintUnlockAvailable;
    }

    /**
     * Reaches IActivityManager reflectively through ActivityManagerNative.getDefault. The listed
     * reflection failures are only logged, so the activity still runs without finishing on process
     * death.
     */
    public static void registerProcessObserver(IProcessObserver observer) {
        try {
            Method method = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault");
            Object mgr = method.invoke(null);
            method = Class.forName("android.app.IActivityManager").getMethod("registerProcessObserver", IProcessObserver.class);
            method.invoke(mgr, observer);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            Log.e(TAG, "registerProcessObserver: could not get IActivityManager");
        }
    }

    /**
     * Asks to dismiss the keyguard only when all of these hold: the manager exists, the release is
     * O or later, the keyguard is locked, a target intent is present, the OS check passes, and the
     * device is not a tablet. A cancel or an error finishes the activity; success only logs.
     */
    private void requestDismissKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isAboveOS2_2 = DeviceUtils.isAboveOS2Point2Version();
        boolean isMiKeyguardLocked = isKeyguardLocked();
        Log.d(TAG, "requestDismissKeyguard isMiKeyguardLocked: " + isMiKeyguardLocked + " isAboveOS2_2 " + isAboveOS2_2);
        if (keyguardManager != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && isKeyguardLocked() && mTargetIntent != null && isAboveOS2_2 && !Build.IS_TABLET) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {

                public void onDismissSucceeded() {
                    Log.i(AppLockActivity.TAG, "onDismissSucceeded: ");
                }

                public void onDismissCancelled() {
                    Log.i(AppLockActivity.TAG, "onDismissCancelled: ");
                    AppLockActivity.this.finish();
                }

                public void onDismissError() {
                    Log.i(AppLockActivity.TAG, "onDismissError: ");
                    AppLockActivity.this.finish();
                }
            });
        }
    }

    /**
     * Returns false, leaving the unlock UI in place, when the lock is enabled and no pass exists,
     * or when access was already granted. Otherwise it relaunches the target and finishes,
     * returning true so callers stop. Example: lock disabled, no target and mTaskId 7 means task 7
     * is restored from recents.
     */
    private boolean checkAccessControlPass() {
        if ((mAppLockHelper.isLockEnabled() && !UiHelper.hasAccessControlPass(mOriginatingUid, mSecurityManager, packageName)) || mAccessPassed) {
            return false;
        }
        startTargetActivity();
        // Restores the task only when mTaskId is set and no target intent exists.
        if (!(mTaskId == -1 || mTargetIntent != null)) {
            startActivityFromRecents(mTaskId);
        }
        finish();
        Log.w(TAG, "finish checkAccessControlPass " + packageName);
        return true;
    }

    /**
     * Above TIRAMISU, exempts the target package temporarily and launches through UiHelper as
     * mAppUserId. On older releases, the ro.miui.remove_uri_80_flag property and the read-URI
     * grant flag choose between two launch paths.
     */
    private void startActivityCompat(Activity activity, Bundle bundle) {
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU) {
            mSecurityManager.exemptTemporarily(getTargetPackageName());
            Log.d(TAG, "startActivityCompat: exemptTemporarily " + getTargetPackageName());
            UiHelper.startActivityAsUser(activity, mTargetIntent, bundle, false, mAppUserId);
            return;
        }
        boolean removeUriFlag = SystemProperties.getInt("ro.miui.remove_uri_80_flag", 0) == 1;
        boolean hasReadUriFlag = (mTargetIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
        if (removeUriFlag && hasReadUriFlag) {
            try {
                // The reflective result replaces mTargetIntent; on failure, the unchanged intent
                // is still launched.
                mTargetIntent = (Intent) ReflectionUtils.callObjectMethod(mTargetIntent, Intent.class, "addMiuiFlags", new Class[]{int.class}, 2);
            } catch (Exception e) {
                Log.e(TAG, "addMiuiFlags exception: ", e);
            }
            UiHelper.startActivityAsUser(activity, mTargetIntent, bundle, false, mAppUserId);
        } else {
            UserHandle appUser = UserUtils.getUserHandle(mAppUserId);
            if (hasReadUriFlag) {
                // Added only when the read-URI grant flag is present; the reflective
                // startActivityAsUser then launches as appUser, and failures are only logged.
                mTargetIntent.addFlags(Integer.MIN_VALUE);
            }
            try {
                ReflectionUtils.invokeAsType(this, "startActivityAsUser", Activity.class, new Class[]{Intent.class, Bundle.class, UserHandle.class}, mTargetIntent, bundle, appUser);
            } catch (Exception e) {
                Log.e(TAG, "startActivityCompat er: ", e);
            }
        }
    }

    /**
     * Calls ActivityTaskManager.getService().startActivityFromRecents(taskId, null) reflectively;
     * the returned int is not checked and errors are only logged.
     */
    private void startActivityFromRecents(int taskId) {
        try {
            var service = ReflectionUtils.invokeStaticMethod(Class.forName("android.app.ActivityTaskManager"), "getService", null);
            final var METHOD_ACTIVITY_TASK_MANAGER_START_ACTIVITY_FROM_RECENTS = "startActivityFromRecents";
            ReflectionUtils.callMethodForResult(service, int.class,
                    METHOD_ACTIVITY_TASK_MANAGER_START_ACTIVITY_FROM_RECENTS,
                    new Class[]{int.class, Bundle.class}, taskId, null);
            Log.i(TAG, "startActivityFromRecents");
        } catch (Exception e) {
            Log.e(TAG, "startActivityFromRecents " + e);
        }
    }

    /**
     * Does nothing when there is no target or this activity is not active. Freeform launches keep
     * mOption as is; others get a custom task animation using the close animations.
     */
    private void startTargetActivity() {
        Log.d(TAG, "startTargetActivity: " + ActivityStateUtils.isActive(this));
        if (mTargetIntent != null && ActivityStateUtils.isActive(this)) {
            // Freeform is judged from the options carried by the launch intent, not from this
            // window.
            freeformWindow = Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1 && UiHelper.isFreeformOptions(mOption);
            ActivityOptions options = mOption;
            if (!freeformWindow) {
                try {
                    Class startedListenerClass = Class.forName("android.app.ActivityOptions$OnAnimationStartedListener");
                    Class finishedListenerClass = Class.forName("android.app.ActivityOptions$OnAnimationFinishedListener");

                    final var METHOD_ACTIVITY_OPTIONS_MAKE_CUSTOM_TASK_ANIMATION = "makeCustomTaskAnimation";
                    options = (ActivityOptions) ReflectionUtils.invokeStaticMethod(
                            ActivityOptions.class,
                            METHOD_ACTIVITY_OPTIONS_MAKE_CUSTOM_TASK_ANIMATION,
                            new Class[]{Context.class, int.class, int.class, Handler.class,
                                    startedListenerClass, finishedListenerClass},
                            this,
                            R.anim.activity_close_enter, R.anim.activity_close_exit, null, null, null
                    );
                } catch (Exception e) {
                    Log.e(TAG, "makeCustomTaskAnimation: e = " + e.toString());
                }
            }
            Log.d(TAG, "accessLockPattern options: " + options);
            try {
                int windowingMode;
                final var METHOD_ACTIVITY_OPTIONS_SET_LAUNCH_WINDOWING_MODE = "setLaunchWindowingMode";
                final var WINDOWING_MODE_FULLSCREEN = 1;

                // The launch windowing mode copies this lock screen's own mode: freeform (5) if it
                // is freeform, otherwise fullscreen (1).
                if (getWindowingMode(getResources().getConfiguration()) == WINDOWING_MODE_FREEFORM) {
                    windowingMode = WINDOWING_MODE_FREEFORM;
                } else {
                    windowingMode = WINDOWING_MODE_FULLSCREEN;
                }
                ReflectionUtils.invokeMethodOfClass(ActivityOptions.class, options, METHOD_ACTIVITY_OPTIONS_SET_LAUNCH_WINDOWING_MODE, new Class[]{int.class}, windowingMode);

                // Launch bounds are set only when this window is freeform and the release is above
                // R.
                if (getWindowingMode(getResources().getConfiguration()) == WINDOWING_MODE_FREEFORM && Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
                    mFreeformBounds = getFreeformBounds();

                    options.setLaunchBounds(mFreeformBounds);
                }

                // The freeform scale is applied through the options injector; any reflective
                // failure in this block is logged and the options are used as they are.
                Object activityOptionsInjector = ReflectionUtils.invokeObjectMethod(options, "getActivityOptionsInjector", null);
                float freeformScale = TopActivityUtils.getFreeformScale(this, getPackageName());
                ReflectionUtils.invokeObjectMethod(activityOptionsInjector, "setFreeformScale", new Class[]{float.class}, freeformScale);
            } catch (Exception e) {
                Log.e(TAG, "accessLockPattern: e = " + e.toString());
            }
            // The bundle is captured now, so the delayed launch uses these options even if fields
            // change later.
            Bundle bundle = options.toBundle();
            // endStartActivity runs in finally; on the delayed path it runs before the posted
            // launch executes.
            UiHelper.beginStartActivity();
            try {
                if (freeformWindow && Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.TIRAMISU) {
                    // Freeform launches on TIRAMISU and lower are posted with a 200 ms delay; all
                    // others start immediately.
                    mHandler.postDelayed(() -> AppLockActivity.this.startActivityCompat(AppLockActivity.this, bundle), 200L);
                } else {
                    startActivityCompat(this, bundle);
                }
            } catch (Exception e) {
                Log.e(TAG, "start other app failed", e);
                AnalyticsUtil.trackException(e);
            } finally {
                UiHelper.endStartActivity();
            }
        }
    }

    /**
     * Mirrors registerProcessObserver, calling the method under the name
     * unRegisterProcessObserver.
     */
    public static void unregisterProcessObserver(IProcessObserver observer) {
        try {
            Method method = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault");
            Object mgr = method.invoke(null);
            method = Class.forName("android.app.IActivityManager").getMethod("unRegisterProcessObserver", IProcessObserver.class);
            method.invoke(mgr, observer);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            Log.e(TAG, "unRegisterProcessObserver: could not get IActivityManager");
        }
    }

    /**
     * Success from the parent flow goes straight to the grant path.
     */
    @Override
    public void onPasswordEntered(byte[] authToken) {
        onAccessGranted();
    }

    /**
     * Cancellation routes through onBackPressed, so it gets the same pinned-mode check and
     * cleanup.
     */
    @Override
    public void onCancelled() {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * In pinned lock-task mode, a toast is shown and the screen stays open. Otherwise the unlock
     * is cancelled and access control is finished for mAppUserId; failures are logged and the
     * default back handling still runs.
     */
    @Override
    public void onBackPressed() {
        boolean isInPinMode = isInLockTaskMode(this);
        Log.d(TAG, "isInPinned " + isInPinMode);
        if (isInPinMode) {
            Toast.makeText(this, R.string.expand_note_text_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mAppLockHelper.cancelUnlock(packageName);
            mSecurityManager.finishAccessControl(packageName, mAppUserId);

        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: ", e);
        }
        super.onBackPressed();
    }

    /**
     * Services are fetched and handleLaunchIntent runs before super.onCreate, because it uses them
     * and may already call finish or change window flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSecurityManager = (miui.security.SecurityManager) getSystemService("security");
        mAppLockHelper = AccountCallback.getInstance(getApplicationContext());
        mFingerprintHelper = FingerprintHelper.getInstance(this);
        mKeyguardManager = getSystemService(KeyguardManager.class);
        mAccessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        userId = ReceiverUtils.getUserId(this.getApplicationContext());
        handleLaunchIntent(this.getIntent());
        // Writes an auth type extra of 1 and the parsed package name back into the launch intent
        // before super.onCreate runs.
        getIntent().putExtra("hyperos.intent.extra.AUTH_TYPE", 1);
        getIntent().putExtra("android.intent.extra.shortcut.NAME", packageName);
        super.onCreate(savedInstanceState);
        UiHelper.setLightStatusBar(!ActivityUtils.isDarkMode(this), getWindow());
        Log.d(TAG, "onCreate: ");
        // Reports the package being locked to the helper before the cancel receiver and the
        // process observer are set up.
        mAppLockHelper.setLockingPackage(packageName);
        IntentFilter filter = new IntentFilter(ACTION_CANCEL_APPLOCK);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCancelReceiver, filter);
        requestDismissKeyguard();
        registerProcessObserver(mProcessObserver);
    }

    @Override
    protected void onDestroy() {
        // The receiver is nulled after unregistering, so a second onDestroy pass skips it.
        super.onDestroy();
        unregisterProcessObserver(mProcessObserver);
        if (mCancelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCancelReceiver);
            mCancelReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch request replaces all target state and runs the checks again.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks again to dismiss the keyguard each time the screen returns from stopped.
        requestDismissKeyguard();
    }

    @Override
    protected void onResume() {
        // Order matters: an existing pass finishes first, then a cancelled unlock, then a
        // disallowed target. Exceptions are only logged, leaving the screen open.
        super.onResume();
        try {
            if (checkAccessControlPass()) {
                return;
            }
            if (mAppLockHelper.isUnlockCancelled(packageName)) {
                finish();
                Log.w(TAG, "finish CancelUnlock " + packageName);
            } else if (!checkTargetAllowed()) {
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, " onResume error ", e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When checkAccessControlPass has already finished the activity, the super call and the
        // status bar update are skipped.
        if (!checkAccessControlPass()) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                UiHelper.setLightStatusBar(!ActivityUtils.isDarkMode(this), getWindow());
            }
        }
    }
}
