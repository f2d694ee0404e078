/*
 * Shows a lock-pattern grid and verifies each completed pattern through the attached
 * UnlockCallback with method name "pattern". Each detected pattern is encoded to a string. An
 * encoded pattern shorter than four characters is shown as wrong and cleared two seconds later by
 * a ResetPatternRunnable; longer ones go to a CheckPasswordTask, whose result reports either
 * success with a token or failure. Starting or clearing a pattern cancels any pending reset, so
 * the reset cannot wipe new input. Layout gravity depends on whether the device is a tablet.
 */
package com.miui.auth.widget;

import com.miui.applicationlock.widget.LockPatternView;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.miui.auth.AuthResult;
import com.miui.auth.PasswordCheckUtil;
import com.miui.common.utils.DeviceUtils;
import app.lock.compat.PatternEncoder;
import app.account.UiHelper;

import java.util.List;
import com.miui.securitycenter.R;

public class PatternPasswordView  extends BaseUnlockView {
    private LockPatternView patternView;
    private Context context;
    private UnlockCallback unlockCallback;
    /**
     * One reusable reset task; because the same instance is always posted, removeCallbacks can
     * cancel it.
     */
    private Runnable resetRunnable;

    public PatternPasswordView(Context context, boolean onlyCheckPassword) {
        super(context);
        this.context = context;
        initViews();
    }
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Tablets centre the grid; other devices keep it horizontally centred at the bottom.
        if(DeviceUtils.isTablet()) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        }

        inflate(context, R.layout.miui_patternview, this);
        patternView = (LockPatternView) findViewById(R.id.pattern_view);
        // Any exception while reading the haptic setting is ignored, leaving the view's own
        // feedback setting in place.
        try {
            patternView.setTactileFeedbackEnabled(UiHelper.isHapticFeedbackEnabled(getContext()));
        }catch(Exception e){

        }
        resetRunnable= new ResetPatternRunnable(this);
        patternView.setOnPatternListener(new com.android.internal.widget.LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a scheduled reset so it cannot clear the pattern being drawn.
                patternView.removeCallbacks(getResetRunnable());
            }

            @Override
            public void onPatternCleared() {
                patternView.removeCallbacks(getResetRunnable());
            }

            @Override
            public void onPatternCellAdded(List pattern) {

            }

            @Override
            public void onPatternDetected(List pattern) {
                checkPattern(PatternEncoder.getInstance().encodePattern(pattern));
            }
        });
        setFocusableInTouchMode(true);
    }

    private void clearPattern() {
        patternView.clearPattern();
    }

    private void checkPattern(String chosenPattern) {
        // The length tested is that of the encoded string, not the number of cells.
        if(chosenPattern.length() < 4) {
            setDisplayMode(LockPatternView.DisplayMode.Wrong);
            resetAfterDelay();
        } else {
            PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback callback =
                    new PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback() {
                        @Override
                        public AuthResult verify(String account, String password) {
                            return getUnlockCallback().verifyPassword(
                                    "pattern", password);
                        }

                        @Override
                        public void deliverResult(AuthResult result) {
                            if (result.matched) {
                                getUnlockCallback().onVerifySucceeded(result.token);
                            } else {
                                // A failed check only notifies the host; changing the display mode
                                // or clearing the grid is left to it.
                                getUnlockCallback().onVerifyFailed();
                            }
                        }
                    };
            new PasswordCheckUtil.CheckPasswordTask(callback, chosenPattern, "pattern")
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    @Override
    public void resetAfterDelay() {
        // Removing first keeps at most one reset pending, and each call restarts the 2000 ms wait.
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, 2000);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        patternView.setPatternEnabled(enabled);
    }

    @Override
    public void clearInput() {
        patternView.clearPattern();
    }

    @Override
    public void playEntryAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(150L);
        patternView.startAnimation(animationSet);
    }

    @Override
    public void setAppPage(boolean appPage) {
        patternView.setAppPage(appPage);
    }

    @Override
    public void setDisplayMode(LockPatternView.DisplayMode displayMode) {
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void setLightMode(boolean lightMode) {
        patternView.setLightMode(lightMode);
    }

    @Override
    public void setUnlockCallback(UnlockCallback callback) {
        unlockCallback = callback;
    }

    UnlockCallback getUnlockCallback(){
        return unlockCallback;
    }
    public void setInStealthMode(boolean inStealthMode) {
        patternView.setInStealthMode(inStealthMode);
    }

    public Runnable getResetRunnable() {
        return resetRunnable;
    }

    /**
     * Static hook that lets ResetPatternRunnable reach the private clearPattern.
     */
    public static void onResetRunnable(PatternPasswordView owner) {
        owner.clearPattern();
    }
}
