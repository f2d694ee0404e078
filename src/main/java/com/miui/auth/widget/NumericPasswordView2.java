/*
 * Collects a fixed-length numeric PIN from a digit pad, mirrors each digit in a dot row, and
 * verifies the PIN as soon as the buffer reaches passwordLength. Digits reach inputBuffer through
 * numericListener, which also keeps the dot row's accessibility description and the optional
 * delete label in step. Verification goes through a CheckPasswordTask to the attached
 * UnlockCallback with method name "numeric". A match reports the token; a mismatch reports
 * failure, vibrates and shakes the dots, then clears the buffer when the shake ends. The host can
 * attach a delete label with setDeleteTv and change the PIN length, which defaults to four, with
 * setPasswordLength.
 */
package com.miui.auth.widget;

import com.miui.applicationlock.widget.LockPatternView;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.auth.AuthResult;
import com.miui.auth.PasswordCheckUtil;
import com.miui.common.utils.DisplayUtils;
import com.miui.securitycenter.R;

public class NumericPasswordView2 extends BaseUnlockView{
    /**
     * Digits entered so far, stored as characters '0' to '9'. Through the listener its length
     * never exceeds passwordLength.
     */
    private final StringBuilder inputBuffer = new StringBuilder();
    private boolean lightMode;
    private MiuiNumericInputView inputView;
    private MiuiNumericDotView dotView;
    private miui.security.SecurityManager securityManager;
    /**
     * Target PIN length; reaching it triggers verification.
     */
    private int passwordLength = 4;
    private TextView deleteView;
    private Vibrator vibrator;
    private UnlockCallback unlockCallback;
    private final MiuiNumericInputView.OnNumericInputListener numericListener = new MiuiNumericInputView.OnNumericInputListener() {
        @Override
        public void onNumberSelected(int digit) {
            // Digits beyond the target length are ignored, so once the buffer is full further
            // presses do nothing until it is cleared or shortened.
            if (inputBuffer.length() < passwordLength) {
                // Called with the current length before appending, which is the new digit's
                // zero-based index.
                dotView.addOneNumber(inputBuffer.length());
                // Adding 48, the code of '0', turns the digit 7 into the character '7'.
                inputBuffer.append((char) (digit + 48));
                // Verification fires once, as the length reaches the target; with length 4, the
                // fourth digit triggers it.
                if (inputBuffer.length() == passwordLength) {
                    verifyInput(inputBuffer.toString());
                }
            }
            updateDeleteText();
            if (dotView != null) {
                // The description is formatted with the target length and the count entered so
                // far.
                dotView.setContentDescription(getContext().getResources().getString(R.string.access_control_password_dialog_msg, passwordLength, inputBuffer.length()));
            }
        }
    };
    public NumericPasswordView2(Context context, boolean onlyCheckPassword) {
        super(context, null);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        securityManager = (miui.security.SecurityManager) context.getSystemService("security");
        setupViews();
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);
        inflate(getContext(), R.layout.miui_numeric_view, this);

        inputView = (MiuiNumericInputView) findViewById(R.id.input_view);
        dotView = (MiuiNumericDotView) findViewById(R.id.dot_view);

        inputView.setNumericInputListener(numericListener);
        dotView.requestFocus();
        Context context = getContext();
        dotView.setContentDescription(context.getResources().getString(R.string.access_control_password_dialog_msg, passwordLength, inputBuffer.length()));
        setFocusableInTouchMode(true);
        updateDotLayout();
    }

    private void updateDotLayout() {
        LinearLayout.LayoutParams dotlp = (LinearLayout.LayoutParams) dotView.getLayoutParams();
        // Folded devices drop the dot row's bottom margin; others use the dimension resource.
        if(DisplayUtils.isFoldedDevice(getContext())){
            dotlp.bottomMargin = 0;
        } else {
            dotlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dot_bottom_margin);
        }
        dotView.setLayoutParams(dotlp);
    }

    /**
     * The buffer stays full while the task runs, so the listener ignores further digits until a
     * failed check resets it.
     */
    private void verifyInput(String inputBuffer) {
        setPasswordEntryInputEnabled(false);
        PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback callback =
                new PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback() {
                    @Override
                    public AuthResult verify(String account, String password) {
                        return getUnlockCallback().verifyPassword(
                            "numeric", password);
                    }

                    @Override
                    public void deliverResult(AuthResult result) {
                        if (result.matched) {
                            getUnlockCallback().onVerifySucceeded(result.token);
                        }else{
                            // On a mismatch, the error path reports failure and clears input once
                            // the shake ends; on a match the buffer is kept.
                            playErrorAnimation();
                        }
                    }
                };
        new PasswordCheckUtil.CheckPasswordTask(callback, inputBuffer, "pattern").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setPasswordEntryInputEnabled(true);
    }

    private void resetInput() {
        final StringBuilder sb = inputBuffer;
        sb.delete(0, sb.length());
        updateDeleteText();
        dotView.clearSelection();
    }

    /**
     * Does nothing without an attached delete label; with one, it shows the delete text while
     * digits are present and the reset text when empty.
     */
    private void updateDeleteText() {
        if (deleteView == null) {
            return;
        }
        deleteView.setText((hasInput()) ? R.string.calculator_delete_button : R.string.add_access_control_type_reset_txt);
    }

    public void deleteLastDigit() {
        // The dot at the old last index is removed before the character, so both use the
        // pre-deletion length; with empty input only the label is refreshed.
        if (inputBuffer != null && inputBuffer.length() - 1 >= 0) {
            dotView.deleteOneNumber(inputBuffer.length() - 1);
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            Context context = getContext();
            dotView.setContentDescription(context.getResources()
                .getString(R.string.access_control_password_dialog_msg, passwordLength, inputBuffer.length()));
        }
        updateDeleteText();
    }

    @Override
    public void resetAfterDelay() {

    }

    public boolean hasInput() {
        return inputBuffer.length() > 0;
    }

    public void setDeleteTv(TextView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void setAppPage(boolean appPage) {

    }

    @Override
    public void setDisplayMode(LockPatternView.DisplayMode displayMode) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDotLayout();
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        inputView.setEnabled(true);
    }

    @Override
    public void clearInput() {
        inputBuffer.delete(0, inputBuffer.length());
        dotView.clearSelection();
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
    }


    @Override
    public void playEntryAnimation() {
        playFadeAnimation();
        inputView.animateRows();
    }

    protected void playFadeAnimation(){
        if(inputView.getVisibility() == View.VISIBLE){
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(400);
            inputView.startAnimation(anim);
        }
    }
    /**
     * Resizes the dot row and refreshes its description; the existing buffer is not trimmed.
     */
    public void setPasswordLength(int length) {
        passwordLength = length;
        dotView.setDotCount(length);
        dotView.setContentDescription(getContext().getResources().getString(R.string.access_control_password_dialog_msg, passwordLength, inputBuffer.length()));
    }

    @Override
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        inputView.setLightMode(lightMode);
        dotView.setLightMode(lightMode);
    }
    protected void setPasswordEntryInputEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
    }
    /**
     * Digit input is disabled for the length of the shake. When the shake ends, the listener
     * clears the buffer and dots and turns input back on.
     */
    private void playErrorAnimation() {
        getUnlockCallback().onVerifyFailed();
        vibrator.vibrate(150);
        // The dot row moves from -10% to +10% of its width in 30 ms, then repeats three times with
        // reversal, for four passes of about 120 ms in all.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(30);
        anim.setRepeatCount(3);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetInput();
                inputView.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dotView.startAnimation(anim);
        inputView.setEnabled(false);
    }

    @Override
    public void setUnlockCallback(UnlockCallback callback) {
        unlockCallback = callback;
    }
    UnlockCallback getUnlockCallback(){
        return unlockCallback;
    }
}
