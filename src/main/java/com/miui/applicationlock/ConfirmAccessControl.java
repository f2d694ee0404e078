/*
 * A wrong-password lock-out survives leaving the screen. onCreate reads the password type from
 * SecurityManager and finishes at once when there is none. Otherwise it builds the unlock view for
 * that type and resumes any stored lock-out deadline. The unlock view calls verifyPassword and
 * then one of the two verify callbacks. A failure bumps the stored counter and may store a new
 * deadline and start a LockoutTimer with the time left. handleLockoutFinished, the text-view
 * getters, setCountingDown and isMessageBlocked are package-private and not called within this
 * class.
 */
package com.miui.applicationlock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ScreenTypeUtils;

import com.miui.auth.AuthResult;
import com.miui.auth.PasswordCheckUtil;
import com.miui.auth.widget.AppLockMiuiNumericInputView;
import com.miui.auth.widget.BaseUnlockView;
import com.miui.auth.widget.NumericPasswordView;
import com.miui.auth.widget.PasswordUnlockMediator;
import com.miui.auth.widget.UnlockCallback;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

/**
 * The app lock's confirm screen (action miui.intent.action.CHECK_ACCESS_CONTROL): asks for the
 * access-control password and answers RESULT_OK once it matches. Wrong tries are counted in the
 * lock's stored counter; when PasswordCheckUtil gives a lock-out for the count, the unlock view
 * gives way to a lock icon until the stored deadline, counted down by LockoutTimer, so leaving the
 * screen doesn't end it.
 */
public class ConfirmAccessControl extends BaseActivity implements UnlockCallback {
    /** The access-control password's lock-out counter in PasswordCheckUtil. */
    private static final int LOCKOUT_TYPE = 2;

    protected ImageView iconView;
    protected boolean fromJalsaRo;
    /**
     * This is applied to the unlock view once in onCreate and does not change afterwards in this
     * class.
     */
    protected boolean lightMode = true;
    protected BaseUnlockView unlockView;
    protected String passwordType;
    protected AppLockMiuiNumericInputView numericKeyboard;
    LockIndicator lockIndicator;
    private TextView tipView;
    private TextView messageView;
    private miui.security.SecurityManager securityManager;
    private LockoutTimer lockoutTimer;
    /**
     * Only ever set to false here, or through setCountingDown.
     */
    private boolean countingDown;

    /** The lock icon shown while locked out; a half-width landscape window has no room for it. */
    static final class LockIndicator {
        private final View view;

        LockIndicator(View view) {
            this.view = view;
        }

        void updateLayout(boolean compact) {
            view.setVisibility(compact ? View.GONE : View.VISIBLE);
        }

        void hide() {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        securityManager = (miui.security.SecurityManager) getApplicationContext().getSystemService("security");
        passwordType = securityManager == null ? null : securityManager.getAccessControlPasswordType();
        // Finishing before setContentView means no view is built, and the caller gets the default
        // canceled result.
        if (passwordType == null) {
            finish();
            return;
        }
        setContentView(R.layout.confirm_access_control);
        iconView = findViewById(R.id.icon_view);
        tipView = findViewById(R.id.tip_view);
        messageView = findViewById(R.id.message_view);
        lockIndicator = new LockIndicator(findViewById(R.id.lock_indicator));
        tipView.setText(R.string.lockout_timer_finish_text);
        PasswordUnlockMediator mediator = findViewById(R.id.unlock_mediator);
        mediator.addUnlockView(passwordType, true);
        unlockView = mediator.getUnlockView();
        unlockView.setUnlockCallback(this);
        unlockView.setLightMode(lightMode);
        if (unlockView instanceof NumericPasswordView) {
            ((NumericPasswordView) unlockView).setPasswordLength(new PasswordCheckUtil(this).getMaxPasswordLength(1));
            numericKeyboard = unlockView.findViewById(R.id.key_pad_view);
        }
        long deadline = PasswordCheckUtil.getLockoutDeadline(this, LOCKOUT_TYPE);
        // Zero means no lock-out is stored. Any other value restarts the count-down, so reopening
        // the screen during a lock-out lands straight back in it.
        if (deadline > 0) {
            startLockout(deadline);
        }
    }

    @Override
    public AuthResult verifyPassword(String method, String password) {
        AuthResult result = new AuthResult();
        // securityManager is non-null here, because onCreate finishes when it is null.
        result.matched = securityManager.checkAccessControlPassword(passwordType, password);
        return result;
    }

    @Override
    public void onVerifySucceeded(byte[] token) {
        // A success resets the counter, so the next run of wrong tries starts the lock-out steps
        // from scratch.
        PasswordCheckUtil.setWrongPasswordAttempts(this, LOCKOUT_TYPE, 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVerifyFailed() {
        // The count is read, incremented and stored back on every failure. For example, 4 stored
        // becomes 5, and the lock-out length is looked up for 5 tries. A duration of zero means no
        // lock-out yet.
        int attempts = PasswordCheckUtil.getWrongPasswordAttempts(this, LOCKOUT_TYPE) + 1;
        PasswordCheckUtil.setWrongPasswordAttempts(this, LOCKOUT_TYPE, attempts);
        tipView.setText(R.string.lockscreen_password_wrong);
        int duration = PasswordCheckUtil.getLockoutDuration(LOCKOUT_TYPE, attempts);
        if (duration > 0) {
            // elapsedRealtime counts from boot and ignores wall-clock changes, so moving the clock
            // cannot shorten the wait.
            long deadline = SystemClock.elapsedRealtime() + duration;
            PasswordCheckUtil.setLockoutDeadline(this, LOCKOUT_TYPE, deadline);
            startLockout(deadline);
        }
    }

    private void startLockout(long deadline) {
        // The lock icon takes the unlock view's place until the deadline.
        unlockView.clearInput();
        unlockView.setVisibility(View.INVISIBLE);
        // The timer gets the time left, not the full duration. For example, a deadline of 70000
        // with now at 40000 gives 30000 ms, ticking every 1000 ms.
        lockoutTimer = new LockoutTimer(this, deadline - SystemClock.elapsedRealtime(), 1000);
        lockoutTimer.start();
    }

    /**
     * The wrong-try counter is not reset here, so the next failure after a lock-out counts on from
     * the old total.
     */
    void handleLockoutFinished() {
        countingDown = false;
        lockoutTimer = null;
        lockIndicator.hide();
        unlockView.setVisibility(View.VISIBLE);
    }

    TextView getTipView() {
        return tipView;
    }

    TextView getMessageView() {
        return messageView;
    }

    void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    /** No count-down text once the screen is on its way out. */
    boolean isMessageBlocked() {
        return isFinishing() || isDestroyed();
    }

    /**
     * The screen type is read from the activity itself; the configuration argument is not used.
     */
    int getScreenType(Configuration configuration) {
        return ScreenTypeUtils.getScreenType(this);
    }

    @Override
    protected void onDestroy() {
        // Only the timer stops. The stored deadline stays, which is what lets onCreate resume the
        // lock-out.
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }
        super.onDestroy();
    }
}
