/*
 * Drives side-fingerprint unlock for an activity. It starts sensor authentication on enter, on
 * window focus and on task-stack changes. It finishes the activity with RESULT_OK on a match, or
 * with RESULT_CANCELED plus an error code on cancel or focus loss. Whether fingerprint may be used
 * at all is fixed at construction by isFingerprintUsable, and each start is further gated by
 * authWithFingerprint. That gate checks the persisted fingerprint count, a local count, the type-0
 * lockout deadline and the FOD sensor. The flag isFingerprintRegistered marks an authentication in
 * flight and blocks further starts until stopFingerprintAuth clears it. The listener and the
 * callback reach the controller only through weak references, so they do nothing once it has been
 * collected.
 */
package com.miui.auth;

import android.app.Activity;
import android.app.TaskStackListener;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import app.util3.ActivityStateUtils;

import com.miui.applicationlock.TransitionHelper;
import com.miui.common.utils.DeviceUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import miui.os.Build;

public class SideFingerController extends BaseUnlockController {

    private Activity activity;
    private app.account.FingerprintHelper fingerprintManager;
    /**
     * Failures counted within this controller's lifetime. Reaching maxWrongAttempts triggers the
     * lockout path even when the persisted count is lower.
     */
    private int fingerprintCount = 0;
    private AccessibilityManager accessibilityManager;


    private SideFingerprintGuideView tabletController;
    //是否开启了指纹
    private boolean isFingerprintOpen;
    // 是否注册了指纹
    private boolean isFingerprintRegistered;

    private final int lockoutMode;



    /**
     * Passed unchanged as the third argument of authenticate.
     */
    private long authDeadline;


    /**
     * Handler() binds the looper of the constructing thread, so posted starts and hint updates run
     * on that thread rather than on the listener's calling thread.
     */
    private final Handler handler = new Handler();
    private int wrongConfirmAttempts;

    /**
     * The order matters: activity and fingerprintManager must be assigned before
     * isFingerprintUsable runs, because it reads both. Its result is computed once and never
     * refreshed.
     */
    public SideFingerController(Activity activity, UnlockConfig config) {
        super(config);
        WeakReference weakReference = new WeakReference(this);
        this.taskChangeListener = new TaskChangeListener(weakReference);
        this.lockoutMode = 0;
        this.authDeadline = -1L;
        this.activity = activity;
        this.accessibilityManager = (AccessibilityManager)((Context) Application.getInstance()).getSystemService("accessibility");
        this.fingerprintManager = app.account.FingerprintHelper.getInstance(Application.getInstance());
        this.isFingerprintOpen = isFingerprintUsable();

    }

    /**
     * Clears the type-0 password counter and deadline before reporting RESULT_OK, so a later check
     * starts unlocked.
     */
    private void finishWithSuccess() {
        clearWrongAttempts();
        PasswordCheckUtil.setLockoutDeadline(this.activity, 0, 0L);
        this.activity.setResult(-1);
        this.activity.finish();
    }

    /**
     * Marks the cancellation with ERROR_CODE_PRIMARY under the "ErrorCode" extra, so callers can
     * tell it from a plain cancel.
     */
    private void finishWithError() {
        Intent intent = new Intent();
        intent.putExtra("ErrorCode", BiometricActivity.ERROR_CODE_PRIMARY);
        activity.setResult(0, intent);
        this.activity.finish();
    }


    /**
     * Non-zero means a type-0 lockout is running. The call may also rewrite a deadline that runs
     * too far ahead.
     */
    private long getAttemptDeadline() {
        return PasswordCheckUtil.getLockoutDeadline(this.activity, 0);
    }


    /**
     * Shows the guide again, hands focus back, announces the failure and stops the sensor. It does
     * not finish the activity.
     */
    private void showLockoutAndFinish() {
        if (this.tabletController != null) {
            this.tabletController.setGuideVisible(true);
            this.tabletController.detach();
        }
        resetFocusView();
        //设置 辅助功能播放音频
        app.account.UiHelper.announceForAccessibility(this.accessibilityManager, ((Context)this.activity).getString(R.string.applock_fp_failed));
        this.fingerprintManager.stopAuthentication();
    }


    /**
     * All five conditions must hold: persisted fingerprint failures below the limit, hardware
     * present, at least one enrolled fingerprint, TransitionHelper enabled, and the
     * "miui_keyguard" setting equal to 2.
     */
    private boolean isFingerprintUsable() {
        boolean belowWrongLimit = PasswordCheckUtil.getWrongFingerprintAttempts(activity) < PasswordCheckUtil.maxWrongAttempts;
        boolean hardwareDetected = this.fingerprintManager.isHardwareDetected();
        boolean hasEnrolled = this.fingerprintManager.hasEnrolledFingerprints();
        boolean transitionEnabled = TransitionHelper.isEnabled(this.activity);
        boolean keyguardMode = GameSettingsUtils.getInt(((Context)this.activity).getContentResolver(), "miui_keyguard", 1, 0) == 2;
        Log.d("SideFingerController", "isRegisterFingerprint: " + belowWrongLimit + ", " + hardwareDetected + ", " + hasEnrolled + ", " + transitionEnabled + ", " + keyguardMode);
        if (!belowWrongLimit || !hardwareDetected || !hasEnrolled || !transitionEnabled || !keyguardMode) {
            return false;
        }
        return true;
    }


    private TaskChangeListener taskChangeListener;



    /**
     * Static bridges that forward to private instance methods.
     */
    static void handleClick(SideFingerController controller, View view) {
        controller.onCancelClick(view);
    }

    static void runStart(SideFingerController controller) {
        controller.startFingerprintAuth();
    }

    static void runTask(SideFingerController controller) {
        controller.hideTabletHint();
    }

    /**
     * Any tap on the content area cancels with the error result.
     */
    private void onCancelClick(View view) {
        finishWithError();
    }

    private void hideTabletHint() {
        this.tabletController.setGuideVisible(false);
    }

    /**
     * Broadcasts the verify action, removes the tap-to-cancel listener, hides the view from
     * accessibility, and then asks the parent screen, if there is one, to activate its default.
     */
    private void resetFocusView() {
        sendFingerprintVerifyBroadcast();
        ViewGroup contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setOnClickListener(null);
        contentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (this.parentScreen != null) {
            this.parentScreen.activateDefault();
        }
    }

    /**
     * Refuses while an authentication is already in flight or fingerprint is unusable. Because
     * isFingerprintOpen is true past the first check, the final clause reduces to "no FOD sensor",
     * so FOD devices never start here. Example: a persisted count of 2 with a limit of 3, a local
     * count of 0 and no deadline passes.
     */
    private boolean authWithFingerprint() {
        if (this.isFingerprintRegistered || !this.isFingerprintOpen) {
            return false;
        }
        int wrongFingerprintAttempts = PasswordCheckUtil.getWrongFingerprintAttempts(this.activity);
        int maxAttempts = PasswordCheckUtil.maxWrongAttempts;
        return (wrongFingerprintAttempts != maxAttempts && this.wrongConfirmAttempts < maxAttempts && getAttemptDeadline() == 0) && (!DeviceUtils.hasFodSensor() || !this.isFingerprintOpen);
    }

    private void startFingerprintAuth() {
        if (!authWithFingerprint()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Return reason: isRegisterFingerprint: ");
            sb.append(this.isFingerprintRegistered);
            sb.append("\n mNumWrongConfirmAttempts = ");
            sb.append(this.wrongConfirmAttempts);
            sb.append("\n wrongFingerAttempts: ");
            sb.append(PasswordCheckUtil.getWrongFingerprintAttempts(this.activity));
            sb.append("\n attemptDeadLine: ");
            sb.append(getAttemptDeadline());
            sb.append("\n isOpenFingerprint: ");
            sb.append(this.isFingerprintOpen);
            Log.i("SideFingerController", sb.toString());
            return;
        }
        // The flag is set before authenticate is called. If authenticate throws, the flag stays
        // set and later starts are refused until stopFingerprintAuth runs.
        this.isFingerprintRegistered = true;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("isOpenFingerprint = ");
        sb2.append(this.isFingerprintOpen);
        Log.d("SideFingerController", sb2.toString());
        if (!this.isFingerprintOpen) {
            Log.d("SideFingerController", "device no fingerprint");
            return;
        }
        try {
            this.fingerprintManager.authenticate(new FingerprintCallback(this), 1, this.authDeadline);
            if (this.tabletController != null) {
                // The guide is hidden through the handler, so the change runs on the controller's
                // looper thread.
                this.handler.post(() -> hideTabletHint());
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("show fingerprint error :");
            sb3.append(e.getMessage());
            Log.d("SideFingerController", sb3.toString());
        }
    }

    public boolean isFingerprintOpen() {
        return this.isFingerprintOpen;
    }


    /**
     * hasFocus is ignored. Every task-stack change just retries a start, and authWithFingerprint
     * filters out duplicates.
     */
    private void onTaskFocusChanged(boolean hasFocus) {
        this.handler.post(() -> startFingerprintAuth());
    }


    /**
     * Holds the controller weakly, so a registration that outlives the controller does nothing and
     * does not keep it reachable.
     */
    private static final class TaskChangeListener extends TaskStackListener {

        private final WeakReference activityRef;

        private TaskChangeListener(WeakReference weakReference) {
            this.activityRef = weakReference;
        }

        public void onTaskStackChanged() {
            SideFingerController confirmAccessControl = (SideFingerController) this.activityRef.get();
            if (confirmAccessControl == null) {
                return;
            }
            confirmAccessControl.onTaskFocusChanged(confirmAccessControl.activity.hasWindowFocus());
        }
    }



    /**
     * Registers through reflection on ActivityTaskManager.getService(). The flag prevents a double
     * registration. On failure the flag stays false, so a later enter tries again.
     */
    private void registerTaskListener() {
        if (this.isTaskListenerRegistered) {
            return;
        }
        try {
            Class<?> taskManagerClass = Class.forName("android.app.ActivityTaskManager");
            Object taskManager = reflect.ReflectionUtils.callStaticMethod(taskManagerClass, "getService", (Object[]) null);
            Class<?> listenerClass = Class.forName("android.app.ITaskStackListener");
            Class<?>[] paramTypes = {listenerClass};
            TaskChangeListener listener = this.taskChangeListener;
            Object[] args = {listener};
            reflect.ReflectionUtils.callObjectMethod(taskManager, null, "registerTaskStackListener", paramTypes, args);
            this.isTaskListenerRegistered = true;
            Log.i("SideFingerController", "registerTaskChangeListener");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("registerTaskListener fail ");
            sb.append(e);
            Log.e("SideFingerController", sb.toString());
        }
    }


    /**
     * Declared volatile because registration and unregistration may happen on different threads
     * from the reads.
     */
    private volatile boolean isTaskListenerRegistered;


    /**
     * Resets the local count and the type-0 password counter. The persisted fingerprint counter is
     * cleared separately, through PasswordCheckUtil.clearAttempts.
     */
    private void clearWrongAttempts() {
        this.wrongConfirmAttempts = 0;
        PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), 0, 0);
        Log.i("SideFingerController", "clear wrong attempts: ");
    }


    /**
     * Mirrors registerTaskListener and does nothing if the listener was never registered. On
     * failure the flag stays true.
     */
    private void unregisterTaskListener() {
        if (!this.isTaskListenerRegistered) {
            return;
        }
        try {
            Class<?> taskManagerClass = Class.forName("android.app.ActivityTaskManager");
            Object taskManager = reflect.ReflectionUtils.callStaticMethod(taskManagerClass, "getService", (Object[]) null);
            Class<?> listenerClass = Class.forName("android.app.ITaskStackListener");
            Class<?>[] paramTypes = {listenerClass};
            TaskChangeListener listener = this.taskChangeListener;
            Object[] args = {listener};
            reflect.ReflectionUtils.callObjectMethod(taskManager, null, "unregisterTaskStackListener", paramTypes, args);
            this.isTaskListenerRegistered = false;
            Log.i("SideFingerController", "unRegisterTaskChangeList");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("unregisterTaskChangeListener exception: ");
            sb.append(e);
            Log.e("SideFingerController", sb.toString());
        }
    }

    /**
     * Acts only while an authentication is in flight, then clears the flag so the next start can
     * proceed, and shows the guide again.
     */
    private void stopFingerprintAuth() {
        if (this.isFingerprintRegistered) {
            this.isFingerprintRegistered = false;
            if (this.tabletController != null) {
                this.tabletController.setGuideVisible(true);
            }
            Log.d("SideFingerController", "unregisterFingerprint");
            if (this.fingerprintManager != null) {
                this.fingerprintManager.stopAuthentication();
            }
        }
    }


    /**
     * Holds the controller weakly, so results that arrive after it is gone are dropped.
     */
    private static class FingerprintCallback implements app.account.FingerprintAuthCallback {
        private final WeakReference activityRef;

        private FingerprintCallback(SideFingerController confirmAccessControl) {
            this.activityRef = new WeakReference(confirmAccessControl);
        }

        @Override
        public void onAuthenticationSucceeded(int code) {
            StringBuilder sb = new StringBuilder();
            sb.append("onAuthenticationSucceeded: ");
            sb.append(code);
            Log.d("SideFingerController", sb.toString());
            SideFingerController confirmAccessControl = (SideFingerController) this.activityRef.get();
            // A match is ignored while a lockout deadline is running.
            if (confirmAccessControl == null || confirmAccessControl.getAttemptDeadline() != 0) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("onAuthenticationSucceeded:  (confirmAccessControl == null) = ");
                sb2.append(confirmAccessControl == null);
                Log.d("SideFingerController", sb2.toString());
                return;
            }
            // The activity is finished first. After that the sensor is stopped, the counters are
            // cleared again, and the fingerprint counter and timeout are reset.
            confirmAccessControl.finishWithSuccess();
            confirmAccessControl.fingerprintManager.stopAuthentication();
            confirmAccessControl.clearWrongAttempts();
            PasswordCheckUtil.clearAttempts(Application.getInstance(), true);

        }

        @Override
        public void onAuthenticationFailed(int helpCode) {
            StringBuilder sb = new StringBuilder();
            sb.append("onAuthenticationFailed helpCode = ");
            sb.append(helpCode);
            Log.d("SideFingerController", sb.toString());
            SideFingerController confirmAccessControl = (SideFingerController) this.activityRef.get();
            if (confirmAccessControl == null) {
                return;
            }
            // Failures are ignored when the activity is no longer active or a lockout is running.
            if (!ActivityStateUtils.isActive(confirmAccessControl.activity) || confirmAccessControl.getAttemptDeadline() != 0) {
                return;
            }
            // Help code 7 goes straight to the lockout path without being counted.
            if (helpCode == 7) {
                confirmAccessControl.showLockoutAndFinish();
                return;
            }
            // Both the persisted and the local counts go up by one, and either one reaching the
            // limit locks out. Example with a limit of 3: persisted 1 becomes 2 and local 0
            // becomes 1, so only the feedback runs. On the next failure persisted reaches 3, and
            // the lockout path runs.
            int wrongFingerprintAttempts = PasswordCheckUtil.getWrongFingerprintAttempts(Application.getInstance()) + 1;
            PasswordCheckUtil.setWrongFingerprintAttempts(Application.getInstance(), wrongFingerprintAttempts);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onAuthenticationFailed fingerprintCount = ");
            sb2.append(confirmAccessControl.fingerprintCount);
            sb2.append(", count = ");
            sb2.append(wrongFingerprintAttempts);
            Log.d("SideFingerController", sb2.toString());
            int fingerprintCount = confirmAccessControl.fingerprintCount + 1;
            confirmAccessControl.fingerprintCount = fingerprintCount;
            if (fingerprintCount < PasswordCheckUtil.maxWrongAttempts && wrongFingerprintAttempts < PasswordCheckUtil.maxWrongAttempts) {
                if (confirmAccessControl.tabletController != null) {
                    confirmAccessControl.tabletController.refreshText();
                }
                app.account.UiHelper.announceForAccessibility(confirmAccessControl.accessibilityManager, ((Context) confirmAccessControl.activity).getResources().getString(R.string.face_and_finger_controller_title_view_text_4));
                app.account.UiHelper.performFailureFeedback(confirmAccessControl.activity);
                return;
            }
            confirmAccessControl.showLockoutAndFinish();
        }
    }


    /**
     * Only receivers holding the named permission get this action.
     */
    public void sendFingerprintVerifyBroadcast() {
        Intent intent = new Intent("hyperos.intent.action.finger2passwordVerify");
        intent.setFlags(16777216);
        ((Context)this.activity).sendBroadcast(intent, "com.miui.securitycenter.permission.SYSTEM_PERMISSION_DECLARE");
    }


    /**
     * On tablets a fresh guide view is created on each call. The content area becomes a
     * tap-to-cancel target with its own accessibility description.
     */
    @Override
    public void activateDefault() {
        super.activateDefault();
        if (Build.IS_TABLET) {
            this.tabletController = new SideFingerprintGuideView(this.activity);
        }
        ViewGroup contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setFocusable(false);
        contentView.setOnClickListener(view -> onCancelClick(view));
        contentView.setContentDescription(((Context)this.activity).getString(R.string.side_finger_controller_content_view_content_description));
        contentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Only detaches the guide. Sensor authentication and the task listener are stopped in exit and
     * onStop.
     */
    @Override
    public void onDestroy() {
        Log.d("SideFingerController", "onDestroy");
        if (this.tabletController != null) {
            this.tabletController.detach();
        }
    }

    @Override
    public void onStop() {
        // 解注册前台Activity变化的监听
        unregisterTaskListener();
    }


    /**
     * The listener is registered before the first start, so task-stack changes can retry the start
     * when this attempt is refused.
     */
    @Override
    public void enter() {
        registerTaskListener();
        startFingerprintAuth();
    }

    /**
     * Stops the sensor but leaves the listener registered, so a task-stack change can start
     * authentication again until onStop runs.
     */
    @Override
    public void exit() {
        Log.d("SideFingerController", "onStop");
        stopFingerprintAuth();
    }

    /**
     * Losing focus stops authentication and also finishes the activity with the error result.
     */
    @Override
    public void applyTheme(boolean hasFocus) {
        if (hasFocus) {
            startFingerprintAuth();
        } else {
            stopFingerprintAuth();
            finishWithError();
        }
    }

}
