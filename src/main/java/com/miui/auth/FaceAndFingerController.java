/*
 * Runs a combined face and fingerprint unlock screen laid over the activity's content view. It
 * decides whether each method is available from persisted attempt counters, a lockout deadline,
 * secure settings and the window mode, and starts or stops both sessions as focus, configuration,
 * task stack and screen broadcasts change. Success goes to the UnlockListener through
 * onPasswordEntered(null), while giving up re-activates the parent controller with an optional
 * error string. The flags mRegisterFaceUnlock, mRegisterFingerprint and mStopped keep starts and
 * cancels from running twice, and mFaceHandler runs every delayed step on the main thread. The
 * expected order is construction, activate (views, receiver, fingerprint), enter (face, task
 * listener), then applyTheme on focus changes and onPause or onStop for teardown.
 */
package com.miui.auth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.TaskStackListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.applicationlock.TransitionHelper;
import com.miui.common.AppIconUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.securitycenter.Application;

import java.lang.ref.WeakReference;
import java.util.List;

import app.account.FaceAuthCallback;
import app.account.FaceUnlockManager;
import app.account.FingerprintAuthCallback;
import app.account.FingerprintHelper;
import app.account.UiHelper;
import app.display.FaceAnimationUtils;
import app.display.FaceSessionHelper;
import app.display.WindowModeUtils;
import miui.util.FeatureParser;
import miui.os.Build;

import miuix.core.util.SystemProperties;
import reflect.ReflectionUtils;
import app.util3.ActivityStateUtils;
import com.miui.securitycenter.R;

public class FaceAndFingerController extends BaseUnlockController {
    private static final String TAG = "FaceAndFingerController";

    /**
     * Main-looper handler for every delayed step; several paths call
     * removeCallbacksAndMessages(null) to drop pending retries, timeouts and text refreshes at
     * once.
     */
    private final Handler mFaceHandler;
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup bottomContainer;
    private View overlayView;
    /**
     * Created only on tablets in activate, so it is null elsewhere and every use checks for null
     * first.
     */
    private SideFingerprintGuideView dialog;
    /**
     * True when the attempt key is non-zero and the game-state setting reads 1. It blocks
     * fingerprint start and makes enter and applyTheme close the screen.
     */
    private boolean mFeatureOn = false;
    boolean darkMode;
    /**
     * Cached result of canRegisterFingerprint, recomputed in the constructor, activate, enter and
     * updateStatusText, and after face attempts run out.
     */
    private boolean mOpenFingerprint;
    private KeyguardManager keyguardManager;
    private Button mErrorCancelButton;
    private String packageName;
    private String subTitle;
    private final FaceSessionHelper mFaceSessionHelper;
    /**
     * Filled in by enter from the status-bar provider; it is one of the inputs to
     * useLocalFaceView.
     */
    private boolean canShowFocus = false;
    private boolean isIsland = false;
    private boolean mFocusProtocolSupported = false;
    /**
     * Holds the controller only weakly, so registering it with the system task service does not
     * keep the controller reachable.
     */
    private TaskListener mTaskStackListener = new TaskListener(new WeakReference<>(this));
    private ImageView appIconView;
    /**
     * Becomes true once a face retry is started through message 2 and is passed to the system face
     * animation calls.
     */
    private boolean mRetryFaceUnlock = false;
    /**
     * Last seen uiMode; onConfigChanged recreates the activity when the new configuration's uiMode
     * differs.
     */
    private int mUiMode;
    /**
     * Set once by handleFaceUnlockError; after that, startFaceUnlock refuses to start face again
     * and further face errors are ignored.
     */
    private boolean mFaceErrorOccurred = false;
    /**
     * Text of the face error; a later fingerprint lockout closes the screen with it.
     */
    private String mErrorStr;
    private boolean mFingerprintLockout = false;
    private final FaceUnlockManager mFace;
    private boolean mRegisterFaceUnlock;
    private boolean mOpenFaceUnlock;
    private final Activity activity;
    private final int userId;
    /**
     * Verify type from PasswordCheckUtil. It keys the lockout deadline and the wrong-password
     * counter, and when it is zero the game-state setting is not consulted.
     */
    private final int mAppLockAttemptKey;
    private PasswordAndFingerController2.UnlockListener faceAuthCallback;
    private ViewGroup contentContainer;
    private ViewGroup mRootLayout;
    private LottieAnimationView mFaceAnimView;
    private final WindowManager windowManager;
    /**
     * Time of the last focus change that was acted on, used by applyTheme to ignore a focus loss
     * within 700 ms of it.
     */
    private long lastFocusTime = 0L;
    /**
     * Set by cancelAuthentication so a second cancel does nothing; startFaceUnlock clears it.
     * While it is set, handleFaceUnlockFail ignores failures.
     */
    private boolean mStopped = false;
    /**
     * Checked against a limit of 5 before fingerprint may start, and reset to 0 on success.
     */
    private int mNumWrongConfirmAttempts;
    private FingerprintHelper mFingerprintHelper;
    private boolean mRegisterFingerprint;
    private AccessibilityManager accessibilityManager;
    /**
     * Guards registration and unregistration of the task stack listener so each happens at most
     * once per cycle.
     */
    private volatile boolean mRegisterTaskStackListener;
    /**
     * Fingerprint failures in this controller's lifetime, counted apart from the persisted
     * counter; either one reaching 3 ends fingerprint retries.
     */
    private int mFingerprintErrorTimes = 0;
    private BroadcastReceiver mReceiver;
    private final FaceAuthCallback mFaceUnlockCallback = new FaceCallback(this);
    /**
     * Once true, applyTheme neither cancels authentication nor changes the fallback view, and
     * startFaceUnlock will not start again.
     */
    private boolean mFaceUnlockSuccess = false;
    /**
     * True if the keyguard was locked at construction or the screen turned off since then. While
     * it is set, face may start only when the keyguard is locked and the screen is interactive.
     */
    private boolean isKeyguard = false;
    /**
     * Set only when the screen is unlocked (USER_PRESENT) or face restarts after it. It decides
     * which face animation and feedback are shown.
     */
    private boolean windowFocus = false;

    /**
     * Fields are filled in dependency order: mFace and mAppLockAttemptKey must exist before
     * updateFaceUnlockInfos, and mFingerprintHelper before canRegisterFingerprint. Views and
     * system services other than the window manager are set up later in activate.
     */
    public FaceAndFingerController(Activity activity, int userId, String lockName, String packageName, String subTitle, UnlockConfig unlockConfig) {
        super(unlockConfig);
        // 0: stop face unlock, 1: refresh status text, 2: retry face unlock, 3: restart face after screen unlock
        this.mFaceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        FaceAndFingerController.this.stopFaceUnlock();
                        return;
                    case 1:
                        FaceAndFingerController.this.updateStatusText();
                        return;
                    case 2:
                        FaceAndFingerController.this.startFaceUnlockWithRestore();
                        return;
                    case 3:
                        FaceAndFingerController.this.startFaceUnlockListening();
                        return;
                    default:
                        return;
                }
            }
        };
        this.activity = activity;
        this.userId = userId;
        this.packageName = packageName;
        this.subTitle = subTitle;
        this.mAppLockAttemptKey = PasswordCheckUtil.getVerifyType(userId, lockName);
        this.mFace = new FaceUnlockManager(activity.getApplicationContext());
        // "window" is the platform's WINDOW_SERVICE name; the manager is handed to the window
        // insets setup in activate.
        this.windowManager = (WindowManager) activity.getSystemService("window");
        this.isKeyguard = isMiuiKeyguardLocked();
        this.mFaceSessionHelper = new FaceSessionHelper(activity);
        this.isIsland = isIsland();
        this.mFingerprintHelper = FingerprintHelper.getInstance(Application.getInstance());
        this.mFocusProtocolSupported = isFocusProtocolSupported();
        updateFaceUnlockInfos();
        this.mOpenFingerprint = canRegisterFingerprint();
        this.mUiMode = activity.getResources().getConfiguration().uiMode;
        // The receiver is only created here; activate registers it and unregisterScreenReceiver
        // nulls it.
        this.mReceiver = new ScreenReceiver();
        this.darkMode = ActivityUtils.isDarkMode(activity);
        boolean featureOn = false;
        // Same game-state test that enter repeats; with attempt key 0 the feature stays off
        // whatever the setting holds.
        if (this.mAppLockAttemptKey != 0 && GameSettingsUtils.getSettingInt(activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0) == 1) {
            featureOn = true;
        }
        this.mFeatureOn = featureOn;
    }

    /**
     * Asks the status-bar notification provider, through a ContentResolver call, whether this
     * package may show a focus notification. Any exception, including a null Bundle result, gives
     * false.
     */
    public static boolean queryCanShowFocus(Context context) {
        try {
            Uri uri = Uri.parse("content://miui.statusbar.notification.public");
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            return context.getContentResolver().call(uri, "canShowFocus", null, bundle).getBoolean("canShowFocus", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The listener receives onPasswordEntered(null) when face or fingerprint succeeds.
     */
    public void setUnlockListener(PasswordAndFingerController2.UnlockListener listener) {
        this.faceAuthCallback = listener;
    }

    @Override
    public void activate(String cause) {
        super.activate(cause);
        this.accessibilityManager = (AccessibilityManager) Application.getInstance().getSystemService("accessibility");
        this.keyguardManager = (KeyguardManager) Application.getInstance().getSystemService("keyguard");
        this.mOpenFingerprint = canRegisterFingerprint();
        initViews();
        WindowModeUtils.setupWindowInsetsListener(this.activity, this.windowManager, this.contentContainer);
        updateMultiWindow(this.activity.getResources().getConfiguration());
        // Only tablets get the side-sensor guide. It is shown while fingerprint is not listening
        // and hidden while it is.
        if (Build.IS_TABLET) {
            this.dialog = new SideFingerprintGuideView(this.activity);
            this.dialog.setLightMode(this.darkMode);
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("com.miui.fullscreen_state_change");
            filter.addAction("android.intent.action.USER_PRESENT");
            // unregisterScreenReceiver nulls the field, so a later activate builds a fresh
            // receiver before registering.
            if (this.mReceiver == null) {
                this.mReceiver = new ScreenReceiver();
            }
            ReceiverUtils.registerReceiver(this.activity, this.mReceiver, filter, 2);
        } catch (Exception e) {
            Log.d(TAG, "registerReceiver error");
        }
        // Passes the current window focus, so fingerprint only starts here if the activity already
        // has focus.
        startFingerprintUnlock(this.darkMode, this.activity.hasWindowFocus());
    }

    @Override
    public void exit() {
        // Hides the overlay and shows the unlock layout again.
        super.exit();
        updateFallbackView(true);
    }

    public boolean isAnyUnlockEnabled() {
        // True if face or fingerprint is open and the game-state feature is off.
        return (this.mOpenFaceUnlock || this.mOpenFingerprint) && !this.mFeatureOn;
    }

    @Override
    public void onStop() {
        if (this.dialog != null) {
            this.dialog.detach();
        }
        this.mFaceHandler.removeCallbacksAndMessages(null);
        unregisterScreenReceiver();
        if (this.mFace != null) {
            this.mFace.release();
        }
    }

    @Override
    public void onConfigChanged(Configuration config) {
        super.onConfigChanged(config);
        startFingerprintUnlock(this.darkMode, this.activity.hasWindowFocus());
        startFaceUnlock();
        updateMultiWindow(config);
        if (WindowModeUtils.isMultiWindowMode(this.activity) && !DeviceWindowUtils.isLauncherActivity(this.activity)) {
            updateFallbackView(true);
        }
        // A uiMode change, such as a night-mode switch, recreates the activity so colours picked
        // from darkMode are rebuilt.
        if (this.mUiMode != config.uiMode) {
            recreateActivity();
            this.mUiMode = config.uiMode;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAuthentication();
    }

    private void recreateActivity() {
        this.activity.recreate();
    }

    /**
     * On pad displays, sets top margins on the face animation and the bottom container. On a
     * non-tablet in multi-window, sets only the face animation margin. Otherwise the layout
     * margins are left as inflated.
     */
    private void adjustLayoutMargins() {
        ViewGroup.MarginLayoutParams layoutParams;
        if (DisplayUtils.isPadDisplay(this.activity)) {
            layoutParams = (ConstraintLayout.LayoutParams) this.mFaceAnimView.getLayoutParams();
            layoutParams.topMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.face_and_finger_controller_top_margin_3);
            this.mFaceAnimView.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams) this.bottomContainer.getLayoutParams();
            layoutParams.topMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.face_and_finger_controller_top_margin);
            this.bottomContainer.setLayoutParams(layoutParams);
            return;
        }
        if (!WindowModeUtils.isMultiWindowMode(this.activity) || Build.IS_TABLET) {
            return;
        }
        layoutParams = (ConstraintLayout.LayoutParams) this.mFaceAnimView.getLayoutParams();
        layoutParams.topMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.face_and_finger_controller_top_margin_4);
        this.mFaceAnimView.setLayoutParams(layoutParams);
    }

    /**
     * focus false: inflate the overlay once, tag it with its id so later calls find it, show it
     * and hide the unlock layout. focus true: hide any overlay and show the unlock layout.
     */
    private void updateFallbackView(boolean focus) {
        ViewGroup contentLayout = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.overlayView = contentLayout.findViewById(R.id.face_and_finger_controller_overlay_view);
        if (!focus) {
            if (this.overlayView == null) {
                this.overlayView = LayoutInflater.from(this.activity).inflate(R.layout.face_and_finger_controller_overlay_view, null, false);
                this.overlayView.setId(R.id.face_and_finger_controller_overlay_view);
                ViewGroup content = (ViewGroup) this.overlayView.findViewById(R.id.face_and_finger_controller_content);
                // On pad displays, the overlay copies the root layout's horizontal padding and
                // gets its own top margin so its content lines up.
                if (DisplayUtils.isPadDisplay(this.activity)) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) content.getLayoutParams();
                    layoutParams.topMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.face_and_finger_controller_top_margin_2);
                    content.setLayoutParams(layoutParams);
                    this.overlayView.setPadding(this.mRootLayout.getPaddingLeft(), this.overlayView.getPaddingTop(), this.mRootLayout.getPaddingRight(), this.overlayView.getPaddingBottom());
                }
                TextView title = (TextView) this.overlayView.findViewById(R.id.face_and_finger_controller_title);
                title.setTextColor(this.activity.getColor(this.darkMode ? R.color.face_and_finger_controller_title_text_color : R.color.face_and_finger_controller_title_text_color_2));
                TextView subtitle = (TextView) this.overlayView.findViewById(R.id.face_and_finger_controller_subtitle);
                subtitle.setTextColor(this.activity.getColor(this.darkMode ? R.color.password_and_finger_controller2_error_message_id : R.color.password_and_finger_controller2_error_message_id_2));
                contentLayout.addView(this.overlayView);
            }
            this.overlayView.setVisibility(View.VISIBLE);
            this.mRootLayout.setVisibility(View.GONE);
            return;
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
        this.mRootLayout.setVisibility(View.VISIBLE);
    }

    // The local animation is used unless the system island can show the face animation
    private boolean useLocalFaceView() {
        Log.d(TAG, "useLocalFaceAnimation: " + DisplayUtils.isPadDisplay(this.activity) + ", " + (!this.canShowFocus) + ", " + (!this.mFocusProtocolSupported) + ", " + (!this.isIsland));
        // Local Lottie animation when any of these holds: pad display, no focus permission, focus
        // protocol below 3, or island property off. For example, a phone with all three
        // capabilities gets false and uses system notifications instead.
        return DisplayUtils.isPadDisplay(this.activity) || !this.canShowFocus || !this.mFocusProtocolSupported || !this.isIsland;
    }

    /**
     * Shared by both face and fingerprint success: marks success, resets the stored counters, then
     * notifies the listener with null data.
     */
    private void finishAuthentication() {
        this.mFaceUnlockSuccess = true;
        clearWrongAttemptsAndFeedback();
        notifyAuthSucceeded(null);
    }

    private void notifyAuthSucceeded(byte[] data) {
        PasswordAndFingerController2.UnlockListener listener = this.faceAuthCallback;
        if (listener != null) {
            listener.onPasswordEntered(data);
        }
    }

    /**
     * Clearing the handler removes the 3-second stop timeout, so the face session is not stopped
     * mid-success. With the local view, finishAuthentication waits for the success animation's end
     * listener; otherwise it runs at once after the system success notification.
     */
    private void handleFaceAuthenticated() {
        this.mFaceUnlockSuccess = true;
        this.mFaceHandler.removeCallbacksAndMessages(null);
        this.mFaceSessionHelper.performSwitchFeedback();
        if (useLocalFaceView()) {
            playFaceSuccessAnimation();
        } else {
            FaceAnimationUtils.showFaceAuthSuccess(this.activity, this.mRetryFaceUnlock);
            finishAuthentication();
        }
    }

    /**
     * In multi-window outside the launcher, shows a blocking view (inflated once and found by id
     * later) and stops both sensors. Otherwise it only hides that view; restarting is left to the
     * callers.
     */
    private void updateMultiWindow(Configuration config) {
        ViewGroup contentLayout = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View multiWindowView = contentLayout.findViewById(R.id.face_and_finger_controller_multi_window_view);
        if (WindowModeUtils.isMultiWindowMode(this.activity) && !DeviceWindowUtils.isLauncherActivity(this.activity)) {
            if (multiWindowView == null) {
                multiWindowView = LayoutInflater.from(this.activity).inflate(R.layout.face_and_finger_controller_multi_window_view, null, false);
                multiWindowView.setId(R.id.face_and_finger_controller_multi_window_view);
                contentLayout.addView(multiWindowView);
            }
            multiWindowView.setVisibility(View.VISIBLE);
            stopFingerprintUnlock();
            cancelAuthentication();
            return;
        }
        if (multiWindowView != null) {
            multiWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per face session because mStopped stays set until startFaceUnlock clears it. The
     * face notification is cancelled only when the system animation was used.
     */
    private void cancelAuthentication() {
        if (this.mStopped) {
            return;
        }
        this.mStopped = true;
        stopFaceUnlock();
        if (!useLocalFaceView()) {
            FaceAnimationUtils.cancelFaceNotification(this.activity);
        }
    }

    /**
     * One-shot failure animation. Old listeners are removed so a success listener left from an
     * earlier run cannot call finishAuthentication.
     */
    private void playFaceFailedAnimation() {
        this.mFaceAnimView.setVisibility(View.VISIBLE);
        this.mFaceAnimView.pauseAnimation();
        this.mFaceAnimView.setAnimation(R.raw.face_and_finger_controller_play_face_failed_animation_animation);
        this.mFaceAnimView.setRepeatCount(0);
        this.mFaceAnimView.removeAllAnimatorListeners();
        this.mFaceAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The view is hidden only after the third stored wrong face attempt, and only
                // while the activity is alive. Before that, the next retry's loop animation
                // replaces it.
                if (!FaceAndFingerController.this.activity.isFinishing() && !FaceAndFingerController.this.activity.isDestroyed()
                        && PasswordCheckUtil.getWrongFaceAttempts(Application.getInstance()) >= 3) {
                    FaceAndFingerController.this.mFaceAnimView.setVisibility(View.GONE);
                }
            }
        });
        this.mFaceAnimView.playAnimation();
    }

    /**
     * Repeat count -1 loops the scan animation until another animation replaces it; listeners are
     * cleared so a stale end listener cannot fire.
     */
    private void playFaceLoopAnimation() {
        this.mFaceAnimView.setVisibility(View.VISIBLE);
        this.mFaceAnimView.pauseAnimation();
        this.mFaceAnimView.removeAllAnimatorListeners();
        this.mFaceAnimView.setAnimation(R.raw.face_and_finger_controller_play_face_loop_animation_animation);
        this.mFaceAnimView.setRepeatCount(-1);
        this.mFaceAnimView.playAnimation();
    }

    /**
     * Speed is reset to normal and the end listener hides the view and completes authentication,
     * so success is reported only after the animation finishes.
     */
    private void playFaceSuccessAnimation() {
        this.mFaceAnimView.pauseAnimation();
        this.mFaceAnimView.setAnimation(R.raw.face_and_finger_controller_play_face_success_animation_animation);
        this.mFaceAnimView.setSpeed(1.0F);
        this.mFaceAnimView.setRepeatCount(0);
        this.mFaceAnimView.removeAllAnimatorListeners();
        this.mFaceAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                FaceAndFingerController.this.mFaceAnimView.setVisibility(View.GONE);
                FaceAndFingerController.this.finishAuthentication();
            }
        });
        this.mFaceAnimView.playAnimation();
    }

    /**
     * Face is cancelled first so a late face result cannot report success a second time. Then the
     * stored counters are reset and the fingerprint session is released.
     */
    private void handleFingerprintSucceeded() {
        cancelAuthentication();
        this.mFaceSessionHelper.performSwitchFeedback();
        finishAuthentication();
        this.mFingerprintHelper.release();
        PasswordCheckUtil.clearAttempts(Application.getInstance(), true);
    }

    /**
     * Zero means no lockout. Any other value blocks fingerprint start and success handling, and
     * makes face unavailable.
     */
    private long getAttemptDeadline() {
        return PasswordCheckUtil.getLockoutDeadline(this.activity, this.mAppLockAttemptKey);
    }

    /**
     * Marks fingerprint locked out so startFingerprintUnlock refuses it. If face is still usable,
     * a retry tip is shown and the title refreshes after 2 s (message 1). If face already failed,
     * the screen closes with the stored face error; if face is unavailable, it closes with no
     * error.
     */
    private void handleFingerprintLockout() {
        this.mFingerprintLockout = true;
        updateFaceUnlockInfos();
        if (this.mOpenFaceUnlock) {
            if (!this.mFaceErrorOccurred) {
                this.titleView.setText(R.string.face_and_finger_controller_title_view_text_4);
                UiHelper.highlightText(this.titleView);
                UiHelper.announceText(this.accessibilityManager, this.activity.getResources().getString(R.string.face_and_finger_controller_title_view_text_4));
                this.mFaceHandler.sendEmptyMessageDelayed(1, 2000L);
                stopFingerprintUnlock();
            } else {
                closeWithError(this.mErrorStr);
            }
        } else {
            cancelAndClose();
        }
    }

    /**
     * Same branching as the lockout path, but mFingerprintLockout is not set, so later starts
     * depend only on the counters checked in startFingerprintUnlock.
     */
    private void handleFingerprintRetryLimitReached() {
        updateFaceUnlockInfos();
        if (this.mOpenFaceUnlock && !this.mFaceErrorOccurred) {
            this.titleView.setText(R.string.face_and_finger_controller_title_view_text_4);
            UiHelper.highlightText(this.titleView);
            UiHelper.announceText(this.accessibilityManager, this.activity.getResources().getString(R.string.face_and_finger_controller_title_view_text_4));
            this.mFaceHandler.sendEmptyMessageDelayed(1, 2000L);
            stopFingerprintUnlock();
        } else {
            cancelAndClose();
        }
    }

    /**
     * The root layout is inflated and attached once; later calls reuse it but look up the child
     * views and bind the listener again.
     */
    private void initViews() {
        ViewGroup contentLayout = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (this.mRootLayout == null) {
            this.mRootLayout = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.face_and_finger_controller_root_layout, null, false);
            contentLayout.addView(this.mRootLayout);
        }
        this.mFaceAnimView = (LottieAnimationView) this.mRootLayout.findViewById(R.id.face_and_finger_controller_face_anim_view);
        this.mErrorCancelButton = (Button) this.mRootLayout.findViewById(R.id.face_and_finger_controller_error_cancel_button);
        this.contentContainer = (ViewGroup) this.mRootLayout.findViewById(R.id.face_and_finger_controller_content_container);
        this.bottomContainer = (ViewGroup) this.mRootLayout.findViewById(R.id.face_and_finger_controller_bottom_container);
        this.mErrorCancelButton.setOnClickListener(view -> cancelAndClose());
        this.appIconView = (ImageView) this.mRootLayout.findViewById(R.id.wake_path_app_view_holder_icon_view);
        loadAppIcon(this.appIconView);
        this.titleView = (TextView) this.mRootLayout.findViewById(R.id.face_and_finger_controller_title_view);
        this.subtitleView = (TextView) this.mRootLayout.findViewById(R.id.face_and_finger_controller_subtitle_view);
        // Text colours follow darkMode, read once in the constructor; a theme change recreates the
        // activity instead.
        this.subtitleView.setText(this.subTitle);
        this.titleView.setTextColor(this.activity.getColor(this.darkMode ? R.color.face_and_finger_controller_title_text_color : R.color.face_and_finger_controller_title_text_color_2));
        this.subtitleView.setTextColor(this.activity.getColor(this.darkMode ? R.color.password_and_finger_controller2_error_message_id : R.color.password_and_finger_controller2_error_message_id_2));
        updateStatusText();
        adjustLayoutMargins();
    }

    private void updateFaceUnlockInfos() {
        // The outer screen of a foldable never offers face unlock.
        if (DisplayUtils.isFoldDevice() && DisplayUtils.isOuterScreen(Application.getInstance())) {
            this.mOpenFaceUnlock = false;
            return;
        }
        boolean open = false;
        // Face needs hardware, an enrolment, fewer than 3 stored wrong attempts, no lockout
        // deadline and the secure face setting at 1. For example, after the third wrong face
        // attempt the counter reads 3 and face stays closed until it is reset.
        if (this.mFace.isFaceHardwareAvailable() && this.mFace.isFaceEnrolled() && PasswordCheckUtil.getWrongFaceAttempts(Application.getInstance()) < 3
                && PasswordCheckUtil.getLockoutDeadline(this.activity, this.mAppLockAttemptKey) == 0L
                && Settings.Secure.getInt(this.activity.getContentResolver(), LockSettingsKeys.FACE_UNLOCK_KEY, 0) == 1) {
            // With attempt key 0, the game-state setting is not checked; otherwise face is refused
            // while that setting reads 1.
            if (this.mAppLockAttemptKey == 0) {
                open = true;
            } else if (GameSettingsUtils.getSettingInt(this.activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0) != 1) {
                open = true;
            }
        }
        this.mOpenFaceUnlock = open;
    }

    /**
     * Reads only the top task. Below API S_V2 a non-null top activity is enough; from S_V2 the
     * task must also be visible and its top activity must be this activity's class.
     */
    private boolean isAppLockTopTask() {
        List<ActivityManager.RunningTaskInfo> topActivities = ((ActivityManager) this.activity.getSystemService("activity")).getRunningTasks(1);
        if (topActivities == null || topActivities.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = topActivities.get(0);
        boolean result = true;
        if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
            return false;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.S_V2) {
            Log.d(TAG, "topTask.topActivity.getClassName() " + runningTaskInfo.topActivity.getClassName());
            if (!runningTaskInfo.isVisible() || !runningTaskInfo.topActivity.getClassName().equals(this.activity.getClass().getName())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Tries the vendor method through reflection. Any exception, including unboxing a null result,
     * falls back to the platform isKeyguardLocked.
     */
    private boolean isMiuiKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");
        boolean locked;
        try {
            locked = (Boolean) ReflectionUtils.invokeMethod(keyguardManager, "isMiKeyguardLocked", null);
        } catch (Exception localException) {
            locked = keyguardManager.isKeyguardLocked();
            Log.e(TAG, "Fail to call isMiKeyguardLocked", localException);
        }
        return locked;
    }

    private boolean isFocusProtocolSupported() {
        // The setting defaults to 0, so the protocol counts as supported only when the system has
        // written version 3 or higher.
        int version = Settings.System.getInt(this.activity.getContentResolver(), "notification_focus_protocol", 0);
        Log.d(TAG, "focusProtocolVersion = " + version);
        if (version >= 3) {
            return true;
        }
        return false;
    }

    private boolean canRegisterFingerprint() {
        boolean result = false;
        // Counters and deadline are checked first: fewer than 3 stored wrong fingerprints, fewer
        // than 5 confirm attempts and no lockout.
        if (PasswordCheckUtil.getWrongFingerprintAttempts(this.activity) < 3 && this.mNumWrongConfirmAttempts < 5 && PasswordCheckUtil.getLockoutDeadline(this.activity, this.mAppLockAttemptKey) == 0L) {
            // Multi-window blocks fingerprint unless the activity is the launcher or the device
            // feature flag allows it.
            if (!WindowModeUtils.isMultiWindowMode(this.activity) || DeviceWindowUtils.isLauncherActivity(this.activity) || FeatureParser.getBoolean("support_fingerprint_in_multi_window", false)) {
                // The access-mode setting defaults to 1, so fingerprint stays off unless it has
                // been set to 2. The screen lock must also be open and fingers enrolled.
                result = this.mFingerprintHelper.isHardwareDetected() && this.mFingerprintHelper.hasEnrolledFingerprints() && TransitionHelper.isScreenLockOpen(this.activity)
                        && Settings.Secure.getInt(this.activity.getContentResolver(), LockSettingsKeys.APPLOCK_ACCESS_MODE, 1) == 2;
                Log.d(TAG, " mFingerprintHelper.isHardwareDetectedAppLock() " + this.mFingerprintHelper.isHardwareDetected()
                        + " mFingerprintHelper.hasEnrolledFingerprintsAppLock() " + this.mFingerprintHelper.hasEnrolledFingerprints()
                        + " TransitionHelper.isScreenLockOpen(this) " + TransitionHelper.isScreenLockOpen(this.activity));
            }
        }
        Log.d(TAG, "isRegisterFingerprint " + result);
        return result;
    }

    /**
     * Reads the keyguardManager field, which activate assigns. Returns true only when the keyguard
     * is locked and the screen is interactive, so face does not start behind a dark keyguard.
     */
    private boolean isKeyguardLockedAndInteractive() {
        boolean locked;
        try {
            locked = (Boolean) ReflectionUtils.invokeMethod(this.keyguardManager, "isMiKeyguardLocked", null);
        } catch (Exception localException) {
            locked = this.keyguardManager.isKeyguardLocked();
            Log.e(TAG, "Fail to call isMiKeyguardLocked", localException);
        }
        return locked && ((PowerManager) this.activity.getSystemService("power")).isInteractive();
    }

    private boolean isIsland() {
        // Defaults to false when the system property is absent.
        return SystemProperties.getBoolean("persist.sys.feature.island", false);
    }

    /**
     * Static forwarders that give callers outside the instance access to the private cancel,
     * start-listening and release steps.
     */
    static void onCancelClickedFor(FaceAndFingerController controller, View view) {
        controller.cancelAndClose();
    }

    static void startFaceListeningFor(FaceAndFingerController controller) {
        controller.startFaceListening();
    }

    static void releaseFaceManagerFor(FaceAndFingerController controller) {
        controller.releaseFace();
    }

    private void startFaceListening() {
        // Listening starts only once the manager reports it is ready; otherwise the call does
        // nothing.
        if (this.mFace.isReady()) {
            this.mFace.startListening(this.mFaceUnlockCallback);
        }
    }

    private void releaseFace() {
        this.mFace.stopListening();
    }

    /**
     * Hands control back by re-activating the parent controller with the error text, which is null
     * for a plain cancel.
     */
    private void notifyBaseListener(String error) {
        BaseUnlockController parent = this.parentScreen;
        if (parent != null) {
            parent.activate(error);
        }
    }

    private void startFaceUnlock() {
        Log.d(TAG, "registerFaceUnlock");
        // Refuses to start after an error or success, when face is closed or already registered,
        // on a dark keyguard, without window focus, or in non-launcher multi-window.
        if (!this.mFaceErrorOccurred && !this.mFaceUnlockSuccess && this.mOpenFaceUnlock && !this.mRegisterFaceUnlock
                && (!this.isKeyguard || isKeyguardLockedAndInteractive()) && this.activity.hasWindowFocus()
                && (!WindowModeUtils.isMultiWindowMode(this.activity) || DeviceWindowUtils.isLauncherActivity(this.activity))) {
            // Message 0 stops the session 3 s after start unless it is removed first. Removing the
            // old one first keeps repeated starts from stacking timers.
            this.mFaceHandler.removeMessages(0);
            this.mFaceHandler.sendEmptyMessageDelayed(0, 3000L);
            this.mRegisterFaceUnlock = true;
            // Clearing mStopped lets cancelAuthentication act again for this new session.
            this.mStopped = false;
            this.mFace.authenticate(() -> startFaceListening());
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("return face reason:,isOpenFaceUnlock = ");
        sb.append(this.mOpenFaceUnlock);
        sb.append(",isRegisterFaceUnlock = ");
        sb.append(this.mRegisterFaceUnlock);
        sb.append(",isMiKeyguardLocked = ");
        sb.append(this.isKeyguard);
        Log.d(TAG, sb.toString());
    }

    /**
     * All guards must pass: not already registered, not locked out, open, top task, focused,
     * feature off, stored attempts not 3, confirm attempts below 5, no deadline, and not
     * non-launcher multi-window.
     */
    private void startFingerprintUnlock(boolean darkMode, boolean hasFocus) {
        Log.d(TAG, "registerFingerprint has focus " + hasFocus);
        if (!this.mRegisterFingerprint && !this.mFingerprintLockout && this.mOpenFingerprint && isAppLockTopTask() && hasFocus && !this.mFeatureOn
                && PasswordCheckUtil.getWrongFingerprintAttempts(this.activity) != 3 && this.mNumWrongConfirmAttempts < 5 && getAttemptDeadline() == 0L
                && (DeviceWindowUtils.isLauncherActivity(this.activity) || !WindowModeUtils.isMultiWindowMode(this.activity))) {
            // The flag is set before authenticating, so a repeated call, for example from
            // onConfigChanged or the task listener, returns early.
            this.mRegisterFingerprint = true;
            Log.d(TAG, "isOpenFingerprint = " + this.mOpenFingerprint);
            if (this.mOpenFingerprint) {
                try {
                    // Passes 1 when darkMode is false and 0 when it is true. The guide is hidden
                    // while the sensor listens.
                    this.mFingerprintHelper.authenticate(new FingerprintCallback(this), !darkMode ? 1 : 0);
                    if (this.dialog != null) {
                        this.dialog.setGuideVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "show fingerprint error :" + e.getMessage());
                }
            } else {
                Log.d(TAG, "device no fingerprint");
            }
            return;
        }
        // Refusal is only logged. This path reads keyguardManager, so it relies on activate having
        // run.
        StringBuilder sb = new StringBuilder();
        sb.append("Return reason: isRegisterFingerprint: ");
        sb.append(this.mRegisterFingerprint);
        sb.append("\n isKeyguard: ");
        sb.append(this.keyguardManager.isKeyguardLocked());
        sb.append("\n mNumWrongConfirmAttempts = ");
        sb.append(this.mNumWrongConfirmAttempts);
        sb.append("\n wrongFingerAttempts: ");
        sb.append(PasswordCheckUtil.getWrongFingerprintAttempts(this.activity));
        sb.append("\n attemptDeadLine: ");
        sb.append(getAttemptDeadline());
        sb.append("\n isOpenFingerprint: ");
        sb.append(this.mOpenFingerprint);
        sb.append("\n is isMultiWindow: ");
        sb.append(WindowModeUtils.isMultiWindowMode(this.activity));
        sb.append("\n !hasWindowFocus: ");
        sb.append(!hasFocus);
        sb.append("\n !isAppLockTaskVisible ");
        sb.append(!isAppLockTopTask());
        Log.i(TAG, sb.toString());
    }

    private void postFocusUpdate(boolean darkMode, boolean hasFocus) {
        // Task-stack callbacks are re-posted to the main-looper handler, so the start and the
        // flags it reads run on the main thread.
        this.mFaceHandler.post(() -> startFingerprintUnlock(darkMode, hasFocus));
    }

    // ActivityTaskManager is a hidden API, so the listener is registered through reflection
    private void registerTaskChangeList() {
        if (this.mRegisterTaskStackListener) {
            return;
        }
        try {
            // Looks up the system task service and calls registerTaskStackListener with the
            // listener. The flag is set only if the call succeeds, so a failure leaves it
            // unregistered and allows a later retry.
            ReflectionUtils.invokeMethodWithTypes(ReflectionUtils.invokeStatic(Class.forName("android.app.ActivityTaskManager"), "getService", null), null, "registerTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.mTaskStackListener);
            this.mRegisterTaskStackListener = true;
            Log.i(TAG, "registerTaskChangeListener");
        } catch (Exception e) {
            Log.e(TAG, "registerTaskListener fail " + e);
        }
    }

    private void unregisterTaskChangeList() {
        if (!this.mRegisterTaskStackListener) {
            return;
        }
        try {
            // Mirrors registration; the flag stays true if unregistering throws.
            ReflectionUtils.invokeMethodWithTypes(ReflectionUtils.invokeStatic(Class.forName("android.app.ActivityTaskManager"), "getService", null), null, "unregisterTaskStackListener", new Class[]{Class.forName("android.app.ITaskStackListener")}, this.mTaskStackListener);
            this.mRegisterTaskStackListener = false;
            Log.i(TAG, "unRegisterTaskChangeList");
        } catch (Exception e) {
            Log.e(TAG, "unregisterTaskChangeListener exception: " + e);
        }
    }

    private void clearWrongAttemptsAndFeedback() {
        // Resets the confirm counter, the stored wrong-face and wrong-password counters and the
        // lockout deadline, and clears the game-state setting when the feature was on.
        this.mNumWrongConfirmAttempts = 0;
        PasswordCheckUtil.setWrongFaceAttempts(Application.getInstance(), 0);
        PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), this.mAppLockAttemptKey, 0);
        PasswordCheckUtil.setLockoutDeadline(this.activity, this.mAppLockAttemptKey, 0L);
        if (this.mFeatureOn) {
            GameSettingsUtils.putSettingInt(this.activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0);
        }
        Log.i(TAG, "clear wrong attempts: ");
    }

    private void startFaceUnlockWithRestore() {
        // Handler message 2 lands here after a face failure; the retry flag changes how the system
        // face animation is shown.
        this.mRetryFaceUnlock = true;
        startFaceUnlock();
    }

    private void startFaceUnlockListening() {
        Log.d(TAG, "startFaceAfterScreenUnLock");
        // Runs from message 3 after USER_PRESENT. Clearing isKeyguard skips the
        // locked-and-interactive check, so face can start on the now-unlocked screen.
        this.isKeyguard = false;
        this.windowFocus = this.activity.hasWindowFocus();
        startFaceUnlock();
    }

    private void cancelAndClose() {
        closeWithError(null);
    }

    /**
     * Pending messages are removed first so no delayed retry restarts a sensor during teardown.
     * The views are then hidden, both sensors stopped, listeners and receiver removed, the parent
     * told, and the face manager released last.
     */
    private void closeWithError(String error) {
        this.mFaceHandler.removeCallbacksAndMessages(null);
        this.mRootLayout.setVisibility(View.GONE);
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
        stopFingerprintUnlock();
        if (this.dialog != null) {
            this.dialog.detach();
        }
        cancelAuthentication();
        unregisterTaskChangeList();
        unregisterScreenReceiver();
        notifyBaseListener(error);
        if (this.mFace != null) {
            this.mFace.release();
        }
    }

    private void unregisterScreenReceiver() {
        // The field is nulled only when unregistering succeeds; activate re-creates the receiver
        // when it is null.
        if (this.mReceiver != null) {
            try {
                this.activity.unregisterReceiver(this.mReceiver);
                this.mReceiver = null;
            } catch (Exception ex) {
                Log.e(TAG, "unRegisterReceiver error: " + ex);
            }
        }
    }

    private void stopFingerprintUnlock() {
        // Does nothing unless fingerprint is registered. The tablet guide is shown again once the
        // sensor stops.
        if (this.mRegisterFingerprint) {
            this.mRegisterFingerprint = false;
            if (this.dialog != null) {
                this.dialog.setGuideVisible(true);
            }
            Log.d(TAG, "unregisterFingerprint");
            if (this.mFingerprintHelper != null) {
                this.mFingerprintHelper.release();
            }
        }
    }

    public void updateStatusText() {
        // Refreshes both availabilities first. The title then reflects both methods, face only, or
        // neither/fingerprint only; for example, face open with fingerprint closed selects the
        // face-only title.
        this.mOpenFingerprint = canRegisterFingerprint();
        updateFaceUnlockInfos();
        if (this.mOpenFaceUnlock && this.mOpenFingerprint) {
            this.titleView.setText(R.string.face_and_finger_controller_title_view_text_2);
        } else if (this.mOpenFaceUnlock) {
            this.titleView.setText(R.string.face_and_finger_controller_title_view_text);
        } else {
            this.titleView.setText(R.string.face_and_finger_controller_title_view_text_3);
        }
    }

    public void handleFaceUnlockFail() {
        Log.d(TAG, "handleFaceError");
        // Failures arriving after cancelAuthentication are ignored, so they do not count against
        // the stored attempts.
        if (this.mStopped) {
            return;
        }
        // Increments the persisted wrong-face counter. For example, a first failure stores 1 and
        // schedules a retry in 1050 ms (message 2), while a third failure stores 3 and ends face
        // retries.
        int attempts = PasswordCheckUtil.getWrongFaceAttempts(Application.getInstance());
        attempts++;
        PasswordCheckUtil.setWrongFaceAttempts(Application.getInstance(), attempts);
        this.mErrorCancelButton.setVisibility(View.VISIBLE);
        // Failure feedback and animation are shown when window focus was not recorded, or on the
        // final attempt.
        if (!this.windowFocus || attempts >= 3) {
            this.mFaceSessionHelper.performConfirmFeedback();
            if (useLocalFaceView()) {
                playFaceFailedAnimation();
            } else {
                FaceAnimationUtils.showFaceAuthError(this.activity, this.mRetryFaceUnlock);
            }
        }
        stopFaceUnlock();
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            updateStatusText();
            if (attempts < 3) {
                this.mFaceHandler.sendEmptyMessageDelayed(2, 1050L);
            } else {
                this.mOpenFingerprint = canRegisterFingerprint();
                updateStatusText();
                if (!this.mOpenFingerprint) {
                    closeWithError(this.activity.getString(R.string.face_and_finger_controller_error_2));
                } else {
                    this.subtitleView.setText(R.string.face_and_finger_controller_error_2);
                }
            }
        }
    }

    public void handleFaceUnlockError(int helpCode) {
        // Only the first face error is handled; later ones return here.
        if (this.mFaceErrorOccurred) {
            return;
        }
        this.mFaceErrorOccurred = true;
        cancelAuthentication();
        boolean canFingerprint = canRegisterFingerprint();
        // Help code 1001 selects one error text and the other forwarded codes select the second.
        String error = this.activity.getString(helpCode == 1001 ? R.string.face_and_finger_controller_error : R.string.face_and_finger_controller_error_2);
        this.mErrorStr = error;
        // Fingerprint takes over with the error in the subtitle, unless it cannot register or is
        // locked out, in which case the screen closes with that error.
        if (canFingerprint && !this.mFingerprintLockout) {
            this.titleView.setText(R.string.face_and_finger_controller_title_view_text_3);
            this.subtitleView.setText(error);
        } else {
            closeWithError(error);
        }
    }

    public void handleFaceUnlockStart() {
        // Uses the local loop animation or the system face notification. The first start after
        // unlock with focus clears any old notification and starts fresh.
        if (useLocalFaceView()) {
            playFaceLoopAnimation();
        } else {
            Log.d(TAG, "handleFaceStart " + this.windowFocus + " mRetryFace " + this.mRetryFaceUnlock);
            if (this.windowFocus && !this.mRetryFaceUnlock) {
                FaceAnimationUtils.cancelFaceNotification(this.activity);
                FaceAnimationUtils.startFaceAuth(this.activity, true);
            } else {
                FaceAnimationUtils.startFaceAuth(this.activity, this.mRetryFaceUnlock);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops both sensors and the task listener; the screen receiver stays registered until
        // onStop or close.
        Log.d(TAG, "onPause");
        stopFaceUnlock();
        stopFingerprintUnlock();
        unregisterTaskChangeList();
    }

    @Override
    public void enter() {
        // Re-reads the focus permission, fingerprint availability and game state on each entry.
        // mFeatureOn must be current before startFingerprintUnlock and the closing check read it.
        this.canShowFocus = queryCanShowFocus(this.activity);
        this.mOpenFingerprint = canRegisterFingerprint();
        boolean featureOn = false;
        if (this.mAppLockAttemptKey != 0 && GameSettingsUtils.getSettingInt(this.activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0) == 1) {
            featureOn = true;
        }
        this.mFeatureOn = featureOn;
        updateFaceUnlockInfos();
        startFaceUnlock();
        registerTaskChangeList();
        startFingerprintUnlock(this.darkMode, this.activity.hasWindowFocus());
        // Freeform windows show the overlay at once when they lack focus.
        if (WindowModeUtils.isFreeformWindow(this.activity)) {
            updateFallbackView(this.activity.hasWindowFocus());
        }
        // Closes at once when the game-state feature is on or neither method is available.
        if (this.mFeatureOn || !this.mOpenFingerprint && !this.mOpenFaceUnlock) {
            cancelAndClose();
        }
    }

    @Override
    public void applyTheme(boolean isFocus) {
        Log.d(TAG, "onWindowFocusChanged: " + isFocus);
        if (!isFocus) {
            stopFingerprintUnlock();
        }
        if (isFocus) {
            updateStatusText();
            if (this.mFeatureOn || !this.mOpenFingerprint && !this.mOpenFaceUnlock) {
                cancelAndClose();
                return;
            }
        }
        long now = System.currentTimeMillis();
        // A focus loss within 700 ms of the last handled change is ignored while face is open,
        // leaving the face session and view as they are. For example, focus gained at t=0 and lost
        // at t=500 returns here, and lastFocusTime stays 0.
        if (now - this.lastFocusTime <= 700L && !isFocus && this.mOpenFaceUnlock) {
            return;
        }
        this.lastFocusTime = now;
        if (isFocus) {
            startFaceUnlock();
            startFingerprintUnlock(this.darkMode, this.activity.hasWindowFocus());
        } else if (!this.mFaceUnlockSuccess && !this.mStopped) {
            cancelAuthentication();
        }
        // The overlay follows focus unless face has succeeded or the activity is in non-launcher
        // multi-window, where updateMultiWindow's view already covers the screen.
        if (!this.mFaceUnlockSuccess && (!WindowModeUtils.isMultiWindowMode(this.activity) || DeviceWindowUtils.isLauncherActivity(this.activity))) {
            updateFallbackView(isFocus);
        }
    }

    protected void loadAppIcon(ImageView iconView) {
        // With no package name, or a package the manager cannot find, the icon view keeps its
        // layout default.
        if (TextUtils.isEmpty(this.packageName)) {
            return;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = this.activity.getPackageManager().getApplicationInfo(this.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Fail to get applicationInfo", e);
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            Drawable icon = AppIconUtils.getApplicationIcon(this.activity.getPackageManager(), applicationInfo);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    /**
     * Shows and announces the retry tip; message 1 restores the normal title after 2 s.
     */
    public void showFingerprintRetryTip() {
        this.titleView.setText(R.string.face_and_finger_controller_title_view_text_4);
        UiHelper.highlightText(this.titleView);
        UiHelper.announceText(this.accessibilityManager, this.activity.getResources().getString(R.string.face_and_finger_controller_title_view_text_4));
        this.mFaceHandler.sendEmptyMessageDelayed(1, 2000L);
    }

    /**
     * Clears the registration flag and the 3-second timeout, then passes the manager a callback
     * that stops listening.
     */
    public void stopFaceUnlock() {
        Log.d(TAG, "stopFaceUnlock");
        this.mRegisterFaceUnlock = false;
        this.mFaceHandler.removeMessages(0);
        this.mFace.authenticate(() -> releaseFace());
    }

    /**
     * Holds the controller weakly, so a pending fingerprint callback does not keep it alive;
     * events that arrive after collection are dropped.
     */
    private static class FingerprintCallback implements FingerprintAuthCallback {
        private final WeakReference<FaceAndFingerController> reference;

        private FingerprintCallback(FaceAndFingerController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void onAuthenticationSucceeded(int msgId) {
            Log.d(TAG, "onAuthenticationSucceeded: " + msgId);
            FaceAndFingerController controller = this.reference.get();
            // Success is honoured only while the controller exists and no lockout deadline is set;
            // otherwise it is only logged.
            if (controller != null && controller.getAttemptDeadline() == 0L) {
                controller.handleFingerprintSucceeded();
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("onAuthenticationSucceeded:  (confirmAccessControl == null) = ");
            sb.append(controller == null);
            Log.d(TAG, sb.toString());
        }

        @Override
        public void onAuthenticationFailed(int helpCode) {
            Log.d(TAG, "onAuthenticationFailed helpCode = " + helpCode);
            FaceAndFingerController controller = this.reference.get();
            if (controller == null) {
                return;
            }
            // Failures are ignored unless the activity is active and no deadline is set.
            if (ActivityStateUtils.isActive(controller.activity) && controller.getAttemptDeadline() == 0L) {
                // 7: fingerprint sensor locked out
                if (helpCode == 7) {
                    controller.handleFingerprintLockout();
                    return;
                }
                controller.mErrorCancelButton.setVisibility(View.VISIBLE);
                controller.mFaceSessionHelper.performConfirmFeedback();
                // The persisted and session counters both increase. For example, with 2 stored
                // failures from an earlier session and none in this one, the stored count becomes
                // 3 and the session count 1, so the limit is reached.
                int count = PasswordCheckUtil.getWrongFingerprintAttempts(Application.getInstance());
                count++;
                PasswordCheckUtil.setWrongFingerprintAttempts(Application.getInstance(), count);
                Log.d(TAG, "onAuthenticationFailed fingerprintCount = " + controller.mFingerprintErrorTimes + ", count = " + count);
                int errorTimes = controller.mFingerprintErrorTimes;
                errorTimes++;
                controller.mFingerprintErrorTimes = errorTimes;
                if (errorTimes < 3 && count < 3) {
                    controller.showFingerprintRetryTip();
                } else {
                    controller.handleFingerprintRetryLimitReached();
                }
            }
        }
    }

    /**
     * Static so it holds only a weak reference; it re-checks whether fingerprint can start each
     * time the task stack changes.
     */
    private static final class TaskListener extends TaskStackListener {
        private final WeakReference<FaceAndFingerController> reference;

        private TaskListener(WeakReference<FaceAndFingerController> reference) {
            this.reference = reference;
        }

        public void onTaskStackChanged() {
            FaceAndFingerController controller = this.reference.get();
            if (controller == null) {
                return;
            }
            // The start returns early if fingerprint is already registered, so frequent stack
            // changes are harmless.
            controller.postFocusUpdate(controller.darkMode, controller.activity.hasWindowFocus());
        }
    }

    /**
     * Inner class so it can reach the controller's fields and methods directly.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "onReceive" + action);
            // Both sensors stop only for the "crossSafeArea" and "toRecents" state values.
            if ("com.miui.fullscreen_state_change".equals(action)) {
                String stateChangeType = intent.getStringExtra("state");
                if ("crossSafeArea".equals(stateChangeType) || "toRecents".equals(stateChangeType)) {
                    FaceAndFingerController.this.cancelAuthentication();
                    FaceAndFingerController.this.stopFingerprintUnlock();
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                // On screen off, the face timeout is dropped and the keyguard is assumed, so the
                // next face start requires a locked, interactive screen.
                FaceAndFingerController.this.mFaceHandler.removeMessages(0);
                FaceAndFingerController.this.isKeyguard = true;
            } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                // On unlock, pending steps are cleared and face restarts after 150 ms through
                // message 3.
                FaceAndFingerController.this.mFaceHandler.removeCallbacksAndMessages(null);
                FaceAndFingerController.this.windowFocus = true;
                FaceAndFingerController.this.mFaceHandler.sendEmptyMessageDelayed(3, 150L);
            }
        }
    }

    /**
     * Holds the controller weakly and forwards face events; reset and lock events cause no action.
     */
    private static class FaceCallback implements FaceAuthCallback {
        private final WeakReference<FaceAndFingerController> reference;

        private FaceCallback(FaceAndFingerController controller) {
            this.reference = new WeakReference<>(controller);
        }

        @Override
        public void onFaceReset() {
        }

        @Override
        public void onFaceAuthenticated() {
            Log.d(TAG, "onFaceAuthenticated");
            FaceAndFingerController controller = this.reference.get();
            if (controller == null) {
                return;
            }
            controller.handleFaceAuthenticated();
        }

        @Override
        public void onFaceLocked() {
            Log.i(TAG, " onFaceLocked ");
        }

        @Override
        public void onFaceHelp(String helpString, int helpMsgId) {
            Log.i(TAG, " onFaceHelp tip:" + helpString + "helpCode = " + helpMsgId);
            // Only help ids 1001, 9 and 7 are treated as errors; all other help messages are only
            // logged.
            if (helpMsgId == 1001 || helpMsgId == 9 || helpMsgId == 7) {
                FaceAndFingerController controller = this.reference.get();
                if (controller == null) {
                    return;
                }
                controller.handleFaceUnlockError(helpMsgId);
            }
        }

        @Override
        public void onFaceAuthFailed(boolean delay) {
            Log.d(TAG, "omFaceAuthFailed " + delay);
            FaceAndFingerController controller = this.reference.get();
            if (controller == null) {
                return;
            }
            controller.handleFaceUnlockFail();
        }

        @Override
        public void onFaceStart() {
            Log.i(TAG, " onFaceStart ");
            FaceAndFingerController controller = this.reference.get();
            if (controller == null) {
                return;
            }
            controller.handleFaceUnlockStart();
        }
    }
}
