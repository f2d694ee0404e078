/*
 * Runs an unlock screen that lays a pattern, numeric or mixed password view over the host
 * activity's content, checks the input, counts wrong attempts and shows a countdown lockout when
 * the count calls for one. The constructor reads the lock's verify type, stored password type and
 * saved wrong-attempt count. activate() must run next: it inflates and attaches the layout, binds
 * the views and applies sizing, colors and lockout state. enter(), onConfigChanged() and
 * applyTheme() recompute that state later. Input goes from the unlock view into unlockCallback,
 * which verifies through PasswordCheckUtil and then either hands the decrypted secret to the
 * UnlockListener or starts a lockout dialog. The forgot and retry paths lead to account
 * confirmation or a settings screen, and their results come back through onResult.
 */
package com.miui.auth;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;

import app.account.FaceUnlockManager;
import app.account.FingerprintHelper;
import app.account.KeyCodeChars;
import app.account.UiHelper;
import app.account.SystemAccountUtils;
import app.common.DeviceFeatureUtils;
import app.display.WindowModeUtils;
import reflect.ReflectionUtils;

import com.miui.applicationlock.TransitionHelper;
import com.miui.auth.PasswordAndFingerController2.UnlockListener;
import com.miui.auth.PasswordAndFingerController2.UnlockState2;
import com.miui.auth.widget.AppLockMiuiNumericInputView;
import com.miui.auth.widget.BaseUnlockView;
import com.miui.auth.widget.PatternPasswordView;
import com.android.internal.widget.LockPatternView;
import com.miui.auth.widget.NumericPasswordView;
import com.miui.auth.widget.PasswordUnlockMediator;
import com.miui.auth.widget.UnlockCallback;
import com.miui.auth.widget.UnlockView;
import com.miui.common.AppIconUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.Application;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

/**
 * 密码 / 图案解锁界面控制器，结合指纹与人脸解锁状态显示提示。
 */
public class PasswordAndFingerController extends BaseUnlockController implements View.OnClickListener {

    private static final String TAG = "PasswordAndFingerController";
    /**
     * Request code for the privacy-password change screen that handleAccountResult opens after
     * account confirmation; onResult treats a RESULT_OK with this code as a successful reset and
     * clears all wrong-attempt state.
     */
    private static final int REQUEST_CHOOSE_LOCK = 27;
    /**
     * Delay in milliseconds before onResult shows its toast, after the wrong attempts have been
     * cleared.
     */
    private static final int CLEAR_WRONG_PASSWORD_ATTEMPTS_DELAY_MILLIS = 700;
    /**
     * Request code shared by both recovery settings intents started from the recovery dialog;
     * onResult finishes the activity when one of them returns RESULT_OK.
     */
    private static final int REQEUST_CODE_PRIVATE_SPACE = 262;

    /**
     * A Handler built without a looper binds to the looper of the constructing thread; here it
     * only posts the delayed toast from onResult.
     */
    private final Handler handler = new Handler();

    /**
     * Set from HardwareSupportUtils in the constructor and on each configuration change;
     * updateScrollLayout reads it to refuse the wider 0.4 numeric width in a landscape freeform
     * window.
     */
    private boolean isSmallScreen;
    /**
     * The unlock view taken from unlockMediator in initViews; it stays null until activate, and it
     * is cast to View, UnlockView or a concrete view type depending on the call.
     */
    BaseUnlockView unlockView;
    private PasswordUnlockMediator unlockMediator;
    /**
     * Set only when the password type is numeric; onKeyDown checks it for non-null to decide
     * whether hardware keys are read as digits.
     */
    AppLockMiuiNumericInputView numericInput;

    //region 传入参数
    private int lockType = 0;
    /**
     * Together with lockType it picks the stored password, its type and the verify type; it is
     * passed unchanged into every verifyPassword call.
     */
    private String passwordKey;
    private String packageName;
    /**
     * Value supplied by the caller and forwarded to each verifyPassword call; it is separate from
     * the lockout deadline that PasswordCheckUtil persists per userId.
     */
    private long deadline = -1;
    /**
     * Default title text; refreshTitle puts it back when the fingerprint prompt stops applying.
     */
    private String title;
    private Activity activity;
    //endregion

    //region 运行时
    private AlertDialog alertDialog;
    /**
     * True when the activity is not in dark mode; applyTextColors and the unlock view use it to
     * choose between the two color sets.
     */
    boolean lightMode;
    /**
     * Seeded from the persisted per-userId count, incremented on every failed verification and
     * reset by clearWrongAttempts; computeFingerprintAvailable also turns fingerprint off once it
     * reaches 5.
     */
    private int wrongAttempts;
    /**
     * Result of PasswordCheckUtil.getVerifyType; the value 0 hides the forgot button, hides the
     * keypad container and adds bottom margins, and the value also keys the persisted attempt
     * count and lockout deadline.
     */
    private int userId;

    /**
     * One of "pattern", "mixed" or "numeric"; an empty stored type becomes "pattern". It decides
     * which unlock view the mediator builds and which layout branch runs.
     */
    String passwordType;
    private UnlockListener callback;
    //endregion

    //region UI context
    private NestedScrollView scrollView;
    private TextView statusView; // 信息
    private TextView titleView;
    private TextView actionButton;
    private LinearLayout patternContainer;
    private Space spacer;
    private View keypadContainer;
    private TextView deleteButton;
    /**
     * Created lazily the first time a lockout is shown and reused afterwards, so its listener is
     * attached only once.
     */
    private CountDownDialog lockoutDialog;
    private ConstraintLayout rootLayout;
    private ImageView iconView;
    private View containerView;
    private View containerLayout;
    /**
     * The foreground user, read in the constructor and again in initViews; openSystemSettings
     * compares it with 0 and with the stored second user id to choose a recovery intent.
     */
    private int currentUserId;
    private PasswordCheckUtil passwordCheckUtil;
    //endregion

    //=== 指纹解锁特定字段 ===
    private FingerprintHelper fingerprintManager;
    private KeyguardManager keyguardManager;
    private AccessibilityManager accessibilityManager;
    private boolean fingerprintAvailable;
    private boolean faceUnlockAvailable;
    /**
     * True only when userId is not 0 and the GAME_STATE_KEY setting equals 1; the fingerprint
     * title depends on it, and clearWrongAttempts resets that setting only while it is true.
     */
    private boolean fingerprintEnabled = false;
    /**
     * Folded-device flag, set in the constructor and rewritten by computeHandleKeyboardShow;
     * initTinyScreen installs the cutout padding listener only when it is true.
     */
    private boolean tinyScreen;
    private WindowManager windowManager;

    //=== app lock 人脸认证解锁特定字段 ===
    private final FaceUnlockManager fingerprintHelper;

    /**
     * Only verify type 0 gets a bottom margin here. Freeform or folded windows get a fixed float
     * margin, and other windows get the mixed-lock margin plus the visible navigation bar height.
     * Any other userId keeps the margin that applyLayoutParams set.
     */
    private void applyMixedLayoutParams(LinearLayout.LayoutParams layoutParams) {
        if (userId == 0) {
            if (WindowModeUtils.isFreeformWindow(activity) || DisplayUtils.isFoldedDevice(activity)) {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.account_manager_float_pwd_bottom_margin);
            } else {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.mixed_lock_container_bottom_margin) + ScreenUtils.getNavBarHeightIfVisible(activity);
            }
        }

    }

    /**
     * The bottom margin follows the same userId 0 rule as the mixed case. Height and width are
     * always overwritten, and a folded device takes precedence over the extra-large-screen sizes.
     */
    private void applyPatternLayoutParams(LinearLayout.LayoutParams layoutParams) {
        if (userId == 0) {
            if (WindowModeUtils.isFreeformWindow(activity) || DisplayUtils.isFoldedDevice(activity)) {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_min_bottom_margin);
            } else {
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_bottom_margin) + ScreenUtils.getNavBarHeightIfVisible(activity);
            }
        }
        layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_height);
        layoutParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_width);
        if (DisplayUtils.isFoldedDevice(activity)) {
            layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.patter_change_set_page_folded_width);
            layoutParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.patter_change_set_page_folded_width);
        } else if (DeviceUtils.isXLargeScreenMode(activity)) {
            layoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_width_large_screen);
            layoutParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_height_large_screen);
        }
    }

    /**
     * Only acts on a pattern view. For a non-zero userId, dot visibility follows
     * UiHelper.isStealthSupported; for 0 it follows the system's visible-pattern setting read
     * through LockPatternReflector. Stealth mode is the inverse of that visibility.
     */
    private void updateStealthMode() {
        if ("pattern".equals(passwordType) && unlockView instanceof PatternPasswordView) {
            LockPatternReflector lockPatternReflector = new LockPatternReflector(activity);
            boolean visibleDots;
            if (0 != userId) {
                visibleDots = UiHelper.isStealthSupported(activity);
            } else {
                visibleDots = lockPatternReflector.isVisiblePatternEnabled();
            }

            ((PatternPasswordView) unlockView).setInStealthMode(!visibleDots);
        }
    }


    /**
     * Moves the unlock view between its states. Both unlock states enable the view but allow
     * direct input only in a freeform window, and the wrong state also shows the error title and
     * the Wrong display mode. LockedOut clears the input and disables the view.
     */
    private void setUnlockState(UnlockState2 state) {
        switch (state) {
            case NeedToUnlock:
                ((View) unlockView).setEnabled(true);
                ((UnlockView) unlockView).setInputEnabled(WindowModeUtils.isFreeformWindow(activity));
                break;
            case NeedToUnlockWrong:
                titleView.setText(R.string.lockscreen_password_wrong);
                unlockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                ((View) unlockView).setEnabled(true);
                ((UnlockView) unlockView).setInputEnabled(WindowModeUtils.isFreeformWindow(activity));
                break;

            case LockedOut:
                ((UnlockView) unlockView).clearInput();
                ((View) unlockView).setEnabled(false);
                break;
        }
        // Runs after every state, so TalkBack reads the current title, which can be the error text
        // set just above.
        titleView.announceForAccessibility(titleView.getText());
    }

    /**
     * getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
     * scaled a second time; folded devices get the folded sizes and all other devices the pad
     * sizes.
     */
    private void updateTextSizes() {
        if (DisplayUtils.isFoldedDevice(activity)) {
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.pattern_lock_status_text_large_size_folded));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.pattern_lock_title_folded_size));
        } else {
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.pattern_lock_status_text_small_size_pad));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.pattern_lock_title_large_size));
        }
    }

    /**
     * The title, action button and delete button share one light/dark color pair, and the status
     * text has its own pair.
     */
    private void applyTextColors() {

        int statusColor = lightMode ? com.miui.applicationlock.R.color.applock_status_color_light : com.miui.applicationlock.R.color.applock_status_color;
        int titleColor = lightMode ? com.miui.applicationlock.R.color.applock_gesture_color_wrong : com.miui.applicationlock.R.color.applock_summary;
        int actionButtonColor = lightMode ? com.miui.applicationlock.R.color.applock_gesture_color_wrong : com.miui.applicationlock.R.color.applock_summary;
        int deleteButtonColor = lightMode ? com.miui.applicationlock.R.color.applock_gesture_color_wrong : com.miui.applicationlock.R.color.applock_summary;


        statusView.setTextColor(activity.getColor(statusColor));
        titleView.setTextColor(activity.getColor(titleColor));
        actionButton.setTextColor(activity.getColor(actionButtonColor));
        deleteButton.setTextColor(activity.getColor(deleteButtonColor));
    }

    /**
     * Called once from activate, so the entry animation plays only on first display; refreshTheme
     * sets light mode again without animating.
     */
    private void applyLightMode() {
        unlockView.setLightMode(lightMode);
        ((UnlockView) unlockView).playEntryAnimation();
    }

    /**
     * Reports onCancelled to the listener, not a password. It is used when delete is pressed with
     * empty input and when the lockout dialog is cancelled. With no listener set, nothing happens.
     */
    private void notifyUnlockSuccess() {
        if (callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * Hands the decrypted bytes from a successful verification to the listener; nothing happens
     * when no listener is set.
     */
    private void notifyCallbackWithSecret(byte[] secret) {
        if (callback != null) {
            callback.onPasswordEntered(secret);
        }
    }

    /**
     * Must run after initViews, because it needs unlockView, deleteButton and passwordCheckUtil to
     * be bound.
     */
    private void setupDeleteAndLength() {
        if (unlockView instanceof NumericPasswordView) {
            ((NumericPasswordView) unlockView).setDeleteTv(deleteButton);
            // The numeric view gets its delete button and the maximum length for this lock type.
            // Other view types are left alone.
            int len = passwordCheckUtil.getMaxPasswordLength(lockType);
            ((NumericPasswordView) unlockView).setPasswordLength(len);
        }
    }

    /**
     * Swaps the whole unlock container for a hint view when the window is pinned and the activity
     * is not large-screen; otherwise it restores the container and shows any lockout that is still
     * running.
     */
    private void updateLockoutVisibility(Configuration newConfig) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View dialogView = parent.findViewById(R.id.dialog_view);
        if (WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isLargeScreenActivity(activity)) {
            // The hint view is inflated once and given the dialog_view id, so later calls find and
            // reuse it instead of adding another copy.
            if (dialogView == null) {
                dialogView = LayoutInflater.from(activity).inflate(R.layout.minimized_layout_hint_view, null, false);
                dialogView.setId(R.id.dialog_view);
                parent.addView(dialogView);
            }
            dialogView.setVisibility(View.VISIBLE);
            // Both dialogs are dismissed because the container behind them is hidden while the
            // hint is shown.
            if (lockoutDialog != null) {
                lockoutDialog.dismiss();
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            containerView.setVisibility(View.GONE);
        } else {
            if (dialogView != null) {
                dialogView.setVisibility(View.GONE);
            }
            containerView.setVisibility(View.VISIBLE);
            // The persisted deadline is read again here, so a lockout started earlier reappears
            // after the hint is hidden; 0 means no lockout.
            long deadline = PasswordCheckUtil.getLockoutDeadline(activity, userId);
            Log.d(TAG, "deadline = " + deadline);
            if (deadline != 0) {
                showLockoutDialog(deadline);
            }
        }
    }

    /**
     * 有输入时删除最后一位并返回 true
     *
     * @return true 表示删除了输入，false 表示无输入
     */
    private boolean tryClearInput() {
        // Only a numeric view can delete a digit; for pattern and mixed views this always returns
        // false, which makes onClick fall through to cancel.
        if (unlockView instanceof NumericPasswordView) {
            NumericPasswordView numView = (NumericPasswordView) unlockView;
            if (numView.hasInput()) {
                numView.deleteLastDigit();
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is kept in alertDialog so that updateLockoutVisibility and onDestroy can dismiss
     * it. The positive button starts the given intent through launchSettingsIntent, and the
     * negative button and dismiss listener are no-ops.
     */
    private void showRecoveryDialog(String message, Intent intent, int positiveRes) {
        Log.i(TAG, "unregisterFingerprint 9");
        alertDialog = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.security_settings_privacy_password_title))
                .setMessage(message)
                .setNegativeButton(activity.getResources().getString(R.string.messaging_cancel), PasswordAndFingerController::ignoreDialogClick)
                .setPositiveButton(activity.getResources().getString(positiveRes), (dialog, which) -> launchSettingsIntent(intent, dialog, which))
                .setOnDismissListener(PasswordAndFingerController::ignoreDialogDismiss)
                .create();
        alertDialog.show();
    }

    /**
     * On API 30 and later, the activity's display rotation decides: 90 or 270 degrees means
     * landscape. With no display, or on older APIs, it uses the dp comparison.
     */
    private boolean isLandscape(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (null != com.miui.auth.DisplayUtils.getActivityDisplay(activity)) {
                int rotation = com.miui.auth.DisplayUtils.getActivityDisplay(activity).getRotation();
                return rotation == Surface.ROTATION_90 ||
                        rotation == Surface.ROTATION_270;

            }

            return isLandscapeByDp(newConfig);
        }
        return isLandscapeByDp(newConfig);
    }

    /**
     * Compares the compat width and height read by reflection. For example, 800 by 400 dp gives
     * landscape. If the read throws for any reason, including unboxing null, it falls back to the
     * configuration's orientation.
     */
    private boolean isLandscapeByDp(Configuration newConfig) {
        int width = 0;
        int height = 0;
        try {
            width = (Integer) ReflectionUtils.getField(newConfig, "compatScreenWidthDp");
            height = (Integer) ReflectionUtils.getField(newConfig, "compatScreenHeightDp");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return width > height;
    }

    /**
     * The view is locked and cleared before the dialog appears, so no input can be verified during
     * the countdown.
     */
    private void showLockoutDialog(long deadline) {
        setUnlockState(UnlockState2.LockedOut);
        this.updateStatusText();
        Log.i(TAG, "unregisterFingerprint 6");
        ((UnlockView) unlockView).clearInput();

        // When the dialog is already up, only the countdown restarts with the new deadline; this
        // prevents a second show call.
        if (lockoutDialog != null && lockoutDialog.isShowing()) {
            lockoutDialog.startCountdown(userId, deadline);
            return;
        }

        // The listener maps cancel to a cancellation for the caller, timeout back to the unlock
        // state with the container visible, and retry to the password recovery flow.
        if (lockoutDialog == null) {
            lockoutDialog = new CountDownDialog(activity);
            lockoutDialog.setListener(new CountDownDialog.Listener() {
                @Override
                public void onCancel() {
                    notifyUnlockSuccess();
                }

                @Override
                public void onTimeout() {
                    setUnlockState(UnlockState2.NeedToUnlock);
                    patternContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRetry() {
                    recoverPassword();
                }
            });
        }
        // The container stays invisible for the whole countdown; the onTimeout callback or
        // onResult makes it visible again.
        patternContainer.setVisibility(View.INVISIBLE);
        lockoutDialog.show();
        lockoutDialog.startCountdown(userId, deadline);
    }

    /**
     * Builds a recovery intent for the foreground user and offers it in a dialog. User 0 gets a
     * settings screen and the stored second user gets the private-space settings action. Any other
     * user gets no dialog.
     */
    private void openSystemSettings() {
        if (currentUserId == 0) {
            Intent intent = new Intent();
            // A version value of 10 or higher opens SubSettings with a fragment extra; lower
            // values open the older privacy settings activity.
            if (DeviceWindowUtils.getMiuiVersion() >= 10) {
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra(":android:show_fragment", "com.android.settings.MiuiMasterClear");
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.Settings$PrivacySettingsActivity");
            }
            String hintMessage = activity.getResources().getString(R.string.lockscreen_forgot_patterns_hint);
            this.showRecoveryDialog(hintMessage, intent, R.string.account_manager_check_setting_apply_now);
        } else if (currentUserId == GameSettingsUtils.getIntSetting(Application.getInstance().getContentResolver(), "second_user_id", -10000, 0)) {
            Intent intent = new Intent("miui.intent.action.PRIVATE_SPACE_SETTING");
            String hintMessage = activity.getResources().getString(R.string.lockscreen_pattern_recovery_hint);
            this.showRecoveryDialog(hintMessage, intent, R.string.account_manager_check_setting_apply_now);
        }
    }

    /**
     * Account confirmation is used only when a privacy password hash exists, a system account
     * exists, and the two hash strings match. In every other case the settings dialog is shown.
     */
    private void recoverPassword() {
        if (PasswordCheckUtil.getPrivacyPasswordMd5(userId) != null
                && SystemAccountUtils.hasSystemAccount(activity)
                && TextUtils.equals(PasswordCheckUtil.getPrivacyPasswordMd5(userId), SystemAccountUtils.getHashedAccountName(activity))) {
            this.confirmAccountCredentials();
        } else {
            this.openSystemSettings();
        }
    }

    /**
     * The listener may hide the whole root layout while the soft keyboard is up. Returning the
     * insets unchanged lets other views still receive them.
     */
    private void setupWindowInsetsListener() {
        if (rootLayout == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Insets can still arrive while the activity is finishing or after it is
                // destroyed, so those calls do nothing.
                if (activity.isFinishing() || activity.isDestroyed()) return insets;
                if (null == rootLayout) {
                    return insets;
                }
                //如果不需要处理键盘，则恢复显示
                if (!computeHandleKeyboardShow()) {
                    if (rootLayout.getVisibility() == View.GONE) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                    return insets;
                }

                boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                boolean isFreeFormWindow = WindowModeUtils.isFreeformWindow(activity);
                boolean isLandScape = isLandscape(activity.getResources().getConfiguration());
                Log.i(TAG, "imeVisible = " + imeVisible + ";isLandScape=" + isLandScape + ";isFreeFormWindow=" + isFreeFormWindow);
                // 小窗横屏键盘弹出时：隐藏根布局
                if (imeVisible && isFreeFormWindow && isLandScape) {
                    // Only the case where the keyboard is visible in a landscape freeform window
                    // hides the layout; every other combination brings back a hidden layout.
                    rootLayout.setVisibility(View.GONE);
                } else {
                    // 否则恢复显示
                    if (rootLayout.getVisibility() == View.GONE) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }
                return insets;
            }
        });
    }

    /**
     * Sets the icon's top margin from a fixed order of checks, where the first match wins. Folded
     * devices and landscape freeform windows also hide the icon. The status text's top margin is
     * always reset to one value.
     */
    private void updateLayoutMargins() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_icon_normal_margin_top);
        iconView.setVisibility(View.VISIBLE);

        if (DisplayUtils.isFoldedDevice(activity) || WindowModeUtils.isFreeformLandscape(activity)) {
            iconView.setVisibility(View.GONE);
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_icon_fold_margin_top);
        } else if (DeviceWindowUtils.isLargeScreenActivity(activity) && Build.IS_TABLET) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_icon_pad_margin_top);
        } else if (isTurnerLandscape()
                || (WindowModeUtils.isFreeformWindow(activity) && !Build.IS_TABLET)) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_min_bottom_margin);
        } else if (DeviceWindowUtils.isNarrowScreen(activity)) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_icon_narrow_margin_top);
        } else if (DisplayUtils.isTabletSplitActivity(activity)) {
            // On a tablet split activity the normal margin is halved, for example 90 px becomes 45
            // px.
            layoutParams.topMargin /= 2;
        }

        // On an external display, margins larger than the minimum container margin are cut to a
        // third, for example 90 px becomes 30 px. Smaller margins stay as they are.
        if (PermissionFeatureFlags.isOnExternalDisplay(activity)
                && layoutParams.topMargin > activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_min_bottom_margin)) {
            layoutParams.topMargin /= 3;
        }
        iconView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams2.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_status_text_margin_top);
        statusView.setLayoutParams(layoutParams2);
    }

    /**
     * 刷新标题显示，指纹或人脸可用时显示指纹提示文字
     */
    private void refreshTitle() {
        // Both flags are computed again on every call, because attempt counts, lockout and
        // settings can change between visits.
        fingerprintAvailable = computeFingerprintAvailable();
        faceUnlockAvailable = shouldOfferFingerprint();
        fingerprintEnabled = false;
        if (userId != 0) {
            fingerprintEnabled = GameSettingsUtils.getIntSetting(activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0) == 1;
        }

        // Lock type 3 never shows the fingerprint title, even when fingerprint or face is
        // available and enabled.
        if ((fingerprintAvailable || faceUnlockAvailable) && fingerprintEnabled && lockType != 3) {
            titleView.setText(R.string.app_lock_pattern_title_fingerprint_authentication);
        } else if (activity.getResources().getString(R.string.app_lock_pattern_title_fingerprint_authentication).equals(titleView.getText().toString())) {
            titleView.setText(title);
        }
    }

    /**
     * Applies only to mixed and pattern types. Verify type 0 hides the keypad container. Other
     * verify types show it with the spacer and hide the delete button. The numeric type is not
     * touched.
     */
    private void refreshErrorText() {
        if ("mixed".equals(passwordType) ||
                "pattern".equals(passwordType)) {
            if (userId == 0) {
                keypadContainer.setVisibility(View.GONE);
            } else {
                keypadContainer.setVisibility(View.VISIBLE);
                spacer.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only refreshes the status hint from userId; the attempt counters stay as they are.
     */
    private void clearWrongAttemptsStatic() {
        this.updateStatusText();
    }

    /**
     * The margins and scroll width are set first. The mediator and keypad params come next, and
     * the type-specific method then adjusts the same mediator params object.
     */
    private void applyLayoutParams() {
        updateTextSizes();
        updateLayoutAndWidth();

        LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) unlockMediator.getLayoutParams();
        clp.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_status_text_margin_top);

        // A freeform window takes precedence over a folded device when the mediator's top margin
        // is chosen.
        if (WindowModeUtils.isFreeformWindow(activity)) {
            clp.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_icon_fold_margin_top);

        } else if (DisplayUtils.isFoldedDevice(activity)) {
            clp.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_margin_top);
        }

        unlockMediator.setLayoutParams(clp);

        // The keypad always wraps its content in height. Its bottom margin follows the same
        // freeform-or-folded rule as the pattern layout, but without the userId check.
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) keypadContainer.getLayoutParams();
        l.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (WindowModeUtils.isFreeformWindow(activity) || DisplayUtils.isFoldedDevice(activity)) {
            l.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_min_bottom_margin);
        } else {
            l.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.pattern_lock_container_bottom_margin)
                    + ScreenUtils.getNavBarHeightIfVisible(activity);
        }

        if (DisplayUtils.isFoldedDevice(activity)) {
            l.width = activity.getResources().getDimensionPixelOffset(R.dimen.keypad_container_folded_width);
        } else {
            l.width = activity.getResources().getDimensionPixelOffset(R.dimen.keypad_container_width);

        }
        keypadContainer.setLayoutParams(l);

        if ("mixed".equals(passwordType)) {
            applyMixedLayoutParams(clp);
        } else if ("pattern".equals(passwordType)) {
            applyPatternLayoutParams(clp);
        } else if ("numeric".equals(passwordType)) {
            applyNumericLayoutParams(clp);
        }
    }

    /**
     * Always computes the icon and status margins before the scroll width; applyTheme calls this
     * alone on external displays.
     */
    private void updateLayoutAndWidth() {
        updateLayoutMargins();
        updateScrollLayout();
    }

    /**
     * Needs containerView to be attached to the content view already, because the activity lookups
     * and the rootLayout lookup both depend on it; activate takes care of that order.
     */
    private void initViews() {
        scrollView = (NestedScrollView) activity.findViewById(R.id.scroll_view);
        statusView = (TextView) activity.findViewById(R.id.status_view);
        patternContainer = (LinearLayout) activity.findViewById(R.id.switch_button_container);
        spacer = (Space) activity.findViewById(R.id.space);
        actionButton = (TextView) activity.findViewById(R.id.account_manager_forgot_button);
        deleteButton = (TextView) activity.findViewById(R.id.delete);

        deleteButton.setOnClickListener(this);

        keypadContainer = activity.findViewById(R.id.keypad_container);
        initForgotButton();
        containerLayout = activity.findViewById(R.id.container_layout);

        unlockMediator = activity.findViewById(R.id.unlock_mediator);

        keyguardManager = (KeyguardManager) Application.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        accessibilityManager = (AccessibilityManager) Application.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE);

        // 使用统一解锁视图
        unlockMediator.addUnlockView(passwordType, true);
        // The mediator builds the view for passwordType, and every later cast of unlockView
        // depends on that type.
        unlockView = unlockMediator.getUnlockView();
        titleView = activity.findViewById(R.id.title_view);
        titleView.setText(title);
        actionButton.requestFocus();
        actionButton.setSelected(true);
        // Read from containerView, not from the activity, so setupWindowInsetsListener always
        // targets this controller's own root layout.
        rootLayout = containerView.findViewById(R.id.root_layout);
        if ("numeric".equals(passwordType)) {
            // Only the numeric view has this child, so numericInput stays null for other types and
            // onKeyDown uses its other branch.
            numericInput = ((View) unlockView).findViewById(R.id.input_view);
        }
        unlockView.setUnlockCallback(unlockCallback);
        currentUserId = ReceiverUtils.getCurrentUserId(Application.getInstance());
        initTinyScreen();
        applyTextColors();

        // Accessibility services announce the forgot text as a button and as not selected, which
        // undoes the selected state set just above.
        ViewCompat.setAccessibilityDelegate(actionButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setSelected(false);
            }
        });
        ViewCompat.setAccessibilityDelegate(deleteButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Starts an asynchronous credential check for the system account with this package name in the
     * options. A null handler makes AccountManager run handleAccountResult on the main thread.
     */
    private void confirmAccountCredentials() {
        Bundle options = new Bundle();
        options.putString("androidPackageName", Application.getInstance().getPackageName());
        AccountManager.get(Application.getInstance()).confirmCredentials(UiHelper.getAccount(Application.getInstance()), options, activity, this::handleAccountResult, null);
    }

    /**
     * True only when the device name is "turner" and the configuration is landscape.
     */
    private boolean isTurnerLandscape() {
        return "turner".equals(Build.DEVICE) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否提供人脸解锁
     */
    private boolean shouldOfferFingerprint() {
        // Face unlock is refused on extra-large-screen mode of a device that matches
        // isZizhanDevice.
        if (DeviceUtils.isXLargeScreenMode(Application.getInstance()) && DeviceUtils.isZizhanDevice()) {
            return false;
        }

        // Requires face hardware and enrolled faces, fewer than 3 persisted wrong face attempts
        // and no persisted lockout deadline for userId.
        if (!fingerprintHelper.isHardwareAvailable()
                || !fingerprintHelper.hasEnrolledFaces()
                || PasswordCheckUtil.getWrongFaceAttempts(Application.getInstance()) >= 3
                || PasswordCheckUtil.getLockoutDeadline(activity, userId) != 0) {
            return false;
        }
        // Even after those checks pass, the secure setting must equal 1; it defaults to 0, so a
        // missing setting turns face unlock off.
        return Settings.Secure.getInt(activity.getContentResolver(), LockSettingsKeys.APP_LOCK_LOCK_SCREEN_STATE, 0) == 1;
    }

    /**
     * 计算指纹解锁是否可用
     */
    private boolean computeFingerprintAvailable() {
        // Three or more wrong fingerprint attempts, five or more wrong password attempts, or lock
        // type 3 or 5 each rule fingerprint out.
        if (PasswordCheckUtil.getWrongFingerprintAttempts(activity) >= 3
                || wrongAttempts >= 5
                || lockType == 3
                || lockType == 5) {
            return false;
        }
        // A pinned window that is not large-screen rules fingerprint out only when no input method
        // is available.
        if ((WindowModeUtils.isPinnedWindow(activity) && !DeviceWindowUtils.isLargeScreenActivity(activity))
                && !DeviceFeatureUtils.isImeAvailable()) {
            return false;
        }

        boolean isHardwareDetectedAppLock = fingerprintManager.isHardwareDetectedAppLock();
        if (isHardwareDetectedAppLock) {
            // Detected hardware alone is not enough: fingerprints must be enrolled, the screen
            // lock must be open, and the use-fingerprint setting must be 2, where its default of 1
            // means off.
            isHardwareDetectedAppLock = fingerprintManager.hasEnrolledFingerprintsAppLock() &&
                    TransitionHelper.isScreenLockOpen(activity) &&
                    Settings.Secure.getInt(activity.getContentResolver(), LockSettingsKeys.APP_LOCK_USE_FINGERPRINT_STATE, 1) == 2;
        }

        // The log queries each value again rather than reusing the results above.
        Log.d(TAG, " mFingerprintHelper.isHardwareDetectedAppLock() " + fingerprintManager.isHardwareDetectedAppLock() + " mFingerprintHelper.hasEnrolledFingerprintsAppLock() " + fingerprintManager.hasEnrolledFingerprintsAppLock()
                + " TransitionHelper.isScreenLockOpen(this) " + TransitionHelper.isScreenLockOpen(activity) + " APP_LOCK_USE_FINGERPRINT_STATE " + Settings.Secure.getInt(activity.getContentResolver(),
                LockSettingsKeys.APP_LOCK_USE_FINGERPRINT_STATE, 1));


        return isHardwareDetectedAppLock;
    }

    /**
     * Each of these static methods passes its arguments on to the matching instance or private
     * static method.
     */
    static void onAccountResult(PasswordAndFingerController controller, AccountManagerFuture future) {
        controller.handleAccountResult(future);
    }

    static void onForgotClick(PasswordAndFingerController controller, View view) {
        controller.onRecoverClick(view);
    }

    static void onToastRequested(PasswordAndFingerController controller) {
        controller.showErrorToast();
    }

    static void onNegativeClick(DialogInterface dialog, int which) {
        ignoreDialogClick(dialog, which);
    }

    static void onDialogDismissed(DialogInterface dialog) {
        ignoreDialogDismiss(dialog);
    }

    static void onPositiveClick(PasswordAndFingerController controller, Intent intent, DialogInterface dialog, int which) {
        controller.launchSettingsIntent(intent, dialog, which);
    }

    static WindowInsets dispatchDisplayCutoutInsets(PasswordAndFingerController controller, View v, WindowInsets insets) {
        return controller.applyDisplayCutoutInsets(v, insets);
    }

    /**
     * No-op listener for the cancel button.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Both recovery intents start with the private-space request code. A failed start, for example
     * when the component cannot be resolved, is only logged.
     */
    private void launchSettingsIntent(Intent intent, DialogInterface dialog, int which) {

        if (intent != null) {
            try {
                activity.startActivityForResult(intent, REQEUST_CODE_PRIVATE_SPACE);
            } catch (Exception e) {
                Log.i(TAG, "can not apply action");
            }
        }
    }

    /**
     * No-op listener for dismissing the recovery dialog.
     */
    private static void ignoreDialogDismiss(DialogInterface dialog) {
    }

    /**
     * Pads the pattern container by the width of the left and right display cutouts. When no
     * cutout is reported, it uses the notch dimension on the left for rotation 0 and on the right
     * for rotation 2, and no padding for rotations 1 and 3.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private WindowInsets applyDisplayCutoutInsets(View v, WindowInsets insets) {
        int leftCutout = 0;
        int rightCutout = 0;
        DisplayCutout cutout = windowManager.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        if (cutout != null) {
            leftCutout = cutout.getBoundingRectLeft().width();
            rightCutout = cutout.getBoundingRectRight().width();
        } else {
            int rotationMode = windowManager.getDefaultDisplay().getRotation();
            Log.d(TAG, "rotationMode = " + rotationMode);
            if (rotationMode == 0) {
                leftCutout = (int) activity.getResources().getDimension(R.dimen.cutout_notch_height);
            } else if (rotationMode == 2) {
                rightCutout = (int) activity.getResources().getDimension(R.dimen.cutout_notch_height);
            }
        }
        Log.d(TAG, "initTiny paddingStart = " + leftCutout + ",paddingEnd = " + rightCutout);
        patternContainer.setPadding(leftCutout, patternContainer.getPaddingTop(), rightCutout, patternContainer.getPaddingBottom());
        // Returns consumed insets, so views below the decor view do not get these insets again.
        return WindowInsets.CONSUMED;
    }

    /**
     * Only folded devices on API 30 and later get the cutout listener; requestApplyInsets makes it
     * run once straight away instead of waiting for the next insets change.
     */
    private void initTinyScreen() {
        Log.d(TAG, "initTinyScreen = " + tinyScreen);
        if (!tinyScreen) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this::applyDisplayCutoutInsets);
            activity.getWindow().getDecorView().requestApplyInsets();
        }
    }

    /**
     * Only a confirmed result opens the privacy-password change screen with the change flag; a
     * failed or cancelled future is logged and nothing is opened.
     */
    private void handleAccountResult(AccountManagerFuture<Bundle> future) {
        try {
            Bundle result = future.getResult();
            boolean confirmResult = result.getBoolean("booleanResult");
            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "com.miui.privacypassword.PrivacyPasswordSetAccessControl");
            intent.putExtra("change_privacy_password", true);
            launchIntentOnSuccess(confirmResult, intent);
        } catch (Exception e) {
            Log.w(TAG, "Fail to varify", e);
        }
    }

    private void showErrorToast() {
        Toast.makeText(activity, R.string.lockscreen_password_verify_error, Toast.LENGTH_LONG).show();
    }

    private void onRecoverClick(View v) {
        recoverPassword();
    }

    /**
     * Only the mixed type can need keyboard handling. It applies with keyboard mode 1, with mode 4
     * when the device is not folded, or on an external display with a hardware keyboard. For
     * example, mixed type with mode 4 on a folded device gives false unless the external-display
     * case holds.
     */
    private boolean computeHandleKeyboardShow() {
        int imeStateName = DeviceFeatureUtils.getKeyboardMode(Application.getInstance());
        boolean isMixedPasswordType = "mixed".equals(passwordType);
        boolean isExternalKeyboard = DeviceFeatureUtils.hasHardwareKeyboard(activity);

        // This also refreshes the shared tinyScreen flag that initTinyScreen reads.
        tinyScreen = DisplayUtils.isFoldedDevice(activity);

        // 判断是否需要处理键盘弹出
        boolean result = isMixedPasswordType && ((imeStateName == 1) ||
                ((imeStateName == 4) && (!tinyScreen)) || (DisplayUtils.isExternalDisplay() && isExternalKeyboard));
        Log.i(TAG, "needHandleKeyboardShow result = " + result);
        return result;
    }

    /**
     * A negative confirmation or a null intent starts nothing.
     */
    private void launchIntentOnSuccess(boolean confirmResult, Intent intent) {
        if (confirmResult && intent != null) {
            activity.startActivityForResult(intent, REQUEST_CHOOSE_LOCK);
        }
    }

    /**
     * Resets the in-memory count and the persisted face and password counts, and sets the lockout
     * deadline to 0, which is the value that means no lockout to every deadline check here.
     */
    private void clearWrongAttempts() {
        wrongAttempts = 0;
        PasswordCheckUtil.setWrongFaceAttempts(Application.getInstance(), wrongAttempts);
        PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), userId, wrongAttempts);
        PasswordCheckUtil.setLockoutDeadline(activity, userId, 0);
        // The GAME_STATE_KEY setting is reset only when it enabled fingerprint in the last
        // refreshTitle.
        if (fingerprintEnabled) {
            GameSettingsUtils.setIntSetting(activity.getContentResolver(), LockSettingsKeys.GAME_STATE_KEY, 0, 0);
        }
        Log.i(TAG, "clear wrong attempts: ");
    }

    /**
     * Visibility is set before the listener; onVerifyFailed updates it again after each failure.
     */
    private void initForgotButton() {
        updateForgotVisibility();
        actionButton.setOnClickListener(this::onRecoverClick);
    }

    /**
     * Verify type 0 uses INVISIBLE, so the button keeps its space in the layout while staying
     * hidden.
     */
    private void updateForgotVisibility() {
        boolean isPasswordMode = userId == 0;
        actionButton.setVisibility(isPasswordMode ? View.INVISIBLE : View.VISIBLE);
    }

    //动态键盘解锁或手势密码解锁，则宽度设置到srcrollview上
    private void updateScrollLayout() {

        // Works only when the scroll view sits in a ConstraintLayout; any other parent keeps its
        // width.
        if (scrollView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            // The default of half the screen width covers the pattern and mixed types outside
            // external displays.
            double widthPercent = 0.5;

            if (PermissionFeatureFlags.isOnExternalDisplay(activity)) {
                widthPercent = "pattern".equals(passwordType) ? 0.5 : 0.23;
            } else {
                if ("numeric".equals(passwordType)) {
                    if (WindowModeUtils.isFreeformWindow(activity)) {
                        widthPercent = (WindowModeUtils.isLandscapeScreen(activity) && !isSmallScreen) ? 0.4 : 0.23;
                    } else {
                        if (isTurnerLandscape() || DisplayUtils.isFoldedDevice(activity)) {
                            widthPercent = 0.23;
                        } else {
                            widthPercent = 0.32;
                        }
                    }
                }
            }
            // Caps the width as a share of the screen width, for example a 1080 px screen at 0.32
            // gives 345 px after truncation.
            l.matchConstraintMaxWidth = (int) (DeviceWindowUtils.getScreenWidth(activity) * widthPercent);
            l.constrainedWidth = true;
            scrollView.setLayoutParams(l);
        }
    }

    /**
     * 密码校验回调：校验、错误计数与锁定、成功后回传密钥。
     */
    private final UnlockCallback unlockCallback = new UnlockCallback() {
        // Verification itself is delegated, and the AuthResult comes back to the unlock view,
        // which then calls one of the two methods below.
        @Override
        public AuthResult verifyPassword(String candidate1, String candidate2) {
            return passwordCheckUtil.verifyPassword(lockType, passwordKey, candidate1, candidate2, deadline);
        }

        @Override
        public void onVerifyFailed() {
            // The count is saved before the lockout duration is looked up, so the duration
            // reflects this failure and survives a restart.
            wrongAttempts++;
            PasswordCheckUtil.setWrongPasswordAttempts(Application.getInstance(), userId, wrongAttempts);
            updateForgotVisibility();
            int retryTimeout = PasswordCheckUtil.getLockoutDuration(userId, wrongAttempts);
            Log.i(TAG, "wrong attempts: " + wrongAttempts + ", retryTimeout: " + retryTimeout);

            // The deadline uses elapsed realtime. For example, elapsedRealtime 100000 ms and a
            // timeout of 30000 ms give 130000. It is stored before the dialog is shown, so
            // updateLockoutVisibility and enter find it again.
            if (retryTimeout > 0) {
                long deadline = SystemClock.elapsedRealtime() + retryTimeout;
                PasswordCheckUtil.setLockoutDeadline(Application.getInstance(), userId, deadline);
                showLockoutDialog(deadline);
                return;
            }
            // Without a lockout, the title shows the wrong-password text and the view resets after
            // its own delay.
            UiHelper.clearLockoutText(titleView);
            setUnlockState(UnlockState2.NeedToUnlockWrong);
            ((UnlockView) unlockView).resetAfterDelay();
        }

        @Override
        public void onVerifySucceeded(byte[] decBytes) {
            clearWrongAttempts();
            PasswordCheckUtil.clearAttempts(activity, true);
            notifyCallbackWithSecret(decBytes);
        }
    };

    /**
     * Without a listener, successful verifications and cancels are dropped without notice.
     */
    public void setUnlockListener(UnlockListener callback) {
        this.callback = callback;
    }

    /**
     * Builds the screen in dependency order: container attached, icon loaded, views bound,
     * type-specific visibility and length set, then title, layout, colors, status, stealth,
     * lockout state and insets listener.
     */
    @Override
    public void activate(String message) {
        super.activate(message);
        containerView = LayoutInflater.from(activity).inflate(R.layout.miui_password_view, null);
        lightMode = !ActivityUtils.isDarkMode(activity);

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The container must be attached before initViews, because the activity-level findViewById
        // lookups find it only once it is in the content view.
        parent.addView(containerView);
        iconView = containerView.findViewById(R.id.icon_view);
        this.loadAppIcon();

        this.initViews();
        refreshErrorText();
        setupDeleteAndLength();
        refreshTitle();
        applyLayoutParams();
        applyLightMode();
        clearWrongAttemptsStatic();
        this.updateStealthMode();
        // A non-empty message replaces whatever title refreshTitle chose, including the
        // fingerprint prompt.
        if (!TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }

        Configuration configuration = activity.getResources().getConfiguration();
        this.updateLockoutVisibility(configuration);
        this.patternContainer.setVisibility(View.VISIBLE);

        setupWindowInsetsListener();
    }

    /**
     * Only two request codes are handled. A RESULT_OK from the private-space code finishes the
     * activity. Every other code apart from REQUEST_CHOOSE_LOCK is ignored.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode = " + requestCode + ",resultCode = " + resultCode);
        if (requestCode != REQUEST_CHOOSE_LOCK) {
            if (requestCode == REQEUST_CODE_PRIVATE_SPACE && resultCode == Activity.RESULT_OK) {
                activity.finish();
            }
            return;
        }

        // A successful password change clears all attempt state, ends any running lockout and
        // shows the container. showErrorToast is then posted 700 ms later.
        if (resultCode == Activity.RESULT_OK) {
            clearWrongAttempts();
            PasswordCheckUtil.clearAttempts(activity, true);
            if (lockoutDialog != null && lockoutDialog.isShowing()) {
                lockoutDialog.dismiss();
                patternContainer.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(this::showErrorToast, (long) CLEAR_WRONG_PASSWORD_ATTEMPTS_DELAY_MILLIS);
        }
    }

    /**
     * isSmallScreen is refreshed before applyLayoutParams, because updateScrollLayout reads it.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {
        isSmallScreen = HardwareSupportUtils.isHardwareSupported(activity);
        applyLayoutParams();
        this.updateLockoutVisibility(newConfig);
        refreshTheme();
        if (lockoutDialog != null && lockoutDialog.isShowing()) {
            lockoutDialog.onConfigChanged(newConfig);
        }
        this.clearWrongAttemptsStatic();
    }

    /**
     * The face manager is released and any open recovery dialog is dismissed before the base class
     * cleans up.
     */
    @Override
    public void onDestroy() {
        if (fingerprintHelper != null) {
            fingerprintHelper.release();
        }
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Numeric views take Delete and number keys, and mixed views take Enter, Delete and printable
     * characters. Keys that are not handled return false, so the activity can process them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 支持数字密码键盘的物理按键输入
        if (numericInput != null) {
            // KEYCODE_DEL (删除键)
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete with an empty numeric input is not consumed, so it falls through to the
                // number check and then to false.
                if (tryClearInput()) {
                    return true;
                }
            }
            // 数字键
            if (KeyCodeChars.isNumberKey(keyCode)) {
                int digit;
                // Top-row digits count up from KEYCODE_0, so KEYCODE_7 gives 7; other number keys
                // are counted from KEYCODE_NUMPAD_0, so numpad 3 gives 3.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    digit = keyCode - KeyEvent.KEYCODE_0;
                } else {
                    digit = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
                }
                numericInput.performKeyClick(digit);
                return true;
            }

        } else if (unlockView instanceof com.miui.auth.widget.MixedPasswordUnlockView) {
            // Mixed views get confirm, delete and character keys directly, bypassing the on-screen
            // keyboard.
            com.miui.auth.widget.MixedPasswordUnlockView mixedView = (com.miui.auth.widget.MixedPasswordUnlockView) unlockView;
            // KEYCODE_ENTER 确认
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mixedView.onConfirmKey();
                return true;
            }

            // KEYCODE_DEL 删除
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                mixedView.onDeleteKey();
                return true;
            }
            // The shift state decides the character; a null result means the key has no character
            // mapping and is left unhandled.
            Character ch = KeyCodeChars.getChar(keyCode, event.isShiftPressed());

            if (ch != null) {
                String charStr = ch.toString();
                mixedView.appendSequence(charStr);
                return true;
            }
        }

        return false;
    }

    /**
     * Called when the screen is entered again. If the stored password type has changed, the
     * activity is recreated, because the views were built for the old type.
     */
    @Override
    public void enter() {
        String storedType = passwordCheckUtil.getPasswordType(lockType, passwordKey);
        // An empty stored type is treated as "pattern", the same default the constructor uses, so
        // an unchanged type never causes a recreate.
        if (!passwordType.equals(TextUtils.isEmpty(storedType) ? "pattern" : storedType)) {
            activity.recreate();
            return;
        }
        // The verify type is read again before any lookup that is keyed on it.
        userId = PasswordCheckUtil.getVerifyType(lockType, passwordKey);
        updateStealthMode();
        refreshTitle();
        long deadline = PasswordCheckUtil.getLockoutDeadline(activity, userId);
        Log.d(TAG, "deadline = " + deadline);
        if (deadline != 0) {
            showLockoutDialog(deadline);
        }

        clearWrongAttemptsStatic();
        Configuration newConfig = activity.getResources().getConfiguration();
        updateLockoutVisibility(newConfig);
    }


    /**
     * Only the external-display layout depends on the theme here; status and title are refreshed
     * in every case.
     */
    @Override
    public void applyTheme(boolean isDarkMode) {
        clearWrongAttemptsStatic();
        if (PermissionFeatureFlags.isOnExternalDisplay(activity)) {
            updateLayoutAndWidth();
        }
        refreshTitle();
    }

    /**
     * Delete removes one digit when there is one. With nothing to remove, it reports a cancel to
     * the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            // 有输入时删除一位
            if (tryClearInput()) {
                return;
            }
            // 无输入时通知回调
            notifyUnlockSuccess();
        }
    }

    /**
     * 加载应用图标
     */
    protected void loadAppIcon() {
        // The icon is shown even when there is no package name, and then keeps its layout
        // drawable.
        iconView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        ApplicationInfo applicationInfo = null;
        try {
            // An unknown package is logged and leaves the current drawable in place.
            applicationInfo = activity.getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Fail to get applicationInfo", e);
        }

        if (null != applicationInfo) {
            Drawable drawable = AppIconUtils.getApplicationIcon(
                    activity.getPackageManager(), applicationInfo);
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }
        }
    }

    public void applyNumericLayoutParams(LinearLayout.LayoutParams layoutParams) {

    }


    /**
     * Verify type 0 gets the password hint, 2 the phone-number text, and every other value the
     * pattern hint.
     */
    public void updateStatusText() {
        if (userId == 0) {
            statusView.setText(R.string.lockscreen_password_hint);
        } else if (userId == 2) {
            statusView.setText(R.string.change_phone_number_desc);
        } else {
            statusView.setText(R.string.lockscreen_pattern_hint);
        }
    }

    /**
     * Recomputes light mode, then updates text colors, the status bar mode (1 for light, 2 for
     * dark), the navigation bar color and the unlock view's style.
     */
    private void refreshTheme() {
        lightMode = !ActivityUtils.isDarkMode(activity);
        applyTextColors();
        ((AppCompatActivity) activity).setTranslucentStatus(lightMode ? 1 : 2);
        activity.getWindow().setNavigationBarColor(activity.getColor(com.miuix.appcompat.R.color.miuix_appcompat_window_bottom_bar_bg_color));
        unlockView.setLightMode(lightMode);
    }

    /**
     * Only state is set up here; no view exists until activate runs.
     */
    public PasswordAndFingerController(Activity activity, int lockType,
                                       String passwordKey, String packageName,
                                       String title, long deadline,
                                       UnlockConfig config) {
        super(config);
        this.activity = activity;
        // Kept for applyDisplayCutoutInsets, which reads the current window metrics and the
        // display rotation.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Context appContext = activity.getApplicationContext();
        fingerprintHelper = new FaceUnlockManager(appContext);
        tinyScreen = DisplayUtils.isFoldedDevice(activity);
        currentUserId = ReceiverUtils.getCurrentUserId(activity);
        this.lockType = lockType;
        this.passwordKey = passwordKey;
        this.packageName = packageName;
        this.deadline = deadline;
        this.title = title;
        // Must exist before the password type is read below.
        passwordCheckUtil = new PasswordCheckUtil(activity);
        // userId must be known before the saved wrong-attempt count is read, because that count is
        // stored per userId.
        userId = PasswordCheckUtil.getVerifyType(this.lockType, this.passwordKey);
        // 获取指纹管理器
        fingerprintManager = FingerprintHelper.getInstance(Application.getInstance());
        wrongAttempts = PasswordCheckUtil.getWrongPasswordAttempts(this.activity, userId);
        passwordType = passwordCheckUtil.getPasswordType(this.lockType, this.passwordKey);
        if (TextUtils.isEmpty(passwordType)) {
            passwordType = "pattern";
        }
        // Runs last, because it reads wrongAttempts, lockType and fingerprintManager, which are
        // all assigned above.
        fingerprintAvailable = computeFingerprintAvailable();
        isSmallScreen = HardwareSupportUtils.isHardwareSupported(this.activity);
    }

}
