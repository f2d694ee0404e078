/*
 * Hosts the lock-pattern grid for the app lock screen and turns each finished pattern into an
 * encoded string. The constructor picks one of two modes and builds the views at once; after that,
 * the listener set in setupViews drives everything. In reset mode the encoded pattern goes
 * straight to the ApplockUnlockCallback as new input. In unlock mode it is checked asynchronously
 * against the access-control password, and the callback gets success or failure. A single shared
 * ResetPatternRunnable clears the grid after a delay, and starting or clearing a pattern cancels
 * it.
 */
package com.miui.applicationlock.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.ApplockUnlockCallback;
import app.account.UiHelper;
import app.lock.compat.PatternEncoder;
import app.lock.ui.AsyncPasswordVerifier;

import com.miui.common.utils.DeviceUtils;

import java.util.List;

import miui.securitycenter.applicationlock.MiuiLockPatternUtilsWrapper;
import com.miui.securitycenter.R;

public class ApplockPatternLayout extends PatternBaseLayout {
    private MiuiLockPatternUtilsWrapper patternUtils;
    /**
     * Fixed at construction: it picks the inflated layout and how detected patterns are routed,
     * and it cannot change later.
     */
    private boolean resetPage;
    /**
     * One instance is shared by every post and removal, because removeCallbacks only cancels this
     * exact Runnable.
     */
    private Runnable resetRunnable;
    private miui.security.SecurityManager securityManager;
    private LockPatternView patternView;
    private ApplockUnlockCallback unlockCallback;
    private Context context;

    /**
     * Public static bridge so ResetPatternRunnable can reach the private clearPatternView.
     */
    public static void resetPatternView(ApplockPatternLayout applockPatternLayout) {
        applockPatternLayout.clearPatternView();
    }

    public ApplockPatternLayout(Context context, boolean resetPage) {
        super(context);
        this.context = context;
        this.resetPage = resetPage;
        this.patternUtils = new MiuiLockPatternUtilsWrapper(context);
        // Used later only inside the verifier's checkPassword to compare the entered pattern with
        // the stored password.
        this.securityManager = (miui.security.SecurityManager) context.getSystemService("security");
        setupViews();
    }

    private void clearPatternView() {
        this.patternView.clearPattern();
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Tablets centre the grid; other devices pin it to the bottom, centred horizontally.
        if (DeviceUtils.isTablet())
            setGravity(Gravity.CENTER);
        else
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Both layout resources must contain a LockPatternView with id applock_lockpattern_view,
        // or every later patternView call fails.
        if (resetPage)
            inflate(context, R.layout.applock_pattern_layout_reset, this);
        else
            inflate(context, R.layout.applock_pattern_layout_unlock, this);
        patternView = (LockPatternView) findViewById(R.id.applock_lockpattern_view);
        try {
            // If reading the tactile setting throws, the exception is dropped and the view keeps
            // its default feedback setting.
            patternView.setTactileFeedbackEnabled(UiHelper.isTactileFeedbackEnabled(getContext()));
        } catch (Exception e) {
        }
        // Stealth mode hides the drawn path whenever the user setting says the pattern should not
        // be visible.
        patternView.setInStealthMode(!UiHelper.isPatternVisible(getContext()));
        patternView.setResetPage(resetPage);
        if (UiHelper.needsTitleAreaMargin(getContext())) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) patternView.getLayoutParams();
            // Pushes the grid up by the title-area height so it is not covered on devices that
            // need the margin.
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.miui_reset_pattern_title_area_height);
            patternView.setLayoutParams(lp);
        }
        resetRunnable = new ResetPatternRunnable(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List pattern) {
                // Reset mode skips verification and passes the raw encoded pattern on, so this
                // route never touches the stored password.
                if (resetPage) {
                    unlockCallback.onInputComplete(PatternEncoder.getInstance().encodePattern(pattern));
                } else {
                    verifyPattern(PatternEncoder.getInstance().encodePattern(pattern));
                }
            }

            @Override
            public void onPatternStart(List pattern) {
                // Cancels any pending delayed clear so a wrong-pattern reset cannot wipe a stroke
                // the user has just begun.
                patternView.removeCallbacks(resetRunnable);
                if (resetPage) {
                    // Pattern events call unlockCallback directly, so setApplockUnlockCallback
                    // must have been called before the user draws.
                    unlockCallback.onInputStarted(null);
                }
            }

            @Override
            public void onPatternCancelled() {
            }

            @Override
            public void onPatternCleared() {
                patternView.removeCallbacks(resetRunnable);
            }
        });
        setFocusableInTouchMode(true);
    }

    /**
     * A code of at least four characters starts an asynchronous check and returns at once. A
     * shorter code shows the Wrong state here, and the grid clears itself 2000 ms later.
     */
    private void verifyPattern(String code) {
        // Patterns shorter than four cells are rejected without a password check
        if (code.length() >= 4) {
            // checkPassword performs the actual comparison, and onResult reports the boolean
            // outcome to the unlock callback.
            AsyncPasswordVerifier.VerifyCallback verifyCallback = new AsyncPasswordVerifier.VerifyCallback() {
                @Override
                public boolean checkPassword(String code, String salt) {
                    return securityManager.checkAccessControlPassword(code, salt);
                }

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        unlockCallback.onUnlockSuccess();
                    } else {
                        unlockCallback.onUnlockFailed();
                    }
                }
            };
            // THREAD_POOL_EXECUTOR lets this check run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            new AsyncPasswordVerifier(verifyCallback, code, "pattern").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        setDisplayMode(LockPatternView.DisplayMode.Wrong);
        scheduleReset();
    }

    @Override
    public void setDisplayMode(LockPatternView.DisplayMode displayMode) {
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void resetPattern() {
        patternView.clearPattern();
    }

    @Override
    public boolean isPatternDrawn() {
        return patternView.isPatternDrawn();
    }

    @Override
    public void playErrorAnimation() {
        AnimationSet as = new AnimationSet(false);
        // Stretches the grid to twice its height, anchored at its top edge, and shrinks it back to
        // normal height.
        ScaleAnimation sa = new ScaleAnimation(1.0F, 1.0F, 2.0F, 1.0F, 1, 0.0F, 1, 0.0F);
        // At the same time the grid slides up from one full view height below; for a 600 px grid
        // it starts 600 px down. Both parts finish in 150 ms.
        TranslateAnimation ta = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        as.addAnimation(sa);
        as.addAnimation(ta);
        as.setDuration(150);
        patternView.startAnimation(as);
    }

    @Override
    public EditText getPasswordInput(boolean isChangePassword) {
        // No text field exists in this layout, so this always returns null whatever the argument.
        return null;
    }

    @Override
    public void scheduleReset() {
        // Clear the pattern two seconds later
        patternView.removeCallbacks(resetRunnable);
        // Because any earlier post is removed first, repeated calls push the clear 2000 ms past
        // the latest call instead of stacking resets.
        patternView.postDelayed(resetRunnable, 2000);
    }

    @Override
    public void setStealthMode(boolean stealthMode) {
        patternView.applyStealthMode(stealthMode);
    }

    @Override
    public void setTactileEnabled(boolean tactileEnabled) {
        patternView.applyTactileFeedback(tactileEnabled);
    }

    @Override
    public void setAppPage(boolean isAppPage) {
        patternView.setAppPage(isAppPage);
    }

    @Override
    public void setApplockUnlockCallback(ApplockUnlockCallback unlockCallback) {
        // A null argument is ignored, so a callback set earlier stays in place.
        if (unlockCallback != null) {
            this.unlockCallback = unlockCallback;
        }
    }

    @Override
    public void setLightMode(boolean lightMode) {
        patternView.setLightMode(lightMode);
    }

    /**
     * Package-level static accessors give other classes in this package access to private state
     * and to verifyPattern.
     */
    static boolean isResetPage(ApplockPatternLayout aplpl) {
        return aplpl.resetPage;
    }

    static ApplockUnlockCallback getUnlockCallback(ApplockPatternLayout aplpl) {
        return aplpl.unlockCallback;
    }

    static Runnable getResetRunnable(ApplockPatternLayout aplpl) {
        return aplpl.resetRunnable;
    }

    static LockPatternView getPatternView(ApplockPatternLayout aplpl) {
        return aplpl.patternView;
    }

    static void attemptUnlock(ApplockPatternLayout aplpl, String code) {
        aplpl.verifyPattern(code);
    }

    static miui.security.SecurityManager getSecurityManager(ApplockPatternLayout aplpl) {
        return aplpl.securityManager;
    }
}
