/*
 * Collects a text password either from an in-app keyboard view or, in a freeform window, from the
 * system input method through the edit field. It then verifies the password with a
 * CheckPasswordTask on AsyncTask's thread pool, through the attached UnlockCallback. Keyboard
 * input, the confirm key and editor actions all lead to submitPassword, which passes non-empty
 * text to checkPassword. checkPassword disables the field and starts the task; the result either
 * reports success with the returned token, or reports failure, vibrates and clears the field.
 * Layout sizes and the choice of input path are recomputed at construction and on every
 * configuration change, and setUnlockCallback must be called before any password is submitted.
 */
package com.miui.auth.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.auth.AuthResult;
import com.miui.auth.PasswordCheckUtil;
import com.miui.applicationlock.widget.LockPatternView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import app.display.WindowModeUtils;
import com.miui.securitycenter.R;

public class MixedPasswordUnlockView extends BaseUnlockView{
    private MiuiKeyBoardView keyboardView;
    private EditText passwordInput;
    /**
     * Context given to the constructor; updateLayoutParams casts it to Activity in the tablet
     * pinned-window case.
     */
    private Context context;
    private final Vibrator vibrator;
    private View container;
    private UnlockCallback unlockCallback;

    /**
     * initViews must run before updateLayoutParams, which reads the container, edit field and
     * keyboard that initViews looks up.
     */
    public MixedPasswordUnlockView(Context context, boolean onlyCheckPassword) {
        super(context);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initViews();
        updateLayoutParams();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the layout into this view itself, so the findViewById calls below search the
        // inflated children.
        inflate(context, R.layout.miui_mixedpasswordview, this);
        container = findViewById(R.id.input_box);
        keyboardView = findViewById(R.id.keyboard_view);
        // Routes the keyboard's three events to the public methods: a key appends its text, delete
        // trims one character, and confirm submits.
        keyboardView.addKeyListener(new MiuiKeyBoardView.KeyBoardListener() {
            @Override
            public void onInput(CharSequence inputDigit) {
                appendSequence(inputDigit);
            }

            @Override
            public void onDelete() {
                onDeleteKey();
            }

            @Override
            public void onConfirm() {
                onConfirmKey();
            }
        });
        passwordInput = findViewById(R.id.passwordEntry);
        // The password input type masks the text, and the length filter on the next line caps it
        // at 16 characters. The filter also applies to text added by appendSequence, so keys
        // pressed past 16 characters are dropped.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((TextView) passwordInput).setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        passwordInput.requestFocus();
        setFocusableInTouchMode(true);
    }

    private void submitPassword() {
        // Empty text is ignored here; checkPassword separately ignores anything under four
        // characters.
        if(TextUtils.isEmpty(passwordInput.getText().toString()))
            return;
        checkPassword(passwordInput.getText().toString());
    }


    private void updateLayoutParams() {
        // Reset to visible first, so that after leaving the folded case, which hides the box, the
        // next configuration change shows it again.
        container.setVisibility(VISIBLE);
        // In a freeform window the edit field takes focus and the system input method is used,
        // with the in-app keyboard hidden; otherwise the field is made unfocusable and the
        // keyboard shows.
        requestFocusEdit(WindowModeUtils.isFreeformWindow(context));
        LinearLayout.LayoutParams editLP = (LinearLayout.LayoutParams) passwordInput.getLayoutParams();
        editLP.width = getResources().getDimensionPixelSize(R.dimen.password_unlock_et_width);
        editLP.height = getResources().getDimensionPixelSize(R.dimen.password_unlock_et_height);
        LinearLayout.LayoutParams keyboardLP = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
        keyboardLP.height = getResources().getDimensionPixelSize(R.dimen.captcha_unlock_keyboard_height);
        // Only the first matching case applies, in this order; for example, a device reporting
        // both large and xlarge modes gets the large keyboard height.
        if(DeviceUtils.isLargeScreenMode(context)){
            keyboardLP.height = getResources().getDimensionPixelSize(R.dimen.captcha_unlock_keyboard_height_large);
        } else if(DeviceUtils.isXLargeScreenMode(context)){
            keyboardLP.height = getResources().getDimensionPixelSize(R.dimen.captcha_unlock_keyboard_height_xlarge);
        } else if(DisplayUtils.isFoldedDevice(context)){
            // The folded case hides the input box and uses the folded sizes for both the field and
            // the keyboard.
            container.setVisibility(GONE);
            editLP.width = getResources().getDimensionPixelSize(R.dimen.password_unlock_et_width_folded);
            editLP.height = getResources().getDimensionPixelSize(R.dimen.password_unlock_et_height_folded);
            keyboardLP.height = getResources().getDimensionPixelSize(R.dimen.captcha_unlock_keyboard_height_folded);
        } else if(DeviceUtils.isTablet() && WindowModeUtils.isPinnedWindow(getContext()) && !DeviceWindowUtils.isInMultiWindowMode((Activity)context)) {
            keyboardLP.height = getResources().getDimensionPixelSize(R.dimen.captcha_unlock_keyboard_height_freeform);
        }
        // Reassigning the params makes the views pick up the changed sizes.
        passwordInput.setLayoutParams(editLP);
        keyboardView.setLayoutParams(keyboardLP);
    }
    /**
     * Package-level entry that lets code outside this class reach the private onEditorAction for a
     * given view.
     */
    static boolean forwardEditorAction(MixedPasswordUnlockView view, TextView v, int actionId, KeyEvent event) {
        return view.onEditorAction(v, actionId, event);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the key-event test is one alternative: Send, Done, or an
        // Enter key-down event. For example, IME_ACTION_NEXT with a null event submits nothing.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("MixedPasswordUnlock", "onEditorAction: ");
            submitPassword();
        }
        // Returning false leaves the action unconsumed, so the text view's default handling for it
        // still runs.
        return false;
    }



    /**
     * Passwords shorter than four characters are dropped without calling onVerifyFailed. The check
     * runs on AsyncTask's thread pool, so this method returns before any result is delivered.
     * Input stays disabled until the result arrives.
     */
    private void checkPassword(String password) {
        if (password.length() < 4) { // 完整的密码长度不能小于4个字符
            return;
        }
        // Input is disabled while a check is pending, so this guard stops a repeated confirm from
        // starting a second task.
        if (!passwordInput.isEnabled()) {
            return;
        }
        setPasswordEntryInputEnabled(false);
        PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback callback =
                new PasswordCheckUtil.CheckPasswordTask.CheckPasswordCallback() {
                    @Override
                    public AuthResult verify(String account, String password) {
                        // Forwards to the host with method name "mixed"; the account argument is
                        // not used.
                        return getUnlockCallback().verifyPassword(
                            "mixed", password);
                    }

                    @Override
                    public void deliverResult(AuthResult result) {
                        // Re-enables entry before reporting, so after a failure the cleared field
                        // is ready for the next attempt.
                        setPasswordEntryInputEnabled(true);
                        if (keyboardView != null) {
                            keyboardView.setEnabled(true);
                        }
                        passwordInput.setEnabled(true);
                        if (result.matched) {
                            getUnlockCallback().onVerifySucceeded(result.token);
                        } else {
                            onPasswordRejected();
                        }
                    }
                };
        new PasswordCheckUtil.CheckPasswordTask(callback, password, "pattern").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void setPasswordEntryInputEnabled(boolean enabled) {
        passwordInput.setEnabled(enabled);
    }

    /**
     * The host hears of the failure first, then the device vibrates for 150 ms, then the text is
     * cleared.
     */
    private void onPasswordRejected() {
        getUnlockCallback().onVerifyFailed();
        vibrator.vibrate(150);
        ((TextView) passwordInput).setText("");
    }

    @Override
    public void resetAfterDelay() {

    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Restores the focusability that requestFocusEdit(false) removes, then gives the field
        // focus.
        if(enabled) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
        } else if(keyboardView != null){
            keyboardView.setEnabled(true);
        }
    }

    @Override
    public void clearInput() {
        passwordInput.setText("");
    }

    @Override
    public void playEntryAnimation() {
        if(keyboardView == null) return;
        playKeyboardAnimation();
    }

    public void onConfirmKey() {
        submitPassword();
    }

    public void appendSequence(CharSequence inputDigit) {
        ((TextView)passwordInput).append(inputDigit);
    }

    public void onDeleteKey() {
        Editable editable = passwordInput.getText();
        // check length of the edit text view
        if( !TextUtils.isEmpty(editable.toString()) ) {
            editable.delete(editable.length()-1, editable.length());
        }
    }

    /**
     * Runs only while the keyboard is visible, which excludes the freeform path where
     * requestFocusEdit hides it.
     */
    protected void playKeyboardAnimation() {
        if(keyboardView != null &&
                keyboardView.getVisibility() == View.VISIBLE){
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(400);
            keyboardView.startAnimation(anim);
            AnimationSet animationSet = new AnimationSet(false);
            // Scales the height from 2x down to 1x, pivoting on the top edge, while translating
            // from one own height below into place; the set runs for 150 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(150L);
            keyboardView.startAnimation(animationSet);
        }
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
        Log.i("MixedPasswordUnlock", "onConfigurationChanged: ");
        updateLayoutParams();
    }
    /**
     * Returns the edit field so callers can act on it after focus is set.
     */
    public EditText requestFocusEdit(boolean focus) {
        Log.i("MixedPasswordUnlock", "requestFocusEdit: ");
        if(focus) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            // The editor action listener is installed only on the focused path, where the system
            // input method can send Send, Done or Enter.
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return MixedPasswordUnlockView.this.onEditorAction(textView, i, keyEvent);
                }
            });
        } else{

            passwordInput.setFocusable(false);
        }
        if(keyboardView != null) {
            // INVISIBLE rather than GONE keeps the keyboard's space in the layout.
            keyboardView.setVisibility(focus ? View.INVISIBLE : View.VISIBLE);
        }
        return passwordInput;
    }
    @Override
    public void setLightMode(boolean lightMode) {
        keyboardView.setLightMode(lightMode);
        // Background, text colour and hint colour switch together between the light and default
        // resources.
        passwordInput.setBackgroundResource(lightMode ? R.drawable.password_edit_text_bg_light : R.drawable.password_edit_text_bg);
        passwordInput.setTextColor(getResources().getColor(lightMode ? R.color.password_text_color_light : R.color.password_text_color));
        passwordInput.setHintTextColor(getResources().getColor(lightMode ? R.color.password_text_color_light : R.color.password_text_color));
    }

    @Override
    public void setUnlockCallback(UnlockCallback callback) {
        unlockCallback = callback;
    }
    /**
     * Package-private accessor. It returns null until setUnlockCallback runs, and the verification
     * callbacks call it without a null check.
     */
    UnlockCallback getUnlockCallback(){
        return unlockCallback;
    }
}
