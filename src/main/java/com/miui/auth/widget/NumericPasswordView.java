/*
 * Numeric PIN unlock view. Digits from the inflated keypad are appended to a buffer and mirrored
 * as filled dots. Once the buffer reaches the password length, the code is checked by a
 * PasswordCheckUtil task on AsyncTask's thread pool through the UnlockCallback. A match hands the
 * result token to the callback; a mismatch reports failure, vibrates, shakes the dot row and
 * clears the input when the shake ends. setUnlockCallback must be called before a full code is
 * entered, because both the check and its result go through that callback.
 */
package com.miui.auth.widget;

import com.miui.applicationlock.widget.LockPatternView;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.miui.auth.AuthResult;
import com.miui.auth.PasswordCheckUtil;
import com.miui.common.utils.DisplayUtils;
import com.miui.securitycenter.R;

public class NumericPasswordView extends BaseUnlockView {
    private AppLockMiuiNumericInputView numericInputView;

    private TextView deleteTextView;
    /**
     * Digits entered so far, one char per digit. Its length is the index of the next dot to fill.
     */
    private final StringBuilder inputBuffer = new StringBuilder();
    private final MiuiNumericInputView.OnNumericInputListener numericInputListener = new MiuiNumericInputView.OnNumericInputListener() {
        @Override
        public void onNumberSelected(int number) {
            // Digits beyond passwordLength are ignored. The dot is filled at the old length before
            // appending, so the third digit fills dot index 2.
            if (inputBuffer.length() < passwordLength) {
                dotView.addOneNumber(inputBuffer.length());
                inputBuffer.append((char) ('0' + number));
                // Verification starts exactly when the last digit lands; with the default length
                // of 4, the fourth press triggers it.
                if (inputBuffer.length() == passwordLength) {
                    verifyPassword(inputBuffer.toString());
                }
            }
            updateDeleteLabel();
            if (dotView != null) {
                // The spoken description carries both the expected length and the count entered so
                // far, e.g. 4 and 2.
                dotView.setContentDescription(getContext().getResources().getString(R.string.num_pad_contentDescription, passwordLength, inputBuffer.length()));
            }
        }


    };
    private boolean lightMode;
    /**
     * Defaults to 4; setPasswordLength changes both this value and the dot count.
     */
    private int passwordLength = 4;
    private Vibrator vibrator;
    private UnlockCallback unlockCallback;
    private MiuiNumericDotView dotView;

    public NumericPasswordView(Context context) {
        // The layout must be inflated before updateDotViewWidth, because that method reads
        // dotView's layout params.
        super(context, null);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
        updateDotViewWidth();
    }

    protected void setPasswordEntryInputEnabled(boolean enabled) {
        this.numericInputView.setEnabled(enabled);
    }

    @Override
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        this.numericInputView.setLightMode(lightMode);
        this.dotView.setLightMode(lightMode);
    }

    private void initView() {
        setOrientation(VERTICAL);
        this.setClipChildren(false);
        // Inflates into this view, so key_pad_view and dot_view must exist in that layout or the
        // casts below fail.
        View.inflate(this.getContext(), R.layout.miui_separate_num_pas_view, this);
        this.numericInputView = (AppLockMiuiNumericInputView) findViewById(R.id.key_pad_view);
        this.dotView = (MiuiNumericDotView) findViewById(R.id.dot_view);
        this.numericInputView.setNumericInputListener(this.numericInputListener);
        this.dotView.requestFocus();
        this.dotView.setContentDescription(this.getContext().getResources().getString(R.string.num_pad_contentDescription, passwordLength, inputBuffer.length()));
        this.setFocusableInTouchMode(true);
    }

    /**
     * Updates the dot count and the spoken description together so both match the new length.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        this.dotView.setDotCount(passwordLength);
        this.dotView.setContentDescription(this.getContext().getResources().getString(R.string.num_pad_contentDescription, passwordLength, inputBuffer.length()));
    }

    @Override
    public void resetAfterDelay() {

    }

    /**
     * Unlike clearInput, this also refreshes the delete label.
     */
    private void resetInput() {
        this.inputBuffer.delete(0, inputBuffer.length());
        this.updateDeleteLabel();
        this.dotView.clearSelection();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDotViewWidth();
    }

    private void updateDotViewWidth() {
        // LayoutParams here resolves to LinearLayout's nested class. A folded device takes the
        // unfold width dimension; anything else keeps the default dot width.
        LayoutParams layoutParams = (LayoutParams) dotView.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.miui_dot_view_width);
        if (DisplayUtils.isFoldedDevice(getContext())) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.miui_unfold_dot_view_width);
        }
        dotView.setLayoutParams(layoutParams);
    }

    /**
     * Runs on a failed check: it reports the failure, vibrates for 150 ms, then shakes the dots
     * sideways by 4% of their own width each way.
     */
    private void playShakeAnimation() {
        unlockCallback.onVerifyFailed();
        this.vibrator.vibrate(150);
        Animation shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.04f, Animation.RELATIVE_TO_SELF,
                0.04f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // 30 ms per pass with 3 repeats in REVERSE mode gives four passes, about 120 ms of
        // shaking.
        shakeAnim.setDuration(30);
        shakeAnim.setRepeatCount(3);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Input is cleared and the keypad re-enabled only after the shake, so digits
                // pressed during the shake cannot mix with the rejected code.
                resetInput();
                numericInputView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.dotView.startAnimation(shakeAnim);
        // Keeps the keypad disabled for the length of the shake; onAnimationEnd turns it back on.
        this.numericInputView.setEnabled(false);
    }

    private void verifyPassword(String password) {
        setPasswordEntryInputEnabled(false);
        PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback checkPasswordCallback = new PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback() {
            @Override
            public AuthResult verify(String account, String password) {
                // The account argument is ignored and the check is tagged as numeric.
                return NumericPasswordView.this.unlockCallback.verifyPassword("numeric", password);
            }

            @Override
            public void deliverResult(AuthResult result) {
                if (result.matched) {
                    NumericPasswordView.this.unlockCallback.onVerifySucceeded(result.token);
                } else {
                    NumericPasswordView.this.playShakeAnimation();
                }
            }
        };
        // The check is submitted to AsyncTask's shared thread pool, so verifyPassword returns
        // before any result arrives.
        new PasswordCheckUtil.CheckPasswordTask(checkPasswordCallback, password, "pattern")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.setPasswordEntryInputEnabled(true);
    }

    @Override
    public void clearInput() {
        // Clears the buffer and dots but leaves the delete label and content description as they
        // were.
        this.inputBuffer.delete(0, inputBuffer.length());
        this.dotView.clearSelection();
    }

    @Override
    public void clearChildFocus(View focused) {
        super.clearChildFocus(focused);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        this.numericInputView.setEnabled(true);
    }

    @Override
    public void setDisplayMode(LockPatternView.DisplayMode displayMode) {

    }

    @Override
    public void setUnlockCallback(UnlockCallback callback) {
        this.unlockCallback = callback;
    }

    @Override
    public void setAppPage(boolean appPage) {

    }

    @Override
    public void playEntryAnimation() {
        // Starts the dot row's and the keypad's entry animations together.
        this.dotView.playEntryAnimation();
        this.numericInputView.startEntryAnimations();
    }

    /**
     * The delete label is optional, and this does nothing until setDeleteTv supplies one. It shows
     * delete while digits exist and back when the buffer is empty.
     */
    private void updateDeleteLabel() {
        if (this.deleteTextView == null) {
            return;
        }
        this.deleteTextView.setText(this.hasInput() ? R.string.delete : R.string.back);
    }

    public boolean hasInput() {
        return this.inputBuffer.length() > 0;
    }

    /**
     * Clears the dot at the last filled index before shrinking the buffer, e.g. with 3 digits dot
     * 2 is cleared. On an empty buffer only the label refresh runs.
     */
    public void deleteLastDigit() {
        if (this.inputBuffer != null) {
            if (this.inputBuffer.length() - 1 >= 0) {
                this.dotView.deleteOneNumber(this.inputBuffer.length() - 1);
                this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
                this.dotView.setContentDescription(this.getContext().getResources().getString(R.string.num_pad_contentDescription, passwordLength, inputBuffer.length()));
            }
        }
        this.updateDeleteLabel();
    }

    /**
     * Supplies the label that updateDeleteLabel switches between delete and back.
     */
    public void setDeleteTv(TextView textView) {
        this.deleteTextView = textView;
    }
}
