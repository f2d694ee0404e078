/*
 * Drives an app-lock unlock screen that accepts a pattern, a numeric PIN or a mixed password and,
 * where allowed, a fingerprint, then reports success or cancellation to an UnlockListener.
 * activate inflates the layout for the stored password style and wires the views. enter re-checks
 * the stored state and arms fingerprint listening, while onStop, onDestroy, onConfigChanged and
 * onResult react to the host activity. Password entries go through the UnlockCallback to
 * PasswordCheckUtil and fingerprint results arrive through FingerprintCallback; both share the
 * persisted wrong-attempt counters and lockout deadline that decide whether input is allowed. A
 * task-stack watcher and a broadcast receiver re-arm or drop fingerprint listening as the window,
 * screen and task state change.
 */
package com.miui.auth;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.TaskStackListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.util3.ActivityStateUtils;
import app.lock.ui.TaskActivityUtils;
import reflect.ReflectionUtils;
import app.account.SystemAccountUtils;
import app.account.FaceUnlockManager;
import app.account.FingerprintAuthCallback;
import app.account.FingerprintHelper;
import app.account.KeyCodeChars;
import app.account.UiHelper;
import app.display.BlurUtils;
import app.display.FaceSessionHelper;
import app.display.WindowModeUtils;

import com.miui.applicationlock.TransitionHelper;
import com.miui.auth.widget.BaseUnlockView;
import com.android.internal.widget.LockPatternView;
import com.miui.auth.widget.MiuiNumericInputView;
import com.miui.auth.widget.MixedPasswordUnlockView;
import com.miui.auth.widget.NumericPasswordView2;
import com.miui.auth.widget.PasswordUnlockMediator;
import com.miui.auth.widget.PatternPasswordView;
import com.miui.auth.widget.UnlockCallback;
import com.miui.auth.widget.UnlockView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

/**
 * Implements View.OnClickListener only for the delete view, which initViews registers.
 */
public class PasswordAndFingerController2 extends BaseUnlockController implements View.OnClickListener {
    /**
     * Handed to the unlock view in initViews. The view calls verifyPassword and then one of the
     * two result methods.
     */
    private final UnlockCallback unlockCallback;
    /**
     * Password style from PasswordCheckUtil.getPasswordType: "mixed", "numeric" or "pattern", with
     * "pattern" also used when the stored value is empty. It picks the layout in activate, the
     * branch in updateLayout and the view the mediator shows. enter cancels the request if the
     * stored style no longer matches it.
     */
    String inputStyle;
    /**
     * Empty view whose height updateFodLayout sets to the gap below the in-display sensor.
     * updateLayout resets that height to 0.
     */
    protected View fodSpacer;
    private View fingerprintArea;
    private PasswordUnlockMediator unlockMediator;
    /**
     * View picked by unlockMediator for inputStyle. Depending on the operation it is cast to
     * UnlockView, PatternPasswordView, NumericPasswordView2 or MixedPasswordUnlockView.
     */
    BaseUnlockView unlockView;
    private TextView messageView;
    private final BroadcastReceiver screenReceiver;

    boolean lightMode;
    private AccessibilityManager accessibilityManager;
    /**
     * Holds the controller only through a weak reference. enter registers it with the task manager
     * service and onStop removes it.
     */
    private TaskStackWatcher taskStackListener;
    /**
     * Set only after the reflective register call succeeds and cleared only after unregister
     * succeeds, so each service call happens once per state change.
     */
    private volatile boolean taskListenerRegistered;

    private TextView titleView;

    /**
     * Verification type derived from unlockMode and passwordKey; every stored counter and deadline
     * is keyed by it. Value 0 hides the forgot button, keeps secure mode off and reads the
     * pattern-visibility setting. Value 2 and other values select different title strings.
     */
    private int lockType;
    private LinearLayout passwordContainer;
    private View contentView;
    private TextView forgotButton;
    private View faceView;

    private KeyguardManager keyguardManager;
    /**
     * Created on the first lockOut and reused afterwards, so its listener is attached only once.
     */
    private CountDownDialog lockoutDialog;
    private TextView deleteView;
    private FingerprintHelper fingerprintManager;
    /**
     * Counts fingerprint failures during this controller's life only. Unlike the stored count,
     * clearWrongAttempts does not reset it.
     */
    private int wrongFingerAttempts;
    /**
     * Bound to the looper of the thread that constructs the controller. Task-stack callbacks and
     * the delayed toast are posted through it.
     */
    private final Handler handler;
    /**
     * In-memory copy of the stored wrong-password count for lockType. It is loaded in the
     * constructor, incremented on each failed verify and zeroed by clearWrongAttempts. At 5 or
     * more, fingerprint is refused.
     */
    private int wrongConfirmAttempts;
    /**
     * Code that onAuthenticationFailed treats as an immediate fingerprint lockout instead of a
     * countable failure.
     */
    private static final int FINGERPRINT_ERROR_LOCKED_OUT = 7;
    /**
     * Set only for the numeric style. onKeyDown uses its presence to decide whether hardware keys
     * feed digits.
     */
    MiuiNumericInputView numericInput;
    /**
     * Values 3 and 5 exclude fingerprint in both registerFingerprint and canUseFingerprint. Value
     * 2 selects the secure fingerprint setting when isAboveOS3Point1Version holds. Value 3 also
     * suppresses the biometric message in enter.
     */
    private int unlockMode = 0;
    private UnlockListener unlockListener;
    private String passwordKey = null;
    private PasswordCheckUtil passwordChecker;
    /**
     * True while an authenticate request is outstanding. registerFingerprint returns early while
     * it is set, and unregisterFingerprint clears it before cancelling.
     */
    private boolean fingerprintRegistered;
    /**
     * Challenge from the caller. It is passed both to password verification and to fingerprint
     * authenticate.
     */
    private long requestId = -1;
    private String titleText;
    /**
     * When true, a SCREEN_OFF broadcast cancels the request through the listener.
     */
    private boolean dismissOnScreenOff = false;
    /**
     * Created only on tablets. It is hidden while fingerprint listening is active and shown again
     * when listening stops.
     */
    private SideFingerprintGuideView sideFingerprintGuide;

    private WindowManager windowManager;
    private Activity activity;
    /**
     * Result of DisplayUtils.isFoldedDevice at construction. When true, initTinyScreen installs
     * the cutout inset handler.
     */
    private boolean tinyScreen;
    /**
     * True only when lockType is non-zero and the LOCK_URI setting reads 1. While true,
     * registerFingerprint refuses to start and clearWrongAttempts writes the setting back to 0.
     */
    private boolean secureSettingEnabled = false;
    /**
     * Recomputed by canUseFingerprint in the constructor, updateBiometricState and
     * onConfigChanged. It gates registration and picks the title text.
     */
    private boolean fingerprintAvailable;
    /**
     * Refreshed by updateBiometricState. enter uses it with secureSettingEnabled to drop
     * fingerprint and to choose the message.
     */
    private boolean faceAvailable;
    private final FaceUnlockManager faceHelper;

    /**
     * Holds ReceiverUtils.getScreenWidthDp, read in the constructor and again in initViews.
     * showResetDialog compares it with 0 and with the stored second_user_id value.
     */
    private int userId;

    /**
     * Called on fingerprint success (performSwitchFeedback) and on a countable failure
     * (performConfirmFeedback).
     */
    private final FaceSessionHelper feedbackHelper;

    /**
     * Only gathers state; no view is touched until activate. Field order matters here: lockType
     * must exist before the stored counts are read, and canUseFingerprint at the end reads
     * wrongConfirmAttempts, unlockMode and fingerprintManager.
     */
    public PasswordAndFingerController2(Activity activity, int unlockMode, String passwordKey, String title,
            long challenge, boolean dismissOnScreenOff, UnlockConfig config) {
        super(config);
        this.handler = new Handler();
        // The watcher gets a weak reference so the registered system listener does not keep the
        // controller alive.
        WeakReference<PasswordAndFingerController2> ref = new WeakReference<>(this);
        this.taskStackListener = new TaskStackWatcher(ref);
        // These defaults are overwritten from the constructor arguments further down.
        this.requestId = -1L;
        this.dismissOnScreenOff = false;
        this.secureSettingEnabled = false;
        // Reacts to the screen and window broadcasts registered in initViews. SCREEN_ON is in the
        // filter but has no branch here, so it is only logged.
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder builder1 = new StringBuilder();
                builder1.append(" onReceive : ");
                builder1.append(intent.getAction());
                Log.i("PasswordAndFingerController", builder1.toString());
                StringBuilder builder2;
                String statusStr;

                if ("com.miui.fullscreen_state_change".equals(intent.getAction())) {
                    statusStr = intent.getStringExtra("state");
                    builder2 = new StringBuilder();
                    builder2.append("state ");
                    builder2.append(statusStr);
                    Log.d("PasswordAndFingerController", builder2.toString());
                    // Only these two fullscreen states stop fingerprint listening; any other state
                    // is just logged.
                    if ("crossSafeArea".equals(statusStr) || "toRecents".equals(statusStr)) {
                        unregisterFingerprint();
                    }
                } else if ("miui.intent.action.APP_LOCK_CLEAR_STATE".equals(intent.getAction())) {
                    unregisterFingerprint();
                    Log.i("PasswordAndFingerController", "unregisterFingerprint 1");
                } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    // After USER_PRESENT, fingerprint is re-armed only outside multi-window. The
                    // current focus is passed on, so registerFingerprint can still refuse.
                    if (!isRealInMultiWindow()) {
                        Log.i("PasswordAndFingerController", "onReceive register finger");
                        registerFingerprint(lightMode, activity.hasWindowFocus());
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    // Only requests built with dismissOnScreenOff give up when the screen turns
                    // off.
                    if (PasswordAndFingerController2.this.dismissOnScreenOff) {
                        notifyCancelled();
                    }
                }
            }
        };
        this.unlockCallback = new UnlockCallback() {

            @Override
            public AuthResult verifyPassword(String input, String authType) {
                AuthResult result = passwordChecker.verifyPassword(
                        PasswordAndFingerController2.this.unlockMode,
                        PasswordAndFingerController2.this.passwordKey, input, authType,
                        PasswordAndFingerController2.this.requestId);
                return result;
            }

            @Override
            public void onVerifyFailed() {
                Context appContext = Application.getInstance();
                PasswordCheckUtil
                        .setWrongPasswordAttempts(appContext, lockType, ++wrongConfirmAttempts);
                updateForgotPasswordVisibility();
                int timeout = PasswordCheckUtil.getLockoutDuration(lockType, wrongConfirmAttempts);
                StringBuilder builder = new StringBuilder();
                builder.append("wrong attempts: ");
                builder.append(wrongConfirmAttempts);
                builder.append(", retryTimeout: ");
                builder.append(timeout);
                Log.i("PasswordAndFingerController", builder.toString());
                if (timeout > 0) {
                    long deadline = SystemClock.elapsedRealtime() + timeout;
                    PasswordCheckUtil
                            .setLockoutDeadline(Application.getInstance(), lockType, deadline);
                    lockOut(deadline);
                } else {
                    UiHelper.highlightView(messageView);
                    updateState(UnlockState2.NeedToUnlockWrong);
                    ((UnlockView) unlockView).resetAfterDelay();
                }
            }

            @Override
            public void onVerifySucceeded(byte[] input) {
                clearWrongAttempts();
                PasswordCheckUtil.clearAttempts(PasswordAndFingerController2.this.activity, true);
                notifyPasswordEntered(input);
            }
        };
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService("window");
        this.faceHelper = new FaceUnlockManager(activity.getApplicationContext());
        this.tinyScreen = DisplayUtils.isFoldedDevice(activity);
        this.userId = ReceiverUtils.getScreenWidthDp(activity);
        this.unlockMode = unlockMode;
        this.passwordKey = passwordKey;
        this.requestId = challenge;
        this.titleText = title;
        this.dismissOnScreenOff = dismissOnScreenOff;
        this.passwordChecker = new PasswordCheckUtil(activity);
        // lockType keys every stored counter read below, so it must be computed before
        // wrongConfirmAttempts is loaded.
        this.lockType = PasswordCheckUtil.getVerifyType(this.unlockMode, this.passwordKey);
        this.fingerprintManager = FingerprintHelper.getInstance(Application.getInstance());
        this.wrongConfirmAttempts = PasswordCheckUtil.getWrongPasswordAttempts(this.activity, this.lockType);
        this.inputStyle = this.passwordChecker.getPasswordType(this.unlockMode, this.passwordKey);
        this.feedbackHelper = new FaceSessionHelper(this.activity);
        // An empty or null type falls back to pattern, so layout and view selection always have a
        // style.
        if (TextUtils.isEmpty(this.inputStyle)) {
            this.inputStyle = "pattern";
        }
        // Computed last because canUseFingerprint reads wrongConfirmAttempts, unlockMode and
        // fingerprintManager, all set above.
        this.fingerprintAvailable = canUseFingerprint();

    }

    /**
     * Starts the privacy password change screen with request code 27, but only when account
     * confirmation returned true. onResult treats RESULT_OK for code 27 as a successful reset.
     */
    private void launchIfConfirmed(boolean confirmed, Intent intent) {
        if (confirmed) {
            if (intent != null) {
                this.activity.startActivityForResult(intent, 27);
            }
        }
    }

    /**
     * Starts one fingerprint authenticate request only when every gate passes. Listening must not
     * be registered yet and fingerprint must be available. This activity's task must be on top and
     * visible, and the window focused. Secure mode must be off, with fewer than 5 wrong passwords
     * and stored fingerprint failures not exactly 3. The mode must not be 3 or 5 and no lockout
     * deadline may be stored. Otherwise every gate is logged; that log reads keyguardManager,
     * which initViews assigns.
     */
    private void registerFingerprint(boolean showIconTouchedAnimation, boolean hasWindowFocus) {
        StringBuilder builder = new StringBuilder();
        builder.append("registerFingerprint has focus ");
        builder.append(hasWindowFocus);
        Log.d("PasswordAndFingerController", builder.toString());
        // Evaluated once so the gate and the log below report the same value.
        boolean isFreeMode = WindowModeUtils.isFreeformWindow(this.activity);
        if (!this.fingerprintRegistered && this.fingerprintAvailable
                && isAppLockTaskVisible() && hasWindowFocus
                && !this.secureSettingEnabled
                && PasswordCheckUtil.getWrongFingerprintAttempts(this.activity) != 3 && this.wrongConfirmAttempts < 5 && this.unlockMode != 3
                && this.unlockMode != 5 && getAttemptDeadline() == 0L
                && (!DeviceUtils.hasFodSensor() || !this.fingerprintAvailable || !(isRealInMultiWindow() || isFreeMode))) {
            // Set before authenticate so a re-entrant call returns early. It stays set even if
            // authenticate throws, and only unregisterFingerprint clears it.
            this.fingerprintRegistered = true;
            StringBuilder builder2 = new StringBuilder();
            builder2.append("isOpenFingerprint = ");
            builder2.append(this.fingerprintAvailable);
            Log.d("PasswordAndFingerController", builder2.toString());
            if (this.fingerprintAvailable) {
                try {
                    // The second argument is 1 when the flag is false and 0 when it is true.
                    // requestId ties the attempt to the caller's challenge, and the callback holds
                    // the controller weakly.
                    this.fingerprintManager.authenticate(new FingerprintCallback(this),
                            !showIconTouchedAnimation ? 1 : 0,
                            this.requestId);
                    SideFingerprintGuideView sideFingerprintGuideView = this.sideFingerprintGuide;
                    if (sideFingerprintGuideView != null) {
                        // While listening, the side sensor guide is hidden; unregisterFingerprint
                        // shows it again.
                        sideFingerprintGuideView.setGuideVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("show fingerprint error :");
                    stringBuilder.append(e.getMessage());
                    Log.d("PasswordAndFingerController", stringBuilder.toString());
                }
                return;
            }
            Log.d("PasswordAndFingerController", "device no fingerprint");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Return reason: isRegisterFingerprint: ");
        stringBuilder.append(this.fingerprintRegistered);
        stringBuilder.append("\n isKeyguard: ");
        stringBuilder.append(this.keyguardManager.isKeyguardLocked());
        stringBuilder.append("\n mNumWrongConfirmAttempts = ");
        stringBuilder.append(this.wrongConfirmAttempts);
        stringBuilder.append("\n wrongFingerAttempts: ");
        stringBuilder.append(PasswordCheckUtil.getWrongFingerprintAttempts(this.activity));
        stringBuilder.append("\n attemptDeadLine: ");
        stringBuilder.append(getAttemptDeadline());
        stringBuilder.append("\n isOpenFingerprint: ");
        stringBuilder.append(this.fingerprintAvailable);
        stringBuilder.append("\n is RealInMultiWindow: ");
        stringBuilder.append(isRealInMultiWindow());
        stringBuilder.append("\n !hasWindowFocus: ");
        stringBuilder.append(!hasWindowFocus);
        stringBuilder.append("\n !isAppLockTaskVisible ");
        stringBuilder.append(!isAppLockTaskVisible());
        stringBuilder.append("\n isFreeModeWindow ");
        stringBuilder.append(isFreeMode);
        Log.i("PasswordAndFingerController", stringBuilder.toString());
    }

    /**
     * Runs the register call on the handler's thread, whatever thread the task-stack callback
     * arrives on.
     */
    private void postRegisterFingerprint(final boolean lightMode, final boolean hasWindowFocus) {
        this.handler.post(() -> doRegisterFingerprint(lightMode, hasWindowFocus));
    }

    /**
     * Registers taskStackListener with ActivityTaskManager's service through reflection. On any
     * failure it only logs and leaves the flag false, so a later enter tries again.
     */
    private void registerTaskChangeListener() {
        if (!this.taskListenerRegistered) {
            try {
                Object taskStackService = ReflectionUtils.callStatic(Class.forName("android.app.ActivityTaskManager"), "getService", (Object[]) null);
                ReflectionUtils.callMethod(taskStackService, null, "registerTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.taskStackListener);
                this.taskListenerRegistered = true;
                Log.i("PasswordAndFingerController", "registerTaskChangeListener");
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("registerTaskListener fail ");
                builder.append(e);
                Log.e("PasswordAndFingerController", builder.toString());
            }
        }
    }

    /**
     * Zeroes the in-memory and stored password counts for lockType and removes the stored lockout
     * deadline. The LOCK_URI setting is reset only while secure mode is on. Stored fingerprint
     * failures are left alone; callers pair this with PasswordCheckUtil.clearAttempts.
     */
    private void clearWrongAttempts() {
        this.wrongConfirmAttempts = 0;
        PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), this.lockType, 0);
        PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), this.lockType, 0);
        PasswordCheckUtil.setLockoutDeadline(this.activity, this.lockType, 0L);
        if (this.secureSettingEnabled) {
            GameSettingsUtils.putInt(this.activity.getContentResolver(), LockSettingsKeys.LOCK_URI, 0, 0);
        }
        Log.i("PasswordAndFingerController", "clear wrong attempts: ");
    }

    /**
     * Must run after forgotButton is looked up in initViews. It sets the starting visibility
     * before the click handler is attached.
     */
    private void initForgotPasswordButton() {
        updateForgotPasswordVisibility();
        this.forgotButton.setOnClickListener(this::onForgotPasswordClick);
    }

    /**
     * Visible only for a non-zero lockType once fingerprint and password failures together exceed
     * 2. For example, 1 fingerprint plus 2 password failures gives 3 and shows it, while 2 in
     * total keeps it hidden. INVISIBLE keeps its space so the layout does not shift.
     */
    private void updateForgotPasswordVisibility() {
        int fingerAttempts = PasswordCheckUtil.getWrongFingerprintAttempts(this.activity);
        int pwdAttempts = PasswordCheckUtil.getWrongPasswordAttempts(this.activity,
                this.lockType);
        boolean hidden = this.lockType == 0;

        this.forgotButton.setVisibility(!hidden && (fingerAttempts + pwdAttempts) > 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reverse of registerTaskChangeListener. On failure the flag stays true, so a later call tries
     * again.
     */
    private void unregisterTaskChangeListener() {
        if (this.taskListenerRegistered) {
            try {
                Object taskStackService = ReflectionUtils.callStatic(Class.forName("android.app.ActivityTaskManager"), "getService", (Object[]) null);
                ReflectionUtils.callMethod(taskStackService, null, "unregisterTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.taskStackListener);
                this.taskListenerRegistered = false;
                Log.i("PasswordAndFingerController", "unRegisterTaskChangeList");
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("unregisterTaskChangeListener exception: ");
                builder.append(e);
                Log.e("PasswordAndFingerController", builder.toString());
            }
        }
    }

    /**
     * Does nothing when no request is outstanding, so repeated calls from the receiver, lockOut
     * and the lifecycle methods have no effect after the first.
     */
    private void unregisterFingerprint() {
        if (this.fingerprintRegistered) {
            this.fingerprintRegistered = false;
            SideFingerprintGuideView sideFingerprintGuideView = this.sideFingerprintGuide;
            if (sideFingerprintGuideView != null) {
                sideFingerprintGuideView.setGuideVisible(true);
            }
            Log.d("PasswordAndFingerController", "unregisterFingerprint");
            FingerprintHelper fingerprintHelper = this.fingerprintManager;
            if (fingerprintHelper != null) {
                fingerprintHelper.cancel();
            }
        }
    }

    /**
     * Reapplies text colours and the unlock view's light mode from the lightMode field after a
     * configuration change.
     */
    private void updateLightMode() {
        applyTextColors();
        this.unlockView.setLightMode(this.lightMode);
    }

    /**
     * Recomputes margins for the current window mode. The shared multi-window margins are set
     * first and the style-specific helper then overrides them. The spacer is reset to 0 here;
     * updateFodLayout, which runs after this in activate and onConfigChanged, puts the sensor gap
     * back.
     */
    private void updateLayout() {
        updateTextSize();
        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
        Context context = this.activity;
        titleParam.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_4);

        // Only the first matching case applies: special device, folded device, tablet freeform,
        // split-window tablet or non-tablet freeform, then pinned tablet. Otherwise margin_4
        // stays.
        if (HardwareSupportUtils.isSpecialDevice()) {
            titleParam.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_5);
        } else if (DisplayUtils.isFoldedDevice(activity)) {
            titleParam.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_6);
        } else if (DeviceWindowUtils.isFreeformActivity(activity) && Build.IS_TABLET) {

            titleParam.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.password_and_finger_controller2_bottom_margin_2);
        } else if (isFoldScreenDevice() || (WindowModeUtils.isFreeformWindow(activity) && !Build.IS_TABLET)) {
            titleParam.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.password_and_finger_controller2_bottom_margin);
        } else if (DeviceUtils.isTablet() && WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isFreeformActivity(activity)) {
            titleParam.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin);
        }
        this.titleView.setLayoutParams(titleParam);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) unlockMediator.getLayoutParams();
        LinearLayout.LayoutParams fingerprintParams = (LinearLayout.LayoutParams) fingerprintArea.getLayoutParams();
        // Multi-window drops the vertical margins and limits the message to one line.
        if (isRealInMultiWindow()) {
            param.bottomMargin = 0;
            fingerprintParams.topMargin = 0;
            messageView.setMaxLines(1);
        } else {
            param.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_3);
            fingerprintParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_2);
            messageView.setMaxLines(2);
        }
        // Reset to wrap content because updateFodLayout may earlier have fixed the height to the
        // sensor height.
        fingerprintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fingerprintParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_4) + ScreenUtils.getNavBarHeightIfVisible(activity);
        ViewGroup.LayoutParams spacerParams = fodSpacer.getLayoutParams();
        spacerParams.height = 0;
        // A style outside these three keeps only the shared values set above.
        if ("mixed".equals(this.inputStyle)) {
            updateMixedLayout(fingerprintParams, param);
        } else if ("pattern".equals(this.inputStyle)) {
            updatePatternLayout(fingerprintParams, param);
        } else if ("numeric".equals(this.inputStyle)) {
            updateNumericLayout(fingerprintParams, param);
        }
        unlockMediator.setLayoutParams(param);
        fingerprintArea.setLayoutParams(fingerprintParams);
        fodSpacer.setLayoutParams(spacerParams);
    }

    /**
     * Mixed style restores the default fingerprint margins, picks horizontal margins by screen
     * size and hides the face view when multi-display is on. On a folded device, the fingerprint
     * area gets a fixed size with no top margin and the unlock view loses its bottom margin. This
     * overrides the multi-window values from updateLayout.
     */
    private void updateMixedLayout(LinearLayout.LayoutParams fingerprintParams, LinearLayout.LayoutParams param) {
        Context context = this.activity;
        fingerprintParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_2);
        fingerprintParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_4) + ScreenUtils.getNavBarHeightIfVisible(activity);
        faceView.setVisibility(DeviceUtils.isMultiDisplayEnabled() ? View.GONE : View.VISIBLE);
        if (DeviceUtils.isXLargeScreenMode(this.activity)) {
            fingerprintParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_left_margin_2);
            fingerprintParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_right_margin_2);
        } else {
            fingerprintParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_left_margin);
            fingerprintParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_right_margin);
        }
        if (DisplayUtils.isFoldedDevice(this.activity)) {
            fingerprintParams.topMargin = 0;
            fingerprintParams.width = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width_3);
            fingerprintParams.height = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_6);
            fingerprintParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_4);
            param.bottomMargin = 0;
        }
    }

    /**
     * Pattern style uses a smaller base gap under the fingerprint area in pinned windows, plus any
     * visible nav bar. Then one size case applies in order. A folded device gets a square pattern
     * area and a fingerprint width of the same dimension. Extra-large screens get fixed sizes and
     * margins whose bottom margin has no nav bar part. Large screens only raise the bottom margin.
     */
    private void updatePatternLayout(LinearLayout.LayoutParams fingerprintParams, LinearLayout.LayoutParams param) {
        int bottomMargin;
        if (WindowModeUtils.isPinnedWindow(activity)) {
            bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_item_decoration_top_spacing);
        } else {
            bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_5);
        }
        fingerprintParams.bottomMargin = bottomMargin + ScreenUtils.getNavBarHeightIfVisible(activity);
        fingerprintParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_top_margin_3);
        param.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_6);
        if (DisplayUtils.isFoldedDevice(activity)) {
            param.height = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_5);
            param.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_5);
            param.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_8);
            fingerprintParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_5);
            fingerprintParams.topMargin = 0;
            fingerprintParams.bottomMargin = ScreenUtils.getNavBarHeightIfVisible(activity);
        } else if (DeviceUtils.isXLargeScreenMode(this.activity)) {
            param.height = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_2);
            param.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width);
            fingerprintParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width);
            fingerprintParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_2);
            fingerprintParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.face_and_finger_controller_top_margin_3);
        } else if (DeviceUtils.isLargeScreenMode(this.activity)) {
            int navBarheight = ScreenUtils.getNavBarHeightIfVisible(activity);
            fingerprintParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_7) + navBarheight;
        }
    }

    /**
     * Applies only when the pattern view is actually shown. For lockType 0 the value comes from
     * LockPatternReflector.isVisiblePatternEnabled, otherwise from UiHelper.isStealthEnabled.
     * Stealth mode is then set to the opposite of that value.
     */
    private void updateStealthMode() {
        if ("pattern".equals(this.inputStyle) && (this.unlockView instanceof PatternPasswordView)) {
            LockPatternReflector reflector = new LockPatternReflector(this.activity);
            boolean patternVisible = this.lockType != 0 ? UiHelper.isStealthEnabled(this.activity) : reflector.isVisiblePatternEnabled();
            ((PatternPasswordView) this.unlockView)
                    .setInStealthMode(!patternVisible);
        }
    }

    /**
     * Aligns the fingerprint area with an in-display sensor on display id 0, outside multi-window.
     * Index 1 of the location array is read as the top and index 3 as the height. The spacer
     * height is the distance from the sensor bottom to the screen bottom: screen height 2400, top
     * 1900 and height 200 give 300, clamped at 0. The fingerprint area then takes the sensor
     * height with no bottom margin.
     */
    private void updateFodLayout() {
        // When the decor view has no display yet, display id 0 is assumed.
        int displayId = 0;
        Display display = this.activity.getWindow().getDecorView().getDisplay();
        if (display != null) {
            displayId = display.getDisplayId();
        }
        ViewGroup.LayoutParams spacerParams = this.fodSpacer.getLayoutParams();
        if (ConfigUtils.isFodSupported() && !isRealInMultiWindow() && displayId == 0) {
            int[] fingerprintLocation = UiHelper.getFingerprintLocation(this.activity);
            StringBuilder builder = new StringBuilder();
            builder.append("finger location\uff1a");
            builder.append(fingerprintLocation[0]);
            builder.append(",");
            builder.append(fingerprintLocation[1]);
            builder.append(",");
            builder.append(fingerprintLocation[2]);
            builder.append(",");
            builder.append(fingerprintLocation[3]);
            Log.d("PasswordAndFingerController", builder.toString());
            // A non-positive sensor height means no usable location. Returning here skips
            // setLayoutParams, so the spacer keeps its current height.
            if (fingerprintLocation[3] <= 0 || isRealInMultiWindow()) {
                return;
            }
            int screenHeight = DeviceWindowUtils.getScreenHeight(this.activity);
            int bottomDistanceForFod = Math.max(0,
                    screenHeight - fingerprintLocation[1] - fingerprintLocation[3]);
            StringBuilder builder2 = new StringBuilder();
            builder2.append("bottomDistanceForFod = ");
            builder2.append(bottomDistanceForFod);
            Log.d("PasswordAndFingerController", builder2.toString());
            if (spacerParams.height != bottomDistanceForFod) {
                spacerParams.height = bottomDistanceForFod;
            }
            LinearLayout.LayoutParams fingerprintParams = (LinearLayout.LayoutParams) this.fingerprintArea.getLayoutParams();
            fingerprintParams.bottomMargin = 0;
            fingerprintParams.height = fingerprintLocation[3];
            this.fingerprintArea.setLayoutParams(fingerprintParams);
        } else {
            spacerParams.height = 0;
        }
        this.fodSpacer.setLayoutParams(spacerParams);
    }

    /**
     * Applies one UnlockState2 to the unlock view. NeedToUnlockWrong also sets the error text and
     * shows the pattern as wrong. LockedOut clears the input and disables the view. Every state
     * ends by announcing the current message text to accessibility services.
     */
    private void updateState(UnlockState2 state) {
        switch (state) {
            case NeedToUnlock:

                ((View) this.unlockView).setEnabled(true);
                ((UnlockView) this.unlockView).setInputEnabled(WindowModeUtils.isFreeformWindow(activity));
                break;
            case NeedToUnlockWrong:
                this.messageView.setText(R.string.password_and_finger_controller2_error_tv_text);
                this.unlockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                ((View) this.unlockView).setEnabled(true);
                ((UnlockView) this.unlockView).setInputEnabled(WindowModeUtils.isFreeformWindow(activity));
                break;
            case LockedOut:
                ((UnlockView) this.unlockView).clearInput();
                ((View) this.unlockView).setEnabled(false);
                break;
            default:
                break;
        }
        TextView view = this.messageView;
        view.announceForAccessibility(view.getText());
    }

    /**
     * Folded devices get their own title and message sizes; the sizes are given in pixels.
     */
    private void updateTextSize() {
        if (DisplayUtils.isFoldedDevice(activity)) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources()
                    .getDimensionPixelSize(R.dimen.password_and_finger_controller2_title_view_text_size_2));
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources()
                    .getDimensionPixelSize(R.dimen.password_and_finger_controller2_message_view_text_size_2));
        } else {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources()
                    .getDimensionPixelSize(R.dimen.password_and_finger_controller2_title_view_text_size));
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources()
                    .getDimensionPixelSize(R.dimen.password_and_finger_controller2_message_view_text_size));
        }
    }

    /**
     * Run once in activate, after updateLayout has sized the view, so the entry animation plays on
     * the final layout.
     */
    private void initUnlockViewStyle() {
        this.unlockView.setLightMode(this.lightMode);
        ((UnlockView) this.unlockView).playEntryAnimation();
    }

    /**
     * With no listener set, the cancellation is dropped.
     */
    private void notifyCancelled() {
        UnlockListener unlockListener = this.unlockListener;
        if (unlockListener != null) {
            unlockListener.onCancelled();
        }
    }

    /**
     * data is null for a fingerprint unlock and holds the entered bytes for a password unlock.
     */
    private void notifyPasswordEntered(byte[] data) {
        UnlockListener unlockListener = this.unlockListener;
        if (unlockListener != null) {
            unlockListener.onPasswordEntered(data);
        }
    }

    /**
     * Applies only to the numeric view. It hands the view the delete view to manage and the
     * maximum length stored for lockType.
     */
    private void initNumericPasswordView() {
        if (this.unlockView instanceof NumericPasswordView2) {
            ((NumericPasswordView2) this.unlockView)
                    .setDeleteTv(this.deleteView);
            int maxLength = this.passwordChecker.getMaxPasswordLength(this.lockType);
            ((NumericPasswordView2) this.unlockView)
                    .setPasswordLength(maxLength);
        }
    }

    /**
     * Pinned, non-freeform windows show a full overlay instead of the input when the sensor flag
     * is not 2 and the screen is not extra-large. The overlay is inflated once with id
     * pin_window_locked and found again by that id later. Showing it dismisses the lockout dialog.
     * When the window leaves that mode, the stored deadline is read again and lockOut restores the
     * dialog if it is non-zero.
     */
    private void updatePinWindowState(Configuration newConfig) {
        ViewGroup viewGroup = (ViewGroup) this.activity.getWindow()
                .getDecorView().findViewById(android.R.id.content);
        View lockoutView = viewGroup.findViewById(R.id.pin_window_locked);
        boolean showPinMode = WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isFreeformActivity(activity) && SensorFlagUtils.getFlagsSensor() != 2 && !DeviceUtils.isXLargeScreenMode(Application.getInstance());
        if (showPinMode) {
            if (lockoutView == null) {
                lockoutView = LayoutInflater.from(this.activity).inflate(R.layout.face_and_finger_controller_multi_window_view, null, false);
                lockoutView.setId(R.id.pin_window_locked);
                viewGroup.addView(lockoutView);
            }
            lockoutView.setVisibility(View.VISIBLE);
            CountDownDialog countDownDialog = this.lockoutDialog;
            if (countDownDialog != null) {
                countDownDialog.dismiss();
            }
        } else {
            if (lockoutView != null) {
                lockoutView.setVisibility(View.GONE);
            }
            long deadline = PasswordCheckUtil.getLockoutDeadline(this.activity, this.lockType);
            StringBuilder builder = new StringBuilder();
            builder.append("deadline = ");
            builder.append(deadline);
            Log.d("PasswordAndFingerController", builder.toString());
            if (deadline != 0L) {
                lockOut(deadline);
            }
        }
    }

    /**
     * Returns true only if a digit was removed. It returns false for non-numeric views or empty
     * input, which lets callers fall through to their own action.
     */
    private boolean handleDelete() {
        if (!(this.unlockView instanceof NumericPasswordView2) || !((NumericPasswordView2) this.unlockView).hasInput()) {
            return false;
        }

        ((NumericPasswordView2) this.unlockView).deleteLastDigit();
        return true;
    }

    /**
     * Stops fingerprint listening while the dialog is open; onDialogDismiss re-registers on any
     * dismissal. The positive button launches the intent with request 262, and onResult finishes
     * the activity when that returns RESULT_OK.
     */
    private void showForgotPasswordDialog(String message, Intent intent, int positiveTextId) {
        unregisterFingerprint();
        Log.i("PasswordAndFingerController", "unregisterFingerprint 9");
        new AlertDialog.Builder(this.activity)
                .setTitle(this.activity.getResources().getString(R.string.password_and_finger_controller2_forgot_password_dialog_title))
                .setMessage(message)
                .setNegativeButton(this.activity.getResources().getString(R.string.password_and_finger_controller2_negative_button), PasswordAndFingerController2::doNothing)
                .setPositiveButton(this.activity.getResources().getString(positiveTextId),
                        (dialog, which) -> onPositiveClick(intent, dialog, which))
                .setOnDismissListener(this::onDialogDismiss)
                .create().show();
    }

    /**
     * A non-zero value means a password lockout is stored for lockType. While it is set,
     * fingerprint results are ignored and registration is refused. Nothing here compares it with
     * the current time.
     */
    private long getAttemptDeadline() {
        return PasswordCheckUtil.getLockoutDeadline(this.activity, this.lockType);
    }

    /**
     * Puts the screen in LockedOut, shows the password-only title and stops fingerprint. The
     * countdown dialog is created once and reused. If it is not showing, the password container is
     * hidden and the dialog shown. If it is already showing, the countdown restarts with the new
     * deadline.
     */
    private void lockOut(long deadline) {
        updateState(UnlockState2.LockedOut);
        showPasswordTitle();
        unregisterFingerprint();
        Log.i("PasswordAndFingerController", "unregisterFingerprint 6");
        ((UnlockView) this.unlockView).clearInput();
        Dialog dialog = this.lockoutDialog;
        if (dialog == null || !dialog.isShowing()) {
            if (this.lockoutDialog == null) {
                this.lockoutDialog = new CountDownDialog(this.activity);
                // onTimeout undoes the hiding below, onRetry opens the same recovery flow as the
                // forgot button, and onCancel ends the request.
                this.lockoutDialog.setListener(new CountDownDialog.Listener() {
                    @Override
                    public void onCancel() {
                        notifyCancelled();
                    }

                    @Override
                    public void onTimeout() {
                        passwordContainer.setVisibility(View.VISIBLE);
                        updateState(UnlockState2.NeedToUnlock);
                    }

                    @Override
                    public void onRetry() {
                        showRecoveryOptions();
                    }
                });
            }
            this.passwordContainer.setVisibility(View.INVISIBLE);
            this.lockoutDialog.show();
            this.lockoutDialog.startCountdown(this.lockType, deadline);
            return;
        }
        this.lockoutDialog.startCountdown(this.lockType, deadline);
    }

    /**
     * Chooses the reset target from userId. A value of 0 opens a settings reset screen whose form
     * depends on whether the OS version is at least 10. A value matching the stored second_user_id
     * (default -10000) opens private space settings. Any other value shows no dialog.
     */
    private void showResetDialog() {
        if (this.userId == 0) {
            Intent intent = new Intent();
            if (DeviceWindowUtils.getOsVersion() >= 10) {
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra(":android:show_fragment", "com.android.settings.MiuiMasterClear");
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.Settings$PrivacySettingsActivity");
            }
            intent.setPackage("com.android.settings");
            showForgotPasswordDialog(this.activity.getResources().getString(R.string.password_and_finger_controller2_forgot_password_dialog),
                    intent, R.string.password_and_finger_controller2_reset_dialog_positive_text);
        } else if (this.userId == GameSettingsUtils.getInt(Application.getInstance().getContentResolver(),
                "second_user_id", -10000, 0)) {
            Intent intent = new Intent("miui.intent.action.PRIVATE_SPACE_SETTING");
            intent.setPackage("com.miui.securitycore");
            showForgotPasswordDialog(this.activity.getResources().getString(R.string.password_and_finger_controller2_forgot_password_dialog_2),
                    intent, R.string.password_and_finger_controller2_reset_dialog_positive_text);
        }
    }

    /**
     * Account recovery is offered only when a privacy password hash exists for lockType, a system
     * account exists and the hash equals the hashed account name. Otherwise the reset dialog is
     * shown. Account recovery continues in onCredentialsConfirmed.
     */
    private void showRecoveryOptions() {
        if (PasswordCheckUtil.getPrivacyPasswordMd5(this.lockType) == null
                || !SystemAccountUtils.hasSystemAccount(this.activity)
                || !TextUtils.equals(PasswordCheckUtil.getPrivacyPasswordMd5(this.lockType),
                SystemAccountUtils.getHashedAccountName(this.activity))) {
            showResetDialog();
        } else {
            confirmAccountCredentials();
        }
    }

    /**
     * Used when fingerprint is locked out or has failed too often. It announces a hint, switches
     * the title to the password prompt and stops fingerprint listening.
     */
    private void showFingerprintError() {
        UiHelper.showHint(this.accessibilityManager,
                this.activity.getString(R.string.password_and_finger_controller2_ui_helper_hint));
        showPasswordTitle();
        unregisterFingerprint();
    }

    /**
     * Refreshes the three flags read by registerFingerprint, getTitleText and enter. For lockType
     * 0, secureSettingEnabled is false without reading the setting.
     */
    private void updateBiometricState() {
        this.fingerprintAvailable = canUseFingerprint();
        this.faceAvailable = isFaceUnlockAvailable();
        boolean secure = false;
        if (this.lockType != 0) {
            secure = GameSettingsUtils.getInt(this.activity.getContentResolver(),
                    LockSettingsKeys.LOCK_URI, 0, 0) == 1;
        }
        this.secureSettingEnabled = secure;
    }

    /**
     * Also takes focus and the selected state, so the title is the focused view after each text
     * change.
     */
    private void updateTitle() {
        String titleString = getTitleText();
        this.titleView.setText(titleString);
        this.titleView.requestFocus();
        this.titleView.setSelected(true);
    }

    /**
     * Picks light or dark colour resources from lightMode for the title, message, forgot and
     * delete texts.
     */
    private void applyTextColors() {
        int result;
        int titleTextColorId;
        int errorMessageId;
        int errorTextId;
        if (this.lightMode) {
            result = R.color.face_and_finger_controller_title_text_color;
        } else {
            result = R.color.face_and_finger_controller_title_text_color_2;
        }
        titleTextColorId = result;
        if (this.lightMode) {
            errorMessageId = R.color.password_and_finger_controller2_error_message_id;
        } else {
            errorMessageId = R.color.password_and_finger_controller2_error_message_id_2;
        }
        if (this.lightMode) {
            errorTextId = R.color.password_and_finger_controller2_error_text_id;
        } else {
            errorTextId = R.color.password_and_finger_controller2_error_message_id_2;
        }
        this.titleView.setTextColor(this.activity.getColor(titleTextColorId));
        this.messageView.setTextColor(this.activity.getColor(errorMessageId));
        this.forgotButton.setTextColor(this.activity.getColor(errorTextId));
        this.deleteView.setTextColor(this.activity.getColor(errorTextId));
    }

    /**
     * Runs only on folded devices at API 30 or later, where the getCurrentWindowMetrics call in
     * onApplyInsets exists. requestApplyInsets makes the listener run at once for the current
     * insets.
     */
    private void initTinyScreen() {
        StringBuilder builder = new StringBuilder();
        builder.append("initTinyScreen = ");
        builder.append(this.tinyScreen);
        Log.d("PasswordAndFingerController", builder.toString());
        if (!this.tinyScreen) {
            return;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            this.activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this::onApplyInsets);
            this.activity.getWindow().getDecorView().requestApplyInsets();
        }
    }

    /**
     * Needs the content view that activate adds, since every lookup goes through the activity. The
     * mediator must show the view for inputStyle before getUnlockView returns it, and the callback
     * is attached before input is possible. The receiver registered here is removed in onDestroy.
     */
    private void initViews() {
        this.titleView = (TextView) this.activity.findViewById(R.id.title);
        this.passwordContainer = (LinearLayout) this.activity.findViewById(R.id.container);
        this.forgotButton = (TextView) this.activity.findViewById(R.id.forgot_lock_password);
        this.deleteView = (TextView) this.activity.findViewById(R.id.delete);
        this.deleteView.setOnClickListener(this);
        initForgotPasswordButton();
        this.faceView = this.activity.findViewById(R.id.password_and_finger_controller2_face_view);
        this.fingerprintArea = this.activity.findViewById(R.id.password_and_finger_controller2_fingerprint_area);
        this.fodSpacer = this.activity.findViewById(R.id.password_and_finger_controller2_fod_spacer);
        this.unlockMediator = (PasswordUnlockMediator) this.activity.findViewById(R.id.unlock_view);
        this.keyguardManager = (KeyguardManager) Application.getInstance().getSystemService("keyguard");
        this.accessibilityManager = (AccessibilityManager) Application.getInstance().getSystemService("accessibility");

        this.unlockMediator.showUnlockView(this.inputStyle);
        this.unlockView = this.unlockMediator.getUnlockView();
        this.messageView = (TextView) this.activity.findViewById(R.id.message_view);
        this.messageView.setText(this.titleText);
        // Focus and the selected state go to the forgot button; its accessibility delegate below
        // reports it as unselected.
        this.forgotButton.requestFocus();
        this.forgotButton.setSelected(true);
        if ("numeric".equals(this.inputStyle)) {
            this.numericInput = (MiuiNumericInputView) ((View) this.unlockView).findViewById(R.id.pinInputView);
        }
        this.unlockView.setUnlockCallback(this.unlockCallback);
        this.userId = ReceiverUtils.getScreenWidthDp(Application.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("com.miui.fullscreen_state_change");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("miui.intent.action.APP_LOCK_CLEAR_STATE");
        ReceiverUtils
                .registerReceiver(this.activity, this.screenReceiver, filter, 2);
        initTinyScreen();
        applyTextColors();
        // Both text views are announced as buttons. The forgot button also reports itself as not
        // selected, hiding the selected state set above.
        ViewCompat.setAccessibilityDelegate(this.forgotButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setSelected(false);
            }
        });
        ViewCompat.setAccessibilityDelegate(this.deleteView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Asks AccountManager to confirm the account credentials with this activity as host. No
     * handler is passed, so the result reaches onCredentialsConfirmed on the main thread.
     */
    private void confirmAccountCredentials() {
        Bundle options = new Bundle();
        options.putString("androidPackageName", Application.getInstance().getPackageName());
        AccountManager.get(Application.getInstance()).confirmCredentials(
                UiHelper.getAccountForCredentials(Application.getInstance()), options,
                this.activity, this::onCredentialsConfirmed, null);
    }

    /**
     * Looks only at the single top running task; no task or no top activity returns false. On API
     * 32 and later, it is true only if that task is visible and its top activity is this
     * activity's class. On older APIs, any top task with a top activity counts as visible.
     */
    private boolean isAppLockTaskVisible() {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) this.activity.getSystemService("activity")).getRunningTasks(1);
        boolean isVisible = true;
        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = tasks.get(0);
            if (!(topTask == null || TaskActivityUtils.getTopActivity(topTask) == null)) {
                if (VERSION.SDK_INT >= VERSION_CODES.S_V2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("topTask.topActivity.getClassName() ");
                    builder.append(TaskActivityUtils.getTopActivity(topTask).getClassName());
                    Log.d("PasswordAndFingerController", builder.toString());
                    if (!(topTask.isVisible() && TaskActivityUtils.getTopActivity(topTask).getClassName().equals(this.activity.getClass().getName()))) {
                        isVisible = false;
                    }
                }

                return isVisible;
            }
        }
        return false;
    }

    /**
     * True only when face unlock is supported and enrolled, fewer than 3 face failures are stored
     * and no password lockout is set. The face_unlcok_apply_for_lock setting must also be 1; its
     * default is 0, so an unset value means off.
     */
    private boolean isFaceUnlockAvailable() {
        boolean showFaceUnlock = false;
        if (this.faceHelper.isFaceUnlockSupported()
                && this.faceHelper.isFaceEnrolled()
                && PasswordCheckUtil.getWrongFaceAttempts(Application.getInstance()) < 3
                && PasswordCheckUtil.getLockoutDeadline(this.activity, this.lockType) == 0L
                && GameSettingsUtils.getInt(this.activity.getContentResolver(), "face_unlcok_apply_for_lock", 0, 0) == 1) {
            showFaceUnlock = true;
        }

        return showFaceUnlock;
    }

    /**
     * Calls Activity.isInMultiWindowMode through reflection on API 24 and later. Older APIs and
     * any reflection failure, including a null result, report false.
     */
    private boolean isRealInMultiWindow() {
        boolean inMultiWindowMode = false;
        try {
            if (VERSION.SDK_INT >= VERSION_CODES.N) {
                inMultiWindowMode = (Boolean) ReflectionUtils.callInstance(this.activity, "isInMultiWindowMode", Activity.class, null);
            }
            return inMultiWindowMode;
        } catch (Exception e) {
            Log.e("PasswordAndFingerController", "isRealInMultiWindow", e);
            return false;
        }
    }

    /**
     * Decides whether fingerprint is offered at all. An in-display sensor in multi-window is
     * refused first. Then there must be fewer than 3 stored fingerprint failures and fewer than 5
     * password failures, and the mode must not be 3 or 5. Pinned non-freeform windows also need
     * the sensor flag. Finally, hardware, enrolment, screen lock and an unlock setting equal to 2
     * must all hold.
     */
    private boolean canUseFingerprint() {
        boolean isFp = DeviceUtils.hasFodSensor();
        if (isFp && isRealInMultiWindow()) {
            return false;
        }
        boolean allowFingerprint = false;
        if (PasswordCheckUtil.getWrongFingerprintAttempts(this.activity) < 3 && this.wrongConfirmAttempts < 5
                && this.unlockMode != 3 && this.unlockMode != 5) {
            // Pinned windows only allow fingerprint when the device flag permits it
            if (WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isFreeformActivity(activity)
                    && !SensorFlagUtils.isPinnedFingerprintEnabled()) {
                return false;
            }
            // When isAboveOS3Point1Version holds and the mode is 2, the secure
            // FINGERPRINT_UNLOCK_KEY is used; otherwise miui_keyguard is used. Both default to 1,
            // so an unset value means fingerprint is off.
            allowFingerprint = this.fingerprintManager.isHardwareDetectedAppLock()
                    && this.fingerprintManager.hasEnrolledFingerprintsAppLock()
                    && TransitionHelper.isScreenLockOpen(this.activity)
                    && ((DeviceUtils.isAboveOS3Point1Version() && unlockMode == 2)
                            ? Settings.Secure.getInt(activity.getContentResolver(),
                                    LockSettingsKeys.FINGERPRINT_UNLOCK_KEY, 1) == 2
                            : GameSettingsUtils.getInt(this.activity.getContentResolver(),
                                    "miui_keyguard", 1, 0) == 2);
            StringBuilder builder = new StringBuilder();
            builder.append(" mFingerprintHelper.isHardwareDetectedAppLock() ");
            builder.append(this.fingerprintManager.isHardwareDetectedAppLock());
            builder.append(" mFingerprintHelper.hasEnrolledFingerprintsAppLock() ");
            builder.append(this.fingerprintManager.hasEnrolledFingerprintsAppLock());
            builder.append(" TransitionHelper.isScreenLockOpen(this) ");
            builder.append(TransitionHelper.isScreenLockOpen(this.activity));
            builder.append("miui_keyguard ");
            builder.append(GameSettingsUtils.getInt(this.activity.getContentResolver(),
                    "miui_keyguard", 1, 0));
            Log.d("PasswordAndFingerController", builder.toString());
        }
        return allowFingerprint;
    }

    /**
     * True for a tablet whose activity is in split-window mode.
     */
    private boolean isFoldScreenDevice() {
        return DeviceUtils.isTablet() && DeviceWindowUtils.isSplitWindowActivity(this.activity);
    }

    /**
     * Static forwarders to private instance methods; each passes its arguments through unchanged.
     */
    static void callHandleAccountResult(PasswordAndFingerController2 controller, AccountManagerFuture future) {
        controller.onCredentialsConfirmed(future);
    }

    static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
        doNothing(dialogInterface, i);
    }

    static void callOnDialogDismiss(PasswordAndFingerController2 controller, DialogInterface dialog) {
        controller.onDialogDismiss(dialog);
    }

    static WindowInsets callApplyInsets(PasswordAndFingerController2 controller, View view, WindowInsets windowInsets) {
        return controller.onApplyInsets(view, windowInsets);
    }

    static void callStartUnlockSettings(PasswordAndFingerController2 controller, Intent intent, DialogInterface dialogInterface, int i) {
        controller.onPositiveClick(intent, dialogInterface, i);
    }

    static void callOnForgotClicked(PasswordAndFingerController2 controller, View view) {
        controller.onForgotPasswordClick(view);
    }

    static void callShowPasswordToast(PasswordAndFingerController2 controller) {
        controller.showResultToast();
    }

    /**
     * Negative-button handler with no action of its own.
     */
    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    /**
     * A launch failure, such as a missing target activity, is logged and otherwise ignored.
     */
    private void onPositiveClick(Intent intent, DialogInterface dialogInterface, int i) {
        if (intent != null) {
            try {
                this.activity.startActivityForResult(intent, 262);
            } catch (Exception e) {
                Log.i("PasswordAndFingerController", "can not apply action");
            }
        }
    }

    /**
     * Re-arms fingerprint after showForgotPasswordDialog stopped it, whichever button closed the
     * dialog.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        registerFingerprint(this.lightMode, this.activity.hasWindowFocus());
    }

    /**
     * Pads the password container sideways around a display cutout. With a cutout, the left and
     * right bounding rect widths become start and end padding, and a side without a cutout gives
     * 0. Without a cutout, rotation 0 pads the start and rotation 2 pads the end with a fixed
     * dimension; other rotations get no padding. The insets are returned as consumed.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        int paddingStart = 0;
        int paddingEnd = 0;
        DisplayCutout displayCutout = this.windowManager.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        if (displayCutout != null) {
            paddingStart = displayCutout.getBoundingRectLeft().width();
            paddingEnd = displayCutout.getBoundingRectRight().width();
        } else {
            int rotationMode = this.windowManager.getDefaultDisplay().getRotation();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("rotationMode = ");
            stringBuilder.append(rotationMode);
            Log.d("PasswordAndFingerController", stringBuilder.toString());
            if (rotationMode == 0) {
                paddingStart = (int) this.activity.getResources().getDimension(R.dimen.window_mode_utils_apply_cutout_padding);
            } else if (rotationMode == 2) {
                paddingEnd = (int) this.activity.getResources().getDimension(R.dimen.window_mode_utils_apply_cutout_padding);
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("initTiny paddingStart = ");
        builder.append(paddingStart);
        builder.append(",paddingEnd = ");
        builder.append(paddingEnd);
        Log.d("PasswordAndFingerController", builder.toString());
        this.passwordContainer.setPadding(paddingStart, this.passwordContainer.getPaddingTop(),
                paddingEnd, this.passwordContainer.getPaddingBottom());
        return WindowInsets.CONSUMED;
    }

    /**
     * getResult throws when the request was cancelled or failed; any exception is logged and
     * nothing is launched. A true booleanResult opens the privacy password change screen in this
     * package, and the result comes back to onResult as code 27.
     */
    private void onCredentialsConfirmed(AccountManagerFuture<Bundle> future) {
        try {
            boolean confirmed = ((Bundle) future.getResult()).getBoolean("booleanResult");
            Intent intent = new Intent();
            intent.setPackage(this.activity.getPackageName());
            intent.setClassName(this.activity.getPackageName(),
                    "com.miui.privacypassword.PrivacyPasswordSetAccessControl");
            intent.putExtra("change_privacy_password", true);
            launchIfConfirmed(confirmed, intent);
        } catch (Exception e) {
            Log.w("PasswordAndFingerController", "Fail to varify", e);
        }
    }

    /**
     * Shown from onResult 700 ms after a successful password change.
     */
    private void showResultToast() {
        Toast.makeText(this.activity, R.string.password_and_finger_controller2_toast_text, Toast.LENGTH_LONG).show();
    }

    private void doRegisterFingerprint(boolean showIconTouchedAnimation, boolean hasWindowFocus) {
        registerFingerprint(showIconTouchedAnimation, hasWindowFocus);
    }

    private void onForgotPasswordClick(View view) {
        showRecoveryOptions();
    }

    /**
     * With no listener set, unlock and cancel events are dropped.
     */
    public void setUnlockListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    /**
     * Numeric style sets a fixed pad size, with bottom margin 0 in multi-window. The fingerprint
     * bottom gap uses the smaller spacing in pinned windows, plus any visible nav bar. Then one
     * device case applies. A folded device pulls views together with negative margins and fixed
     * sizes. A split-window tablet changes only the height. A pinned non-freeform tablet that
     * ScreenUtils does not report as a tablet gets height_4. A special device finally replaces the
     * fingerprint bottom margin, whichever case matched.
     */
    public void updateNumericLayout(LinearLayout.LayoutParams fingerprintParams, LinearLayout.LayoutParams param) {
        Context context = this.activity;
        int navBarHeight = ScreenUtils.getNavBarHeightIfVisible(activity);
        StringBuilder builder = new StringBuilder();
        builder.append("nativeButtonHeight = ");
        builder.append(navBarHeight);
        Log.d("PasswordAndFingerController", builder.toString());
        param.height = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_3);
        param.width = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width_2);
        if (isRealInMultiWindow()) {
            param.bottomMargin = 0;
        } else {
            param.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin);
        }
        int bottomDimension = WindowModeUtils.isPinnedWindow(activity) ? activity.getResources().getDimensionPixelOffset(R.dimen.spacing_item_decoration_top_spacing) : activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_numeric_layout);
        fingerprintParams.bottomMargin = bottomDimension + navBarHeight;
        if (DisplayUtils.isFoldedDevice(activity)) {
            fingerprintParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.game_center_item_view_left_margin);
            fingerprintParams.topMargin = -activity.getResources().getDimensionPixelOffset(R.dimen.game_center_item_view_left_margin);
            fingerprintParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width_3);
            param.height = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_4);
            param.width = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_width_3);
            param.bottomMargin = -activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_3);
        } else if (isFoldScreenDevice()) {
            param.height = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height);
        } else if (DeviceUtils.isTablet() && !ScreenUtils.isTablet(activity) && WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isFreeformActivity(activity)) {
            param.height = activity.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_height_4);
        }
        int bottomMargin;
        if (HardwareSupportUtils.isSpecialDevice()) {
            bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.password_and_finger_controller2_bottom_margin_7);
            fingerprintParams.bottomMargin = bottomMargin + navBarHeight;
        }
    }

    /**
     * Password-only title: lockType 0, 2 and any other value each map to one string. getTitleText
     * falls back to the same mapping.
     */
    public void showPasswordTitle() {
        int titleId = this.lockType == 0 ? R.string.password_and_finger_controller2_title_text_2
                : (this.lockType == 2 ? R.string.password_and_finger_controller2_text : R.string.password_and_finger_controller2_text_2);
        this.titleView.setText(titleId);
    }

    /**
     * Builds the whole screen. The layout is chosen by style (mixed, numeric, or the pattern
     * layout for anything else), then the blurred background, views, biometrics, layout, sensor
     * alignment, title and stealth mode follow in that order. updateFodLayout must follow
     * updateLayout, which resets the spacer. updateTitle must follow updateBiometricState, whose
     * flags pick the text. A non-empty text replaces the message set in initViews, and fingerprint
     * is registered last, so a restored lockout already blocks it.
     */
    @Override
    public void activate(String text) {
        int contentViewId;
        super.activate(text);
        if ("mixed".equals(this.inputStyle)) {
            contentViewId = R.layout.password_and_finger_controller2_content_view_id;
        } else if ("numeric".equals(this.inputStyle)) {
            contentViewId = R.layout.password_and_finger_controller2_content_view_id_3;
        } else {
            contentViewId = R.layout.password_and_finger_controller2_content_view_id_2;
        }
        this.contentView = LayoutInflater.from(activity).inflate(contentViewId, null);
        BlurUtils.applyBlurBackground(this.activity);
        ((ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(this.contentView);
        if (Build.IS_TABLET) {
            this.sideFingerprintGuide = new SideFingerprintGuideView(this.activity);
        }
        initViews();
        initNumericPasswordView();
        updateBiometricState();
        updateLayout();
        initUnlockViewStyle();
        updateFodLayout();
        updateTitle();
        updateStealthMode();
        if (!TextUtils.isEmpty(text)) {
            this.messageView.setText(text);
        }
        updatePinWindowState(this.activity.getResources().getConfiguration());
        this.passwordContainer.setVisibility(View.VISIBLE);
        registerFingerprint(this.lightMode, this.activity.hasWindowFocus());
    }

    /**
     * When fingerprint is offered and secure mode is off, lockType 1 or 4, lockType 2 and any
     * other value each get a fingerprint-and-password title. Otherwise the password-only title
     * from the showPasswordTitle mapping is used.
     */
    public String getTitleText() {
        if (this.fingerprintAvailable && !this.secureSettingEnabled) {
            if (this.lockType != 1 && this.lockType != 4) {
                if (this.lockType == 2) {
                    return this.activity.getString(R.string.password_and_finger_controller2_title_text);
                }
                return this.activity.getString(R.string.password_and_finger_controller2_title_text_3);
            }
            return this.activity.getString(R.string.password_and_finger_controller2_title_text_4);
        }
        return this.activity.getString(this.lockType == 0 ? R.string.password_and_finger_controller2_title_text_2
                : (this.lockType == 2 ? R.string.password_and_finger_controller2_text : R.string.password_and_finger_controller2_text_2));
    }

    /**
     * Request 27 (password changed after account confirmation) with RESULT_OK (-1) clears every
     * counter, closes the lockout dialog, restores input and shows a toast after 700 ms. Request
     * 262 (reset or private space settings) with RESULT_OK finishes the activity. Other codes or
     * results are only logged.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        StringBuilder builder = new StringBuilder();
        builder.append("requestCode = ");
        builder.append(requestCode);
        builder.append(",resultCode = ");
        builder.append(resultCode);
        Log.d("PasswordAndFingerController", builder.toString());
        if (requestCode == 27) {
            if (resultCode == -1) {
                clearWrongAttempts();
                PasswordCheckUtil.clearAttempts(this.activity, true);
                Dialog dialog = this.lockoutDialog;
                if (dialog != null && dialog.isShowing()) {
                    this.lockoutDialog.dismiss();
                    this.passwordContainer.setVisibility(View.VISIBLE);
                }
                updateState(UnlockState2.NeedToUnlock);
                this.handler.postDelayed(this::showResultToast, 700L);
            }
        } else if (requestCode == 262 && resultCode == -1) {
            this.activity.finish();
        }
    }

    /**
     * Re-runs the layout steps in the same order as activate and lets a visible lockout dialog
     * adjust its layout. It then recomputes fingerprint availability, since the window mode may
     * have changed, before updating the title and trying to register again.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {
        updateLayout();
        updateFodLayout();
        updatePinWindowState(newConfig);
        updateLightMode();
        Dialog dialog = this.lockoutDialog;
        if (dialog != null && dialog.isShowing()) {
            lockoutDialog.onConfigChanged(newConfig);
        }
        fingerprintAvailable = canUseFingerprint();
        updateTitle();
        registerFingerprint(this.lightMode, activity.hasWindowFocus());
    }

    /**
     * Releases fingerprint, the side guide and the face helper. The receiver is unregistered last,
     * and any exception, such as the receiver never having been registered, is only logged.
     */
    @Override
    public void onDestroy() {
        unregisterFingerprint();
        SideFingerprintGuideView sideFingerprintGuideView = this.sideFingerprintGuide;
        if (sideFingerprintGuideView != null) {
            sideFingerprintGuideView.detach();
        }
        FaceUnlockManager faceUnlockHelper = this.faceHelper;
        if (faceUnlockHelper != null) {
            faceUnlockHelper.release();
        }
        try {
            this.activity.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            Log.e("PasswordAndFingerController", "onDestroy: ", e);
        }
    }

    /**
     * Hardware keys feed the numeric pad or the mixed view; with the pattern style no key is
     * consumed. Delete first tries to remove a digit and falls through when the input is empty.
     * Returns true only when the key was used.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (numericInput != null) {
            if (keyCode == KeyEvent.KEYCODE_DEL && handleDelete()) {
                return true;
            }
            if (KeyCodeChars.isNumberKey(keyCode)) {
                // Main-row digit keys start at 7, numpad digits at 144
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // For example, KEYCODE_5 (12) minus 7 gives 5, and NUMPAD_5 (149) minus 144
                    // gives 5. Any number key outside KEYCODE_0 to KEYCODE_9 takes the numpad
                    // branch.
                    keyCode -= 7;
                } else {
                    keyCode -= 144;
                }
                numericInput.pressKey(keyCode);
                return true;
            }
        } else if (unlockView instanceof MixedPasswordUnlockView) {
            MixedPasswordUnlockView mixedPwdUnlockView = (MixedPasswordUnlockView) this.unlockView;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mixedPwdUnlockView.onConfirmKey();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                mixedPwdUnlockView.onDeleteKey();
                return true;
            }
            // Keys with no character mapping return null and fall through to false.
            Character character = KeyCodeChars.getChar(keyCode, event.isShiftPressed());
            if (character != null) {
                mixedPwdUnlockView.appendSequence(character.toString());
                return true;
            }
        }
        return false;

    }

    /**
     * Stops both fingerprint and task-stack listening; enter registers them again.
     */
    @Override
    public void onStop() {
        unregisterFingerprint();
        unregisterTaskChangeListener();
    }

    /**
     * Runs each time the screen is entered. If the stored password style has changed since
     * construction, the request is cancelled because the inflated view no longer matches it.
     * Otherwise lockType and the biometric flags are refreshed and a stored deadline restarts the
     * lockout. Fingerprint is dropped when unavailable, or when face is available with secure mode
     * on.
     */
    @Override
    public void enter() {
        if (!this.inputStyle.equals(this.passwordChecker.getPasswordType(this.unlockMode, this.passwordKey))) {
            notifyCancelled();
            return;
        }
        this.lockType = PasswordCheckUtil.getVerifyType(this.unlockMode, this.passwordKey);
        updateStealthMode();
        updateBiometricState();
        if (!this.fingerprintAvailable || (this.faceAvailable
                && this.secureSettingEnabled)) {
            unregisterFingerprint();
        }
        long deadline = PasswordCheckUtil.getLockoutDeadline(this.activity, this.lockType);
        StringBuilder builder = new StringBuilder();
        builder.append("deadline = ");
        builder.append(deadline);
        Log.d("PasswordAndFingerController", builder.toString());
        if (deadline != 0L) {
            this.lockOut(deadline);
        }
        // When a biometric is available but blocked by the secure setting, the message explains
        // it, except in mode 3.
        if ((this.fingerprintAvailable || this.faceAvailable)
                && this.secureSettingEnabled && this.unlockMode != 3) {
            this.messageView.setText(R.string.password_and_finger_controller2_message_view_text);
        }
        updateTitle();
        registerTaskChangeListener();
        registerFingerprint(this.lightMode, activity.hasWindowFocus());
        updatePinWindowState(activity.getResources().getConfiguration());
    }

    /**
     * A true flag realigns the area with the sensor and re-registers fingerprint; false stops
     * listening. The title is refreshed either way.
     */
    @Override
    public void applyTheme(boolean z) {
        if (z) {
            updateFodLayout();
            registerFingerprint(this.lightMode, this.activity.hasWindowFocus());
        } else {
            unregisterFingerprint();
        }
        updateTitle();
    }

    /**
     * The delete view also cancels: when no digit can be removed, because the input is empty or
     * the style is not numeric, a tap ends the request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            if (handleDelete()) {
                return;
            }
            notifyCancelled();
        }
    }

    /**
     * Holds the controller weakly, so an outstanding authenticate request does not keep it alive.
     * Results arriving after collection are logged and ignored.
     */
    private static class FingerprintCallback implements FingerprintAuthCallback {
        private final WeakReference<PasswordAndFingerController2> controllerRef;

        private FingerprintCallback(PasswordAndFingerController2 controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onAuthenticationSucceeded(int id) {
            StringBuilder builder = new StringBuilder();
            builder.append("onAuthenticationSucceeded: ");
            builder.append(id);
            Log.d("PasswordAndFingerController", builder.toString());
            PasswordAndFingerController2 controller = controllerRef.get();
            if (controller != null && controller.getAttemptDeadline() == 0L) {
                controller.feedbackHelper.performSwitchFeedback();
                controller.notifyPasswordEntered(null);
                controller.fingerprintManager.cancel();
                controller.clearWrongAttempts();
                Context context = Application.getInstance();
                PasswordCheckUtil.clearAttempts(context, true);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onAuthenticationSucceeded:  (confirmAccessControl == null) = ");
                stringBuilder.append(controller == null);
                Log.d("PasswordAndFingerController", stringBuilder.toString());
            }
        }

        @Override
        public void onAuthenticationFailed(int messageId) {
            StringBuilder builder = new StringBuilder();
            builder.append("onAuthenticationFailed helpCode = ");
            builder.append(messageId);
            Log.d("PasswordAndFingerController", builder.toString());
            PasswordAndFingerController2 controller = controllerRef.get();
            if (controller != null && ActivityStateUtils.isActive(controller.activity)
                    && controller.getAttemptDeadline() == 0L) {
                if (messageId == FINGERPRINT_ERROR_LOCKED_OUT) {
                    controller.showFingerprintError();
                    return;
                }
                controller.feedbackHelper.performConfirmFeedback();
                int count = PasswordCheckUtil.getWrongFingerprintAttempts(Application.getInstance()) + 1;
                Context context = Application.getInstance();

                // The stored count is written before the forgot button is updated, so its sum
                // includes this failure.
                PasswordCheckUtil.setWrongFingerprintAttempts(context, count);
                controller.updateForgotPasswordVisibility();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onAuthenticationFailed fingerprintCount = ");
                stringBuilder.append(controller.wrongFingerAttempts);
                stringBuilder.append(", count = ");
                stringBuilder.append(count);
                Log.d("PasswordAndFingerController", stringBuilder.toString());
                int fingerPrintAttempts = controller.wrongFingerAttempts + 1;
                controller.wrongFingerAttempts = fingerPrintAttempts;
                if (fingerPrintAttempts < 3 && count < 3) {
                    TextView errorTv = controller.messageView;
                    errorTv.setText(R.string.password_and_finger_controller2_error_tv_text);
                    UiHelper.highlightView(errorTv);
                    UiHelper.showHint(controller.accessibilityManager,
                            controller.activity.getResources().getString(R.string.face_and_finger_controller_title_view_text_4));
                    return;
                }
                controller.showFingerprintError();
            }
        }
    }

    /**
     * Retries fingerprint registration whenever the task stack changes, because
     * registerFingerprint needs this activity's task on top; the gates there decide whether
     * anything starts.
     */
    private static final class TaskStackWatcher extends TaskStackListener {
        private final WeakReference<PasswordAndFingerController2> controllerRef;

        private TaskStackWatcher(WeakReference<PasswordAndFingerController2> ref) {
            this.controllerRef = ref;
        }

        public void onTaskStackChanged() {
            PasswordAndFingerController2 controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            Log.d("PasswordAndFingerController", "The task stack is changed.");
            controller.postRegisterFingerprint(controller.lightMode, controller.activity.hasWindowFocus());
        }
    }

    /**
     * onPasswordEntered receives null for fingerprint and the verified bytes for a password.
     * onCancelled covers screen off, the delete view, the lockout dialog's cancel and a changed
     * password style.
     */
    public interface UnlockListener {
        void onPasswordEntered(byte[] bytArr);

        void onCancelled();
    }

    /**
     * Display states applied by updateState; only LockedOut disables the unlock view.
     */
    protected enum UnlockState2 {
        NeedToUnlock,
        NeedToUnlockWrong,
        LockedOut
    }
}
