/*
 * Runs the screen where a user creates or changes a privacy password of one of four types: a fixed
 * six-digit code, a 6–16 character digit or mixed-character entry, or a lock pattern of at least
 * four dots. Input events from the digit view, the text field, the pattern view and the bottom
 * buttons all move a stage held in the view model, and `setStage` then `refreshUi` redraw the
 * header, buttons and pattern from it. The first entry is stored, a second entry must match it,
 * and a background task then saves the password and updates the manager's flags. After saving, the
 * screen either finishes or opens an account-binding screen and passes that screen's result back.
 */
package com.miui.privacypassword;

import app.account.UiHelper;
import com.miui.common.utils.AccountUtils;

import privacy.password.ui.AccessControlClickListener;
import privacy.password.ui.AccessControlCancelListener;
import privacy.password.ui.AccessControlTouchListener;
import privacy.password.ui.AccessControlRefreshRunnable;
import privacy.password.ui.PrivacyPasswordViewModel;
import privacy.password.ui.AccessControlUpdateRunnable;
import privacy.password.ui.AccessControlFinishRunnable;

import app.lock.compat.PatternEncoder;

import app.util3.ActivityStateUtils;

import flags.DebugFlags;
import app.common.DeviceFeatureUtils;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.ChooseLockSettingsHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.miui.applicationlock.widget.LockPatternView;
import com.miui.auth.LockSettingsKeys;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.FastClickHelper;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securitycenter.provider.SecSettingsSearchProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miuix.androidbasewidget.widget.StateEditText;
import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.appcompat.app.AlertDialog;

/**
 * Handles clicks, text changes, IME actions, digit-entry completion, type-chooser dialog clicks
 * and pattern events itself. All UI work runs on the main thread, so delayed posts to `handler` or
 * `patternView` never run before `onCreate` returns.
 */
public class PrivacyPasswordSetAccessControl extends BaseActivity implements View.OnClickListener, TextWatcher, PasswordInputView.OnInputCompleteListener, TextView.OnEditorActionListener, DialogInterface.OnClickListener, LockPatternView.OnPatternListener {
    /**
     * The view that gets focus and the soft keyboard for the current type. `setupInputForType`
     * assigns it: the digit view, the text field or the pattern view.
     */
    private View focusView;
    private InputMethodManager inputMethodManager;
    private LinearLayout topLayout;
    private ConstraintLayout bottomLayout;
    private TextView messageView;
    private TextView titleView;
    private PasswordInputView digitPasswordInput;
    private StateEditText passwordEditText;
    private TextView switchTypeView;
    private LockPatternView patternView;
    private LinearLayout bottomButtons;
    private Button leftButton;
    private Button rightButton;
    private PrivacyPasswordViewModel viewModel;
    protected ChooseLockSettingsHelper lockSettingsHelper;

    /**
     * Font scale captured in `onCreate` before `initView`. `setupBottomButtons` compares it with
     * 1.05 to choose normal or large-font margins.
     */
    private float fontScale;
    /**
     * Posted with a delay by `setSoftInputVisible` and removed on every call to it, so only the
     * latest show request can run.
     */
    Runnable showInputRunnable = new ShowInputRunnable(this);

    /**
     * Clears the pattern and whichever text input is visible. `schedulePatternReset` posts it
     * after a wrong or too-short entry, and the pattern callbacks and `onDestroy` remove it.
     */
    private final Runnable resetInputRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            if (passwordEditText != null && passwordEditText.getVisibility() == View.VISIBLE) {
                passwordEditText.setText("");
            }
            if (digitPasswordInput != null && digitPasswordInput.getVisibility() == View.VISIBLE) {
                digitPasswordInput.clear();
            }
        }
    };
    /**
     * True when the activity is in a multi-window mode that is not split screen, is not pad mode,
     * and the device-type check passes. `refreshImmersiveMode` computes it. While it is set, both
     * bottom buttons are hidden and the soft keyboard is never shown.
     */
    private boolean immersiveMode;
    /**
     * Keyed by the current password type. Each value holds the three chooser labels for the other
     * types, in the index order that `onClick(DialogInterface, int)` maps back to a type.
     */
    private final Map typeHints = new LinkedHashMap();
    /**
     * The decor view's background, captured in `onCreate`. `applyWindowStyle` restores it when
     * immersive mode ends.
     */
    private Drawable originalBackground;
    /**
     * Whether the app was in light mode at creation. `onSaveInstanceState` compares it with the
     * current mode to detect a recreation caused by a dark-mode switch.
     */
    private boolean lightMode;
    /**
     * Kept so that `onDestroy` can cancel a save that is still running.
     */
    private SavePasswordTask savePasswordTask;

    /**
     * Runs after a successful save. It does nothing unless the manager reports that this is not
     * the first privacy-password set. In that case it writes `true` again to each module in
     * `MODULE_KEYS` whose switch already reads on, then marks the first set as done.
     */
    private void updateAppLockFlags() {
        if (!PrivacyPasswordManager.Companion.getInstance(this.mAppContext).isFirstSetPrivacyPassword()) {
            for (String moduleKey : PrivacyPasswordManager.MODULE_KEYS) {
                PrivacyPasswordManager.Companion privacyPasswordManagerCompanion = PrivacyPasswordManager.Companion;
                if (privacyPasswordManagerCompanion.getInstance(this.mAppContext).isSwitchOn(moduleKey)) {
                    privacyPasswordManagerCompanion.getInstance(this.mAppContext).setModuleSwitch(moduleKey, true);
                }
            }
            PrivacyPasswordManager.Companion.getInstance(this.mAppContext).markFirstSetPrivacyPassword();
        }
    }

    /**
     * Bound to the main looper, so keyboard and dismiss runnables run on the UI thread.
     * `onDestroy` clears all of its callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filters repeated taps on the right button so one confirmation cannot start two saves.
     */
    private final FastClickHelper clickGuard = new FastClickHelper();
    /**
     * Read from the `change_privacy_password` intent extra. It picks the title, whether
     * `navigateAfterVerify` opens the settings page, and the `is_start_modify` extra.
     */
    private boolean changePassword = false;
    private boolean createPassword = false;

    /**
     * Posted from the type-chooser click. It holds weak references so a pending post keeps neither
     * the activity nor the dialog alive.
     */
    private static class AnimatedDismissRunnable implements Runnable {
        private final WeakReference controlRef;
        private final WeakReference dialogRef;

        AnimatedDismissRunnable(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl, DialogInterface dialogInterface) {
            this.controlRef = new WeakReference(privacyPasswordSetAccessControl);
            this.dialogRef = new WeakReference(dialogInterface);
        }

        @Override
        public void run() {
            PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl = (PrivacyPasswordSetAccessControl) this.controlRef.get();
            // Returns before the `try`, so the `finally` block does not run when the activity is
            // gone or inactive.
            if (!ActivityStateUtils.isActive(privacyPasswordSetAccessControl)) {
                return;
            }
            // Only the pattern type fades out its pattern, buttons, switch link and message with a
            // 350 ms delay. The digit and pattern views are then made invisible, and the reload
            // below brings back the views that the new type needs.
            try {
                if ("privacyGraphicPassword".equals(PrivacyPasswordSetAccessControl.getViewModel(privacyPasswordSetAccessControl).getPasswordType())) {
                    Folme.use(PrivacyPasswordSetAccessControl.getPatternView(privacyPasswordSetAccessControl)).visible().setShowDelay(350L).setAlpha(0.0f, IVisibleStyle.VisibleType.HIDE).setHide().show();
                    Folme.use(PrivacyPasswordSetAccessControl.getBottomButtons(privacyPasswordSetAccessControl)).visible().setShowDelay(350L).setAlpha(0.0f, IVisibleStyle.VisibleType.HIDE).setHide().show();
                    PrivacyPasswordSetAccessControl.getDigitPasswordInput(privacyPasswordSetAccessControl).setVisibility(View.INVISIBLE);
                    PrivacyPasswordSetAccessControl.getPatternView(privacyPasswordSetAccessControl).setVisibility(View.INVISIBLE);
                    Folme.use(PrivacyPasswordSetAccessControl.getSwitchTypeView(privacyPasswordSetAccessControl)).visible().setShowDelay(350L).setAlpha(0.0f, IVisibleStyle.VisibleType.HIDE).setHide().show();
                    Folme.use(PrivacyPasswordSetAccessControl.getMessageView(privacyPasswordSetAccessControl)).visible().setShowDelay(350L).setAlpha(0.0f, IVisibleStyle.VisibleType.HIDE).setHide().show();
                }
            } catch (Throwable th) {
                // Any failure in the animation library is logged here, and the `finally` block
                // still rebuilds the screen.
                Log.e("PrivacyPasswordSetAccessControl", "not support folme");
            } finally {
                // Runs on both paths: it dismisses the chooser, rebuilds the inputs and margins
                // for the new type, rewrites the stage texts for that type, and restarts at
                // `Introduction`.
                DialogInterface dialogInterface = (DialogInterface) this.dialogRef.get();
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                if (privacyPasswordSetAccessControl != null) {
                    PrivacyPasswordSetAccessControl.reloadPasswordViewsFor(privacyPasswordSetAccessControl);
                    PrivacyPasswordSetAccessControl.resetHintsFor(privacyPasswordSetAccessControl, PrivacyPasswordSetAccessControl.getViewModel(privacyPasswordSetAccessControl).getPasswordType());
                    privacyPasswordSetAccessControl.setStage(PasswordStage.Introduction);
                }
            }
        }
    }

    /**
     * Hides the keyboard before showing the action sheet. The item labels come from `typeHints`
     * for the current type, and item clicks go to `onClick(DialogInterface, int)`. Cancel and the
     * negative button go to listener classes that receive this activity.
     */
    private void showTypeChooser() {
        updateSoftInput(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_other_type)).setActionSheetEnabled(true).setNegativeButton(R.string.app_cancel, new AccessControlClickListener(this)).setItems((CharSequence[]) typeHints.get(viewModel.getPasswordType()), this).setOnCancelListener(new AccessControlCancelListener(this));
        builder.create().show();
    }

    /**
     * Low-end devices wait 750 ms before showing the keyboard, and other devices wait 500 ms.
     * Hiding ignores the delay.
     */
    private void updateSoftInput(boolean show) {
        setSoftInputVisible(show, DebugFlags.isLowEnd ? 750L : 500L);
    }

    /**
     * Does nothing once the activity is inactive.
     */
    private void setSoftInputVisible(boolean show, long delay) {
        if (!ActivityStateUtils.isActive(this)) {
            return;
        }
        // Removing the pending show first means a hide request also cancels an earlier show that
        // has not run yet.
        this.handler.removeCallbacks(this.showInputRunnable);
        if (show) {
            // In immersive mode the keyboard stays hidden.
            if (this.immersiveMode) {
                return;
            }
            // When the manager reports multi-window as available, no show is scheduled.
            // `ShowInputRunnable` checks this again when it runs.
            if (!PrivacyPasswordManager.Companion.getInstance(this.mAppContext).isMultiWindowAvailable(this)) {
                this.handler.postDelayed(this.showInputRunnable, delay);
            }
        } else {
            InputMethodManager inputMethodManager = this.inputMethodManager;
            // Hiding needs a window token. Before the focus view is attached, the token is null
            // and the call is skipped.
            if (inputMethodManager != null && this.focusView.getWindowToken() != null) {
                this.inputMethodManager.hideSoftInputFromWindow(this.focusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Called after a successful save. The settings package and class names are fixed strings
     * launched by explicit intent.
     */
    private void navigateAfterVerify() {
        // `hasSavedPassword` actually checks that a bound account hash exists and matches the
        // logged-in account. In that case the screen reports `RESULT_OK` and closes. When not
        // changing an existing password, it first opens the settings modify/instruction page.
        if (hasSavedPassword()) {
            if (!this.changePassword) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.privacypassword.ModifyAndInstructionPrivacyPassword");
                startActivity(intent);
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        // With no matching bound account, the add-account screen is started for result.
        // `onActivityResult` catches request code 10222 and finishes this screen with the result
        // passed through.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.privacypassword.AddAccountActivity");
        // `is_start_modify` is true when this is not a change flow. `enter_forgetpage_way` is
        // always 1 here.
        intent.putExtra("is_start_modify", !this.changePassword);
        intent.putExtra("enter_forgetpage_way", 1);
        startActivityForResult(intent, 10222);
    }

    /**
     * Reaches into the `StateEditText` private `mWidgetManager` field and calls its
     * `onWidgetClick(0)`, as if the first trailing widget had been tapped. This toggles the
     * password-visibility icon and the text's shown or hidden state together.
     */
    private void syncPasswordIcon(StateEditText stateEditText) {
        try {
            // Reflection fails if the widget class has no such field or method. Any exception is
            // logged as a warning and the visibility stays unchanged.
            Field declaredField = stateEditText.getClass().getDeclaredField("mWidgetManager");
            declaredField.setAccessible(true);
            Object widgetManager = declaredField.get(stateEditText);
            if (widgetManager != null) {
                Method declaredMethod = widgetManager.getClass().getDeclaredMethod("onWidgetClick", Integer.TYPE);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(widgetManager, 0);
                Log.i("PrivacyPasswordSetAccessControl", "Successfully synced password icon state");
            }
        } catch (Exception e) {
            Log.w("PrivacyPasswordSetAccessControl", "Failed to sync password icon state via reflection: " + e.getMessage());
        }
    }

    /**
     * Shows the keyboard for the current focus view after the delay set in `setSoftInputVisible`.
     * The weak reference lets the activity be collected while the post is pending.
     */
    private static class ShowInputRunnable implements Runnable {
        private final WeakReference controlRef;

        ShowInputRunnable(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
            this.controlRef = new WeakReference(privacyPasswordSetAccessControl);
        }

        @Override
        public void run() {
            PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl = (PrivacyPasswordSetAccessControl) this.controlRef.get();
            if (!ActivityStateUtils.isActive(privacyPasswordSetAccessControl)) {
                return;
            }
            // Checks the multi-window rule again because the window may have changed during the
            // delay.
            if (!PrivacyPasswordManager.Companion.getInstance(privacyPasswordSetAccessControl.mAppContext).isMultiWindowAvailable(privacyPasswordSetAccessControl)) {
                PrivacyPasswordSetAccessControl.getFocusView(privacyPasswordSetAccessControl).requestFocus();
                // The flag value 1 is `InputMethodManager.SHOW_IMPLICIT`. Focus is requested first
                // so the keyboard attaches to the right view.
                PrivacyPasswordSetAccessControl.getInputMethodManager(privacyPasswordSetAccessControl).showSoftInput(PrivacyPasswordSetAccessControl.getFocusView(privacyPasswordSetAccessControl), 1);
            }
        }
    }

    /**
     * Saves the chosen password off the main thread, then applies the follow-up settings and
     * navigation on the main thread. It is raw-typed, so the two overrides at the end cast to
     * `Void[]` and `Boolean`.
     */
    private static class SavePasswordTask extends AsyncTask {
        private final WeakReference controlRef;
        /**
         * The application context is captured at construction, so manager calls do not need the
         * activity after it may have been destroyed.
         */
        private final Context appContext;

        public SavePasswordTask(PrivacyPasswordSetAccessControl control) {
            this.controlRef = new WeakReference(control);
            this.appContext = Application.getAppContext().getApplicationContext();
        }

        /**
         * Returns false without saving if the activity is gone, finishing or destroyed, if the
         * task was cancelled, or if there is no view model.
         */
        protected Boolean savePasswordInBackground(Void... voids) {
            PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl = (PrivacyPasswordSetAccessControl) this.controlRef.get();
            if (privacyPasswordSetAccessControl == null || privacyPasswordSetAccessControl.isFinishing() || privacyPasswordSetAccessControl.isDestroyed() || isCancelled()) {
                return false;
            }
            PrivacyPasswordViewModel passwordViewModel = PrivacyPasswordSetAccessControl.getViewModel(privacyPasswordSetAccessControl);
            if (passwordViewModel == null) {
                Log.i("PrivacyPasswordSetAccessControl", "doInBackground: mViewModel is null");
                return false;
            }
            int userId = UserUtils.getCurrentUserId();
            // Saves the raw string for the current user through `saveLockPattern`, whatever the
            // type. A pattern arrives here already encoded by `PatternEncoder`. A null password
            // yields false without calling the manager.
            return Boolean.valueOf(passwordViewModel.getPassword() != null ? PrivacyPasswordManager.Companion.getInstance(this.appContext).saveLockPattern(passwordViewModel.getPassword(), userId) : false);
        }

        /**
         * Runs the same liveness and cancel checks again because the activity may have closed
         * while the save was running.
         */
        protected void onPasswordSaved(Boolean saved) {
            super.onPostExecute(saved);
            PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl = (PrivacyPasswordSetAccessControl) this.controlRef.get();
            if (privacyPasswordSetAccessControl == null || privacyPasswordSetAccessControl.isFinishing() || privacyPasswordSetAccessControl.isDestroyed() || isCancelled()) {
                return;
            }
            // On failure it only logs. The stage does not change, so the user stays on the confirm
            // screen.
            if (!saved.booleanValue()) {
                Log.e("PrivacyPasswordSetAccessControl", "savePrivacyPassword failed ");
                return;
            }
            PrivacyPasswordViewModel passwordViewModel = PrivacyPasswordSetAccessControl.getViewModel(privacyPasswordSetAccessControl);
            if (passwordViewModel == null) {
                Log.i("PrivacyPasswordSetAccessControl", "onPostExecute: mViewModel is null");
                return;
            }

            // This order matters. The flags and the stored type are written before navigation, so
            // the next screen sees the new password type.
            PrivacyPasswordSetAccessControl.updateAppLockFlagsFor(privacyPasswordSetAccessControl);
            PrivacyPasswordManager.Companion.getInstance(this.appContext).setPrivacyPasswordType(passwordViewModel.getPasswordType());
            // For the 6–16 digit type, the length is stored. For example, "83920471" stores 8.
            if ("privacySelfDefineDigitalPassword".equals(passwordViewModel.getPasswordType())) {
                PrivacyPasswordManager.Companion.getInstance(this.appContext).setSelfDefineDigitalPassword((passwordViewModel.getPassword().length()));
            }
            // Any pending reset is cleared, and the new-password flag is set on every successful
            // save.
            if (PrivacyPasswordManager.Companion.getInstance(this.appContext).isResetPending()) {
                PrivacyPasswordManager.Companion.getInstance(this.appContext).setResetPending(false);
            }
            PrivacyPasswordManager.Companion.getInstance(this.appContext).setNewPrivacyPasswordOpen(true);

            // The password-set notice is sent only when the animations flag is off.
            if (!DebugFlags.animationsEnabled) {
                UiHelper.notifyPasswordSet(this.appContext);
            }
            // Writes 0 under `LockSettingsKeys.LOCK_URI` through `GameSettingsUtils` before
            // leaving the screen.
            GameSettingsUtils.putIntForUser(this.appContext.getContentResolver(), LockSettingsKeys.LOCK_URI, 0, 0);
            PrivacyPasswordSetAccessControl.navigateAfterSaveFor(privacyPasswordSetAccessControl);
        }

        /**
         * `AsyncTask` entry point on the worker thread. It forwards to `savePasswordInBackground`.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return savePasswordInBackground((Void[]) params);
        }

        /**
         * `AsyncTask` callback on the main thread. It forwards to `onPasswordSaved`.
         */
        @Override
        protected void onPostExecute(Object result) {
            onPasswordSaved((Boolean) result);
        }
    }

    /**
     * Stores the first entry as the password to confirm.
     */
    private void onIntroPasswordEntered(String password) {
        viewModel.setPassword(password);
        // The six-digit type posts a finish runnable after 200 ms instead of changing stage
        // directly. The short wait lets the sixth digit show before the screen moves on.
        if ("privacyDigitalPassword".equals(viewModel.getPasswordType())) {
            this.handler.postDelayed(new AccessControlFinishRunnable(this), 200);
        } else {
            // The text field is cleared so the confirmation starts empty. `NeedToConfirm` then
            // disables Next until something is typed.
            passwordEditText.setText("");
            setStage(PasswordStage.NeedToConfirm);
        }
    }

    /**
     * Redraws everything from the stage stored in the view model and does nothing when no stage is
     * stored. The header text and the left and right button modes come from the stage constants
     * that `setupStagesForType` filled.
     */
    private void refreshUi() {
        PasswordStage stage = viewModel.getUiState();
        if (stage == null) {
            return;
        }
        messageView.setText(stage.headerMessage);
        // Button enablement is reset from the stage on every refresh. A later check only turns
        // Next on, so a valid entry that becomes invalid goes back to the stage default.
        if (stage.leftMode != CancelRetryState.Gone && !this.immersiveMode) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(stage.leftMode.textResId);
            leftButton.setEnabled(stage.leftMode.enabled);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }
        if (stage.rightMode != ContinueConfirmState.Gone && !this.immersiveMode) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(stage.rightMode.textResId);
            rightButton.setEnabled(stage.rightMode.enabled);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        // The pattern-enabled flag follows the stage. A disabled stage also turns stealth mode
        // off.
        if (stage.patternEnabled) {
            patternView.setPatternEnabled(true);
        } else {
            patternView.setPatternEnabled(false);
            this.patternView.setStealthModeEnabled(false);
        }
        // The display mode is reset to correct on every refresh. Only `ConfirmWrong` and
        // `ChoiceTooShort` switch it to wrong below.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        // Each stage adds its own checks after the common setup. Any stage not listed throws.
        switch (stage) {
            case Introduction:
                // Validates the first text entry on each change. Consecutive numbers are rejected
                // first, then length is checked against 6–16.
                if ("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) || "privacyMixedPassword".equals(viewModel.getPasswordType())) {
                    int length = passwordEditText.getText().length();
                    if (UiHelper.isConsecutiveNumbers(passwordEditText.getText().toString())) {
                        this.messageView.setText(R.string.lv_privacy_password_tip_no_consecutive_numbers);
                        return;
                    }
                    // Examples: length 5 shows the "at least 6" hint, and Next stays disabled.
                    // Length 17 shows the "at most 16" hint. Length 0 keeps the stage header.
                    // Lengths 6 to 16 clear the message and enable Next.
                    if (length != 0 && length < 6) {
                        TextView textView = messageView;
                        textView.setText("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) ? getResources().getString(R.string.lv_privacy_password_tip_ge_least, new Object[]{6}) : getResources().getString(R.string.lv_mix_privacy_password_tip_ge_least, new Object[]{6}));
                        return;
                    } else if (length < 6 || length > 16) {
                        if (length > 16) {
                            this.messageView.setText("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) ? String.format(getResources().getString(R.string.lv_privacy_password_tip_le_most), new Object[]{16}) : String.format(getResources().getString(R.string.lv_mix_privacy_password_tip_le_most), new Object[]{16}));
                            return;
                        }
                        return;
                    } else {
                        this.messageView.setText("");
                        setNextEnabled(true);
                        return;
                    }
                } else if ("privacyGraphicPassword".equals(viewModel.getPasswordType())) {
                    // For the pattern type, returning to `Introduction` wipes any dots that are
                    // still drawn.
                    this.patternView.clearPattern();
                    return;
                } else {
                    return;
                }

            case NeedToConfirm:
                // During confirmation of text types, Next is enabled as soon as the field is
                // non-empty. Matching happens only in `onConfirmClicked`.
                if ("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) || "privacyMixedPassword".equals(viewModel.getPasswordType())) {
                    setNextEnabled(passwordEditText.getText().length() > 0);
                    return;
                } else if ("privacyGraphicPassword".equals(viewModel.getPasswordType())) {
                    this.patternView.clearPattern();
                    return;
                } else {
                    return;
                }

            // Shows the pattern in the wrong state and schedules `resetInputRunnable` to clear the
            // inputs.
            case ConfirmWrong:
            case ChoiceTooShort:
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                schedulePatternReset();
                return;
            case FirstChoiceValid:
                // After a valid first pattern, a refresh runnable is posted on the pattern view
                // after 500 ms, so the accepted pattern stays visible briefly first.
                this.patternView.postDelayed(new AccessControlRefreshRunnable(this), 500);
                return;
            case ChoiceConfirmed:
                setNextEnabled(true);
                return;
            default:
                throw new IllegalStateException("Unexpected value: " + stage);
        }
    }

    /**
     * Called from `onResume` and `onConfigurationChanged`. The stage is reapplied because
     * `refreshUi` hides the buttons while in immersive mode.
     */
    private void refreshImmersiveMode() {
        this.immersiveMode = this.mActivity.isInMultiWindowMode() && !DeviceWindowUtils.isSplitScreen(this.mActivity) && DeviceFeatureUtils.getDeviceType(Application.getAppContext()) != 2 && !DeviceWindowUtils.isPadMode(this.mActivity);
        applyWindowStyle();
        setStage(viewModel.getUiState());
    }

    /**
     * Immersive mode switches between two layouts: the top text block on a black background, or
     * the normal action bar with the bottom layout.
     */
    private void applyWindowStyle() {
        androidx.appcompat.app.ActionBar supportActionBar = getAppCompatActionBar();
        // -16777216 is opaque black, 0xFF000000.
        getWindow().setBackgroundDrawable(this.immersiveMode ? new ColorDrawable(-16777216) : this.originalBackground);
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(!this.immersiveMode);
            supportActionBar.setDisplayShowTitleEnabled(!this.immersiveMode);
        }
        if (this.immersiveMode) {
            ConstraintLayout constraintLayout = this.bottomLayout;
            if (constraintLayout != null) {
                constraintLayout.setVisibility(View.GONE);
            }
            if (this.topLayout != null) {
                if (supportActionBar != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.topLayout.getLayoutParams();
                    // An action bar that has not been laid out reports height 0 and is hidden
                    // instead. Otherwise a negative top margin equal to its height pulls the top
                    // block up underneath it.
                    if (supportActionBar.getHeight() == 0) {
                        supportActionBar.hide();
                    } else {
                        marginLayoutParams.topMargin = -supportActionBar.getHeight();
                        this.topLayout.setLayoutParams(marginLayoutParams);
                    }
                }
                this.topLayout.setVisibility(View.VISIBLE);
            }
            updateSoftInput(false);

        } else {

            // Leaving immersive mode shows the action bar again and swaps the top block for the
            // bottom layout. Any negative margin set earlier is left on the now-hidden top block.
            if (supportActionBar != null) {
                supportActionBar.show();
            }
            LinearLayout linearLayout = this.topLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            ConstraintLayout constraintLayout2 = this.bottomLayout;
            if (constraintLayout2 != null) {
                constraintLayout2.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Asks the parent chain not to intercept the touch, so the scroll container does not steal a
     * drag. It returns false, so the view still handles the touch itself.
     */
    public static boolean onPasswordTouch(View view, MotionEvent motionEvent) {
        return requestParentNoIntercept(view, motionEvent);
    }

    /**
     * Applies the tablet start margin to the text field only on tablets that are not foldables.
     */
    private void adjustEditTextMargin() {
        if (!DeviceUtils.isTablet() || DeviceWindowUtils.isFoldDevice(Application.getAppContext())) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) passwordEditText.getLayoutParams();
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.lv_password_text_margin_start));
        passwordEditText.setLayoutParams(layoutParams);
    }

    /**
     * Static forwarder to a private instance method. Code that holds only a reference to the
     * activity can use it. The other static `...For` methods and getters below work the same way,
     * and the nested runnables and task use them.
     */
    public static void handleDialogItem(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl, DialogInterface dialogInterface, int which) {
        privacyPasswordSetAccessControl.onDialogItemSelected(dialogInterface, which);
    }

    public static void enterConfirmStageFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        privacyPasswordSetAccessControl.enterConfirmStage();
    }

    public static void restartConfirmStageFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        privacyPasswordSetAccessControl.restartConfirmStage();
    }

    public static void setPasswordVisibleFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl, boolean visible) {
        privacyPasswordSetAccessControl.setPasswordVisible(visible);
    }

    public static void onDialogCancelledFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl, DialogInterface dialogInterface) {
        privacyPasswordSetAccessControl.dismissDialogAndShowInput(dialogInterface);
    }

    static View getFocusView(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.focusView;
    }

    static PasswordInputView getDigitPasswordInput(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.digitPasswordInput;
    }

    static TextView getMessageView(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.messageView;
    }

    static InputMethodManager getInputMethodManager(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.inputMethodManager;
    }

    static LockPatternView getPatternView(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.patternView;
    }

    static TextView getSwitchTypeView(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.switchTypeView;
    }

    static StateEditText getPasswordEditText(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.passwordEditText;
    }

    static LinearLayout getBottomButtons(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.bottomButtons;
    }

    static PrivacyPasswordViewModel getViewModel(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        return privacyPasswordSetAccessControl.viewModel;
    }

    static void navigateAfterSaveFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        privacyPasswordSetAccessControl.navigateAfterVerify();
    }

    /**
     * Both dialog handlers dismiss the chooser and schedule the keyboard to return.
     */
    private void dismissDialogAndShowInput(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        updateSoftInput(true);
    }

    private void onDialogItemSelected(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        updateSoftInput(true);
    }

    /**
     * Called after a pattern has passed the four-dot minimum.
     */
    private void onFirstPatternChoice(List list) {
        saveFirstPattern(list);
    }

    private void saveFirstPattern(List list) {
        // The pattern is encoded to a string, so both the confirm comparison and the save work on
        // strings, the same as the text types.
        viewModel.setPassword(PatternEncoder.getInstance().encodePattern(list));
        setStage(PasswordStage.FirstChoiceValid);
    }

    /**
     * Must run after `viewModel` and `fontScale` are set, because the bottom-button margins, the
     * input visibility and the stage texts all read them.
     */
    private void initView() {
        this.topLayout = findViewById(R.id.top_layout_text);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.messageView = (TextView) findViewById(R.id.privacy_password_message);
        this.titleView = (TextView) findViewById(R.id.privacy_password_title);
        // The digit view reports its own completion through `onInputComplete`. The text field
        // reports through `afterTextChanged` and `onEditorAction`. The pattern view reports
        // through the pattern callbacks.
        PasswordInputView passwordInputView = (PasswordInputView) findViewById(R.id.password_input);
        this.digitPasswordInput = passwordInputView;
        passwordInputView.setOnInputCompleteListener(this);
        StateEditText stateEditText = (StateEditText) findViewById(R.id.password_entry);
        this.passwordEditText = stateEditText;
        stateEditText.setOnEditorActionListener(this);
        this.passwordEditText.addTextChangedListener(this);
        LockPatternView lockPatternView = findViewById(R.id.lock_pattern_view);
        this.patternView = lockPatternView;
        lockPatternView.setOnPatternListener(this);
        this.patternView.setLightMode(false);
        this.patternView.setNestedScrollingEnabled(false);
        // Nested scrolling is off and the touch listener is set so that drawing a pattern inside
        // the scroll view is not taken over as a scroll.
        this.patternView.setOnTouchListener(new AccessControlTouchListener());
        TextView textView = (TextView) findViewById(R.id.switch_type);
        this.switchTypeView = textView;
        textView.setOnClickListener(this);
        this.titleView.setText(getTitle().toString());
        // The link text comes from the settings search provider's title for `other_password_type`,
        // with the string resource as the fallback.
        this.switchTypeView.setText(SecSettingsSearchProvider.getTitle(getApplicationContext(), "other_password_type", R.string.other_password_type));
        // Setup order matters: the buttons must exist before the stage texts are set, and
        // `refreshUi` reads the stage values later.
        setupBottomButtons();
        setupInputForType();
        setupStagesForType(viewModel.getPasswordType());
        adapterNevgation(this.bottomButtons);
        adjustEditTextMargin();
    }

    /**
     * Finds the button bar and wires both buttons to `onClick(View)`. It then adjusts the margins
     * of the bar and the type-switch link to suit the font scale. It is called again on each type
     * change.
     */
    private void setupBottomButtons() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button_bar);
        this.bottomButtons = linearLayout;
        Button button = (Button) linearLayout.findViewById(R.id.left_button);
        this.leftButton = button;
        button.setOnClickListener(this);
        Button button2 = (Button) this.bottomButtons.findViewById(R.id.right_button);
        this.rightButton = button2;
        button2.setOnClickListener(this);
        // The margins change only when the bar sits in a `ConstraintLayout` and the link sits in a
        // `LinearLayout`. Otherwise both are left as they are.
        ViewGroup.LayoutParams layoutParams = this.bottomButtons.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams3 = layoutParams instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams : null;
        ViewGroup.LayoutParams layoutParams4 = this.switchTypeView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams5 = layoutParams4 instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams4 : null;
        if (layoutParams3 != null && layoutParams5 != null) {
            // Standard margins apply for the six-digit type or at a font scale up to 1.05.
            if ("privacyDigitalPassword".equals(viewModel.getPasswordType()) || fontScale <= 1.05d) {
                layoutParams3.setMargins(layoutParams3.getMarginStart(), layoutParams3.topMargin, layoutParams3.getMarginEnd(), getResources().getDimensionPixelSize(R.dimen.lv_password_bottom_button_margin_bottom));
                layoutParams5.setMargins(layoutParams5.getMarginStart(), getResources().getDimensionPixelSize(R.dimen.lv_password_get_incentive_margin_bottom), layoutParams5.getMarginEnd(), layoutParams5.bottomMargin);
                return;
            }
            // At a larger font scale, the pattern type gets zero for both margins. Other types get
            // half the large-font bottom dimension and 0.8 of the link dimension, truncated. For
            // example, a dimension of 61 px gives 30.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.lv_password_bottom_button_large_font_margin_bottom);
            int incentiveTopMargin = 0;
            int bottomMargin = 0;
            if (!"privacyGraphicPassword".equals(viewModel.getPasswordType())) {
                bottomMargin = (int) (dimensionPixelSize * 0.5d);
            }

            layoutParams3.setMargins(layoutParams3.getMarginStart(), layoutParams3.topMargin, layoutParams3.getMarginEnd(), bottomMargin);
            int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.lv_password_get_incentive_margin_bottom);
            if (!"privacyGraphicPassword".equals(viewModel.getPasswordType())) {
                incentiveTopMargin = (int) (dimensionPixelSize2 * 0.8d);
            }

            layoutParams5.setMargins(layoutParams5.getMarginStart(), incentiveTopMargin, layoutParams5.getMarginEnd(), layoutParams5.bottomMargin);
            return;
        }
    }

    /**
     * Writes the header text and button modes into the shared `PasswordStage` constants for the
     * given type. Because enum constants are process-wide, these values stay until the next call,
     * so it must run on every type change before the stage is redrawn.
     */
    private void setupStagesForType(String passwordType) {
        // The string is first mapped to an index. An unknown type matches no branch and leaves the
        // stage texts as they were.
        int c = -1;
        switch (passwordType) {
            case "privacyMixedPassword":
                c = 0;
                break;
            case "privacyDigitalPassword":
                c = 1;
                break;
            case "privacyGraphicPassword":
                c = 2;
                break;
            case "privacySelfDefineDigitalPassword":
                c = 3;
                break;
            default:
                break;
        }
        switch (c) {
            case 0:
                // Mixed type: the hint shows the 6–16 range. Cancel is on the left in each stage,
                // and Next starts disabled.
                PasswordStage.Introduction.setHeaderMessage(getResources().getString(R.string.lv_mix_privacy_password_hint, new Object[]{6, 16}));
                PasswordStage.Introduction.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.Introduction.setRightMode(ContinueConfirmState.ContinueDisabled);
                PasswordStage.ChoiceTooShort.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.FirstChoiceValid.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.NeedToConfirm.setHeaderMessage(getString(R.string.lpv_password_enter_password_again));
                PasswordStage.NeedToConfirm.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.NeedToConfirm.setRightMode(ContinueConfirmState.Confirm);
                PasswordStage.ConfirmWrong.setHeaderMessage(getString(R.string.lpv_password_inconsistent_password));
                PasswordStage.ConfirmWrong.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.ConfirmWrong.setRightMode(ContinueConfirmState.Continue);
                PasswordStage.ChoiceConfirmed.setHeaderMessage(getString(R.string.privacy_password_confirm));
                PasswordStage.ChoiceConfirmed.setLeftMode(CancelRetryState.Cancel);
                return;
            // Six-digit type: no buttons. Completion of the digit view drives each step.
            case 1:
                PasswordStage.Introduction.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.Introduction.setLeftMode(CancelRetryState.Gone);
                PasswordStage.Introduction.setRightMode(ContinueConfirmState.Gone);
                PasswordStage.ChoiceTooShort.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.FirstChoiceValid.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.NeedToConfirm.setHeaderMessage(String.format(getString(R.string.lv_privacy_password_set_digital), new Object[]{6}));
                PasswordStage.NeedToConfirm.setLeftMode(CancelRetryState.Gone);
                PasswordStage.NeedToConfirm.setRightMode(ContinueConfirmState.Gone);
                PasswordStage.ConfirmWrong.setHeaderMessage(getString(R.string.lv_privacy_password_tip_inconsistent_password));
                PasswordStage.ConfirmWrong.setLeftMode(CancelRetryState.Gone);
                PasswordStage.ConfirmWrong.setRightMode(ContinueConfirmState.Gone);
                PasswordStage.ChoiceConfirmed.setHeaderMessage(getString(R.string.privacy_password_confirm));
                PasswordStage.ChoiceConfirmed.setLeftMode(CancelRetryState.Cancel);
                return;
            // Pattern type: the left button becomes Retry, and confirm starts disabled until the
            // pattern matches. The too-short message uses a plural with count 4.
            case 2:
                PasswordStage.Introduction.setHeaderMessage(getResources().getString(R.string.lv_privacy_password_tip_new_graphic_password, new Object[]{4}));
                PasswordStage.Introduction.setLeftMode(CancelRetryState.Gone);
                PasswordStage.Introduction.setRightMode(ContinueConfirmState.Gone);
                PasswordStage.ChoiceTooShort.setHeaderMessage(getResources().getQuantityString(R.plurals.new_gesture_lock_pattern_detail_problem_too_short, 4, new Object[]{4}));
                PasswordStage.FirstChoiceValid.setHeaderMessage(getString(R.string.keyguard_setting_continue_hint));
                PasswordStage.NeedToConfirm.setHeaderMessage(getString(R.string.keyguard_setting_repaint_hint));
                PasswordStage.NeedToConfirm.setLeftMode(CancelRetryState.Retry);
                PasswordStage.NeedToConfirm.setRightMode(ContinueConfirmState.ConfirmDisabled);
                PasswordStage.ConfirmWrong.setHeaderMessage(getString(R.string.lv_privacy_password_tip_inconsistent_password));
                PasswordStage.ConfirmWrong.setLeftMode(CancelRetryState.Retry);
                PasswordStage.ConfirmWrong.setRightMode(ContinueConfirmState.ConfirmDisabled);
                PasswordStage.ChoiceConfirmed.setHeaderMessage(getString(R.string.privacy_password_confirm));
                PasswordStage.ChoiceConfirmed.setLeftMode(CancelRetryState.Retry);
                return;
            // 6–16 digit type: same button layout as the mixed type, with digit-specific messages.
            case 3:
                PasswordStage.Introduction.setHeaderMessage(getResources().getString(R.string.lv_self_define_privacy_password_hint, new Object[]{6, 16}));
                PasswordStage.Introduction.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.Introduction.setRightMode(ContinueConfirmState.ContinueDisabled);
                PasswordStage.ChoiceTooShort.setHeaderMessage(getResources().getString(R.string.lv_privacy_password_tip_ge_least, new Object[]{4}));
                PasswordStage.FirstChoiceValid.setHeaderMessage(String.format(getResources().getString(R.string.lv_privacy_password_tip_input_digits), new Object[]{6}));
                PasswordStage.NeedToConfirm.setHeaderMessage(getString(R.string.lv_privacy_password_set_digital_hint));
                PasswordStage.NeedToConfirm.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.NeedToConfirm.setRightMode(ContinueConfirmState.Confirm);
                PasswordStage.ConfirmWrong.setHeaderMessage(getString(R.string.lv_privacy_password_tip_inconsistent_digital_password));
                PasswordStage.ConfirmWrong.setLeftMode(CancelRetryState.Cancel);
                PasswordStage.ConfirmWrong.setRightMode(ContinueConfirmState.Continue);
                PasswordStage.ChoiceConfirmed.setHeaderMessage(getString(R.string.privacy_password_confirm));
                PasswordStage.ChoiceConfirmed.setLeftMode(CancelRetryState.Cancel);
                return;
            default:
                return;
        }
    }


    /**
     * Clears both inputs, then shows only the input for the current type and points `focusView` at
     * it.
     */
    private void setupInputForType() {
        // The text is cleared before switching, so text left from another type cannot pass
        // validation.
        passwordEditText.setText("");
        LockPatternView lockPatternView = this.patternView;
        if (lockPatternView != null) {
            lockPatternView.clearPattern();
        }
        // Six-digit type: the digit view and the keyboard are used.
        if ("privacyDigitalPassword".equals(viewModel.getPasswordType())) {
            digitPasswordInput.setVisibility(View.VISIBLE);
            focusView = digitPasswordInput;
            // 18 is `TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD`.
            digitPasswordInput.setInputType(18);
            updateSoftInput(true);
            passwordEditText.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
            return;
        }
        // Text types use the editable field, and any digits already typed in the digit view are
        // cleared.
        if ("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) || "privacyMixedPassword".equals(viewModel.getPasswordType())) {
            digitPasswordInput.clear();
            digitPasswordInput.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.VISIBLE);
            focusView = passwordEditText;
            // 129 is `TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD` for mixed entry. 18 is the
            // numeric password input for the digit type.
            passwordEditText.setInputType("privacyMixedPassword".equals(viewModel.getPasswordType()) ? 129 : 18);
            updateSoftInput(true);
            patternView.setVisibility(View.GONE);
            return;
        }
        // The pattern type makes the pattern view the focus view and schedules no keyboard.
        if ("privacyGraphicPassword".equals(viewModel.getPasswordType())) {
            digitPasswordInput.clear();
            digitPasswordInput.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            focusView = patternView;
        }
    }

    /**
     * Starts the background save. With no view model or no stored first entry, it returns to
     * `Introduction` instead.
     */
    protected void saveNewPassword() {
        PrivacyPasswordViewModel viewModel = this.viewModel;
        if (viewModel == null || viewModel.getPassword() == null) {
            resetToIntroduction();
            return;
        }
        // Runs on the thread-pool executor, and the task is kept so that `onDestroy` can cancel
        // it.
        SavePasswordTask savePasswordTask = new SavePasswordTask(this);
        this.savePasswordTask = savePasswordTask;
        savePasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    protected void resetToIntroduction() {
        setStage(PasswordStage.Introduction);
    }

    static void updateAppLockFlagsFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        privacyPasswordSetAccessControl.updateAppLockFlags();
    }

    /**
     * Despite the name, this checks the account binding, not the password. It is true only when a
     * bound hash exists, the user is logged in, the account name is non-null and its MD5 matches
     * the bound hash.
     */
    private boolean hasSavedPassword() {
        PrivacyPasswordManager instance = PrivacyPasswordManager.Companion.getInstance(this.mAppContext);
        String accountName = app.account.SystemAccountUtils.getAccountName(this.mAppContext);
        // The bound account is kept as the MD5 of its name.
        return instance.getBoundXiaomiAccountMd5() != null && AccountUtils.isLoggedIn(this) && accountName != null && TextUtils.equals(instance.getBoundXiaomiAccountMd5(), com.miui.common.utils.HashUtils.md5Hex(accountName.getBytes()));
    }

    /**
     * Clears the digit view and asks for the confirmation entry again, keeping the first entry.
     */
    private void restartConfirmStage() {
        digitPasswordInput.clear();
        setStage(PasswordStage.NeedToConfirm);
    }

    private static boolean requestParentNoIntercept(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    static void resetHintsFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl, String passwordType) {
        privacyPasswordSetAccessControl.setupStagesForType(passwordType);
    }

    static void reloadPasswordViewsFor(PrivacyPasswordSetAccessControl privacyPasswordSetAccessControl) {
        privacyPasswordSetAccessControl.reloadPasswordViews();
    }

    /**
     * Toggles the field's visibility only when the field is visible and the requested state
     * differs from the current one. Otherwise toggling would flip it the wrong way.
     */
    private void setPasswordVisible(boolean visible) {
        // Plain text is shown when the transformation is `HideReturnsTransformationMethod`. Any
        // other transformation counts as hidden.
        boolean currentlyVisible = this.passwordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod;
        View view = this.passwordEditText;
        if (view == null || view.getVisibility() != View.VISIBLE || currentlyVisible == visible) {
            Log.i("PrivacyPasswordSetAccessControl", "not set password visible");
            return;
        } else {
            // The reflective icon click both changes the transformation and keeps the eye icon in
            // step.
            syncPasswordIcon(this.passwordEditText);
            Log.i("PrivacyPasswordSetAccessControl", "set password visible:" + visible);
            return;
        }
    }

    /**
     * Controls only the right button. A null button is ignored.
     */
    protected void setNextEnabled(boolean enabled) {
        View secondContinueButton = this.rightButton;
        if (secondContinueButton != null) {
            secondContinueButton.setEnabled(enabled);
        }
    }

    /**
     * Moves to confirmation only after a first entry has been stored.
     */
    private void enterConfirmStage() {
        if (this.viewModel.getPassword() != null) {
            setStage(PasswordStage.NeedToConfirm);
        }
    }

    /**
     * Shows the cancelled message and disables Next. The stage stays the same.
     */
    private void showPatternCancelled() {
        messageView.setText(R.string.lpv_password_unlock_cancel);
        setNextEnabled(false);
    }

    /**
     * Removes any pending reset first, so repeated errors keep only one pending clear. The pattern
     * type waits 2000 ms so the wrong pattern stays visible, and other types wait 500 ms.
     */
    private void schedulePatternReset() {
        this.patternView.removeCallbacks(this.resetInputRunnable);
        this.patternView.postDelayed(this.resetInputRunnable, "privacyGraphicPassword".equals(viewModel.getPasswordType()) ? 2000 : 500);
    }

    /**
     * Rebuilds the input views and the type-dependent margins after the type changes.
     */
    private void reloadPasswordViews() {
        setupInputForType();
        setupBottomButtons();
    }

    /**
     * Stores the new stage and redraws. The message is announced for accessibility only when the
     * stage actually changed, so repeated refreshes stay silent.
     */
    protected void setStage(PasswordStage chooseLockPatternStage) {
        PasswordStage chooseLockPatternStage2 = viewModel.getUiState();

        viewModel.setUiState(chooseLockPatternStage);
        refreshUi();
        if (chooseLockPatternStage2 != chooseLockPatternStage) {
            messageView.announceForAccessibility(messageView.getText());
        }
    }

    /**
     * Called by the six-digit view. Leaving `ConfirmWrong` means a retry is compared as a fresh
     * confirmation.
     */
    @Override
    public void onInputComplete(String input) {
        if (viewModel.getUiState() == PasswordStage.ConfirmWrong) {
            viewModel.setUiState(PasswordStage.NeedToConfirm);
        }
        // Fewer than six digits only refreshes the screen. Six digits act like a confirm tap.
        if (input.length() < 6) {
            refreshUi();
        } else {
            onConfirmClicked();
        }
    }

    /**
     * Reads the entry from the input that matches the type. The pattern type yields "" here,
     * because its pattern was already stored by `onPatternDetected`.
     */
    private void onConfirmClicked() {
        String charSequence = "privacyDigitalPassword".equals(viewModel.getPasswordType()) ? this.digitPasswordInput.getText().toString() : ("privacySelfDefineDigitalPassword".equals(viewModel.getPasswordType()) || "privacyMixedPassword".equals(viewModel.getPasswordType())) ? this.passwordEditText.getText().toString() : "";
        // Branches on the stage. `Introduction` stores the first entry, `NeedToConfirm` compares,
        // and `ChoiceConfirmed` (reached by the pattern type) saves directly.
        if (viewModel.getUiState() == PasswordStage.Introduction) {
            onIntroPasswordEntered(charSequence);
        } else if (viewModel.getUiState() == PasswordStage.NeedToConfirm) {
            // Exact string match. For example, "123456" then "123465" goes to `ConfirmWrong`.
            if (viewModel.getPassword().equals(charSequence)) {
                saveNewPassword();
            } else {
                // Selecting all text means the next keystroke replaces the wrong entry.
                digitPasswordInput.setSelection(0, digitPasswordInput.getText().length());
                passwordEditText.setSelection(0, passwordEditText.getText().length());
                setStage(PasswordStage.ConfirmWrong);
            }
        } else if (viewModel.getUiState() == PasswordStage.ChoiceConfirmed) {
            saveNewPassword();
        }
    }

    /**
     * Runs after each edit of the text field. Typing after a mismatch returns to `NeedToConfirm`
     * before the refresh runs its length and enable checks.
     */
    public void afterTextChanged(Editable editable) {
        if (viewModel.getUiState() == PasswordStage.ConfirmWrong) {
            viewModel.setUiState(PasswordStage.NeedToConfirm);
        }
        refreshUi();
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Cancels a pending clear so it cannot wipe the next attempt.
     */
    @Override
    public void onPatternCancelled() {
        this.patternView.removeCallbacks(this.resetInputRunnable);
        showPatternCancelled();
    }

    /**
     * Handles a finished pattern according to the stage.
     */
    @Override
    public void onPatternDetected(List list) {
        // In the confirm stages, the encoded pattern is compared with the stored first pattern. A
        // match enables Next through `ChoiceConfirmed`.
        if (viewModel.getUiState() == PasswordStage.NeedToConfirm || viewModel.getUiState() == PasswordStage.ConfirmWrong) {
            if (viewModel.getPassword() == null) {
                throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
            }
            if (viewModel.getPassword().equals(PatternEncoder.getInstance().encodePattern(list))) {
                setStage(PasswordStage.ChoiceConfirmed);
                return;
            } else {
                setStage(PasswordStage.ConfirmWrong);
                return;
            }
        }
        // For a first pattern, fewer than four dots is too short. For example, three dots gives
        // `ChoiceTooShort`, and four or more are stored.
        if (viewModel.getUiState() == PasswordStage.Introduction || viewModel.getUiState() == PasswordStage.ChoiceTooShort) {
            if (list.size() < 4) {
                setStage(PasswordStage.ChoiceTooShort);
                return;
            } else {
                onFirstPatternChoice(list);
                return;
            }
        }
        // A pattern drawn in `ChoiceConfirmed` is ignored. Any other stage, such as
        // `FirstChoiceValid`, throws.
        if (viewModel.getUiState() != PasswordStage.ChoiceConfirmed) {
            throw new IllegalStateException("Unexpected stage " + viewModel.getUiState() + " when entering the pattern.");
        }
    }

    @Override
    public void onPatternStart(List list) {
    }

    /**
     * Starting a new pattern cancels any pending clear from the previous error.
     */
    @Override
    public void onPatternCleared() {
        this.patternView.removeCallbacks(this.resetInputRunnable);
    }

    /**
     * Handles only the add-account request started by `navigateAfterVerify`, and finishes in both
     * cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10222) {
            // -1 is `RESULT_OK`. Any other result is reported as 0, `RESULT_CANCELED`.
            if (resultCode == -1) {
                setResult(RESULT_OK);
            } else {
                setResult(0);
            }
            finish();
        }
    }

    /**
     * Maps the chosen chooser row to one of the three types other than the current one. For
     * example, from the six-digit type, rows 0, 1 and 2 give self-define, mixed and graphic. From
     * graphic, they give six-digit, self-define and mixed.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Row 0 is the six-digit type, or the 6–16 digit type when already on six digits.
        if (which == 0) {
            if (!"privacyDigitalPassword".equals(viewModel.getPasswordType())) {
                viewModel.setPasswordType("privacyDigitalPassword");
            } else {
                viewModel.setPasswordType("privacySelfDefineDigitalPassword");
            }
        } else if (which == 1) {
            // Row 1 is the 6–16 digit type when the current type is pattern or mixed, and the
            // mixed type otherwise.
            if ("privacyGraphicPassword".equals(viewModel.getPasswordType()) || "privacyMixedPassword".equals(viewModel.getPasswordType())) {
                viewModel.setPasswordType("privacySelfDefineDigitalPassword");
            } else {
                viewModel.setPasswordType("privacyMixedPassword");
            }
        } else if ("privacyGraphicPassword".equals(viewModel.getPasswordType())) {
            viewModel.setPasswordType("privacyMixedPassword");
        } else {
            viewModel.setPasswordType("privacyGraphicPassword");
        }

        // The screen is rebuilt in `AnimatedDismissRunnable`. That post waits 300 ms only when
        // animations are enabled on a low-end device, and runs at once otherwise.
        this.handler.postDelayed(new AnimatedDismissRunnable(this, dialogInterface), DebugFlags.animationsEnabled && DebugFlags.isLowEnd ? 300L : 0L);
    }

    /**
     * Handles taps on the switch link and the bottom buttons.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.switch_type) {
            showTypeChooser();
            return;
        }
        // For the pattern type, the left button is Retry: it drops the first pattern and starts
        // over. For other types, it cancels the screen.
        if (view.getId() == R.id.left_button) {
            if ("privacyGraphicPassword".equals(viewModel.getPasswordType())) {
                viewModel.setPassword(null);
                this.patternView.clearPattern();
                setStage(PasswordStage.Introduction);
                return;
            }
            finish();
        } else if (view.getId() == R.id.right_button && !this.clickGuard.isDoubleClick()) {
            // The right button confirms, with rapid repeat taps ignored.
            onConfirmClicked();
        }
    }

    /**
     * Reapplies the immersive state on configuration changes that do not recreate the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshImmersiveMode();
    }

    /**
     * Sets up the layout, flags and view model before `initView`, which depends on all of them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.create_and_modify_privacy_password_layout);
        // Nested scrolling is turned off so the pattern view's touch handling is not taken over by
        // the scroll container.
        NestedScrollView nestedScrollView = findViewById(R.id.new_password_bottom_layout);
        nestedScrollView.setNestedScrollingEnabled(false);
        // Read here because `setupBottomButtons`, called from `initView`, uses it.
        this.fontScale = getResources().getConfiguration().fontScale;
        androidx.appcompat.app.ActionBar supportActionBar = getAppCompatActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("");
        }

        // The title changes only for a change flow that is not also a create flow.
        if (getIntent() != null) {
            this.changePassword = getIntent().getBooleanExtra("change_privacy_password", false);
            this.createPassword = getIntent().getBooleanExtra("create_privacy_password", false);
            if (this.changePassword && !this.createPassword) {
                setTitle(R.string.create_and_change_privacy_password_change);
            }
        }
        this.viewModel = PrivacyPasswordViewModel.getViewModel(this);
        // With no stored type, the screen starts with the six-digit type at `Introduction`.
        if (this.viewModel.getPasswordType() == null) {
            this.viewModel.setPasswordType("privacyDigitalPassword");
            this.viewModel.setUiState(PasswordStage.Introduction);
        }

        // Each array lists the labels of the other three types in chooser order. The six-digit
        // type's own label appears only in the arrays of the other types.
        Map map = this.typeHints;
        String digitalHint = getString(R.string.privacy_password_type_digital);
        String selfDefinedDigitsHint = getString(R.string.privacy_password_type_self_defined_digits);
        String digitHint = getString(R.string.privacy_password_type_digit);
        String[] digitalHints = {digitalHint, selfDefinedDigitsHint, digitHint};
        map.put("privacyDigitalPassword", digitalHints);
        map.put("privacySelfDefineDigitalPassword", new String[]{String.format(getString(R.string.privacy_password_type_self_defined_digit), new Object[]{6}), selfDefinedDigitsHint, digitHint});
        map.put("privacyMixedPassword", new String[]{String.format(getString(R.string.privacy_password_type_self_defined_digit), new Object[]{6}), digitalHint, digitHint});
        map.put("privacyGraphicPassword", new String[]{String.format(getString(R.string.privacy_password_type_self_defined_digit), new Object[]{6}), digitalHint, selfDefinedDigitsHint});

        // `initView` may post a keyboard show before `inputMethodManager` is assigned. The post is
        // delayed on the main thread, so it runs only after this method returns.
        initView();
        // `input_method` is `Context.INPUT_METHOD_SERVICE`.
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.lockSettingsHelper = new ChooseLockSettingsHelper(this, 3);
        // Captured before the first `onResume`, so `applyWindowStyle` always has the normal
        // background to restore.
        this.originalBackground = getWindow().getDecorView().getBackground();
        this.lightMode = !ActivityUtils.isDarkMode(this);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard and drops any pending show before teardown.
        updateSoftInput(false);
        // Cancelling makes both task callbacks return early, so no navigation happens after the
        // screen is gone.
        AsyncTask asyncTask = this.savePasswordTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (this.handler != null) {
            // A null token removes every pending runnable and message on this handler.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.patternView != null) {
            this.patternView.removeCallbacks(this.resetInputRunnable);
        }
        super.onDestroy();
    }

    /**
     * Handles the keyboard action key on the text field.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action IDs 0, 5 and 6 are `IME_NULL`, `IME_ACTION_NEXT` and `IME_ACTION_DONE`. These are
        // consumed even when Next is disabled.
        if (((actionId == 0) || (actionId == 5)) || (actionId == 6)) {
            View secondContinueButton = this.rightButton;
            if (secondContinueButton != null && secondContinueButton.isEnabled()) {
                // A null event comes from an action button. With a hardware key, only
                // `ACTION_DOWN` (0) confirms, so one key press does not confirm twice.
                if (keyEvent == null) {
                    onConfirmClicked();
                } else if (keyEvent.getAction() == 0) {
                    onConfirmClicked();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Restores the keyboard and visibility state written by `onSaveInstanceState`.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // After a dark-mode recreation, the keyboard is shown after a 2000 ms delay.
        if (bundle.getBoolean("isDarkModeChange", false)) {
            setSoftInputVisible(true, 2000L);
        }

        // The stored visibility is applied only when the text field is visible and differs from
        // the current state. Applying it through a posted runnable lets view restoration finish
        // first.
        if (bundle.containsKey("passwordEntryVisible")) {
            View view = this.passwordEditText;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                boolean visible = bundle.getBoolean("passwordEntryVisible");
                if (visible != (this.passwordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod)) {
                    this.handler.post(new AccessControlUpdateRunnable(this, visible));
                }
                return;
            }
        }
        Log.i("PrivacyPasswordSetAccessControl", "not set password visible, is not has visible");
    }

    /**
     * Sets the secure flag and recomputes the immersive layout on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The secure flag keeps screenshots and recents thumbnails from showing the password screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        refreshImmersiveMode();
    }

    /**
     * Records a dark-mode change and whether the password text was shown.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        boolean darkMode = ActivityUtils.isDarkMode(this.mAppContext);
        // Focus is cleared and the flag is saved only when the theme actually changed and the
        // focus view held focus.
        if (this.lightMode != !darkMode && this.focusView != null && this.focusView.isFocused()) {
            this.focusView.clearFocus();
            bundle.putBoolean("isDarkModeChange", true);
        }

        View view = this.passwordEditText;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Saved only when the text field is visible. `onRestoreInstanceState` otherwise finds
            // no key and only logs.
            boolean visible = this.passwordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod;
            bundle.putBoolean("passwordEntryVisible", visible);
            Log.i("PrivacyPasswordSetAccessControl", "save password visible state: " + visible);
        } else {
            Log.i("PrivacyPasswordSetAccessControl", "not set password visible state");
        }
        super.onSaveInstanceState(bundle);
    }

}
