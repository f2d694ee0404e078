/*
 * Robolectric tests that run the privacy password from end to end. The app lock guide opens the
 * set screen, which saves a six-digit password after a matching second entry. Three confirm
 * screens then accept only that password: the biometric check in front of the lock home, the
 * shortcut confirm, and the app's alternate confirm. Setup creates one SecurityManager and serves
 * it both as the application's "security" service and through the system service registry, so
 * every activity context finds it. Teardown takes it out of the registry, clears the saved
 * password and turns the lock off, so no case sees another's state. Helpers type digits into the
 * input views and pump the main looper until a screen finishes or a condition holds.
 */
package com.miui.applicationlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.security.MiuiLockPatternUtils;
import android.view.View;
import android.widget.TextView;

import app.account.AccountCallback;
import app.account.UiHelper;
import com.miui.auth.PrivacyPasswordActivity;
import com.miui.auth.widget.AppLockMiuiNumericInputView;
import com.miui.auth.widget.MiuiNumericInputView;
import com.miui.privacypassword.PasswordInputView;
import com.miui.privacypassword.PrivacyPasswordSetAccessControl;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

import miui.security.SecurityManager;
import miuix.appcompat.app.AlertDialog;

/**
 * The privacy password: set from the app lock's guide, then asked before the app lock's home
 * and before a privacy shortcut opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPasswordTest {
    /**
     * Saved once and typed on every screen. The wrong entries beside it ("135791", "000000",
     * "246801") also have six digits, so each one completes an entry and is judged.
     */
    private static final String PASSWORD = "135790";

    /**
     * Its content resolver holds the Settings.Secure values that passwordSet writes and the
     * screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created again in lockOff for each case.
     */
    private SecurityManager security;

    @Before
    public void lockOff() throws Exception {
        // Every case starts with the lock off, so the guide case can show that only the guide's
        // result turns it on.
        AccountCallback.getInstance(app).setLockEnabled(false);
        security = new SecurityManager();
        // This covers lookups made on the application context; the next call covers contexts that
        // resolve services through SystemServiceRegistry.
        shadowOf(app).setSystemService("security", security);
        serveSecurityToEveryContext(security);
    }

    @After
    public void passwordOff() throws Exception {
        // The fetcher is removed first, so no later context is handed this case's manager. Saving
        // null then drops the password left by passwordSet or by the guide case.
        serveSecurityToEveryContext(null);
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser(null, 0);
        AccountCallback.getInstance(app).setLockEnabled(false);
    }

    /**
     * Activities ask their own context for the {@code security} service, which the host lacks:
     * the stand-in is handed to every context, and taken back after the test.
     */
    public static void serveSecurityToEveryContext(SecurityManager security) throws Exception {
        // This is the static name-to-fetcher map that a context's getSystemService consults.
        // Because it is static, passwordOff calls this method with null to take the entry back
        // out.
        Map<String, Object> fetchers = ReflectionHelpers.getStaticField(Class.forName("android.app.SystemServiceRegistry"), "SYSTEM_SERVICE_FETCHERS");
        // The null argument is the teardown path: it only removes the entry.
        if (security == null) {
            fetchers.remove("security");
            return;
        }
        // ServiceFetcher is a hidden nested interface, so it is loaded by name and implemented
        // with a dynamic proxy.
        Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        // The proxy returns the captured manager for getService and null for every other method.
        fetchers.put("security", Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[]{fetcher},
                (proxy, method, args) -> "getService".equals(method.getName()) ? security : null));
    }

    /**
     * Runs up to 300 rounds. Each round moves the main looper 50 ms forward and sleeps 10 ms of
     * real time, so background threads can post back. That caps the wait at about 15 s of looper
     * time. A timeout does not fail here; the caller's next assertion does.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The guide's "start" with the privacy password chosen: the intent of the set screen it opens. */
    private static ShadowActivity.IntentForResult guideAsksForNewPassword(NewFirstUseAppLockActivity guide) {
        // AppLockGuideTest.button finds the start button by its label. Its click raises a dialog,
        // which is accepted with the positive button. The intent-for-result that the guide then
        // starts is returned, so the case can later hand a result back to the guide under the same
        // intent.
        AppLockGuideTest.button(guide.getWindow().getDecorView(), guide.getString(R.string.start_use_application_lock)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(guide).getNextStartedActivityForResult();
    }

    /**
     * Appends one digit at a time, so the view sees each digit as a separate change. It then
     * advances 300 ms of looper time for whatever the view schedules after a full entry.
     */
    private static void typeDigits(PasswordInputView input, String digits) {
        for (char c : digits.toCharArray()) {
            input.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static void typeOnPad(Activity screen, String digits) throws InterruptedException {
        MiuiNumericInputView pad = screen.findViewById(R.id.input_view);
        for (char c : digits.toCharArray()) {
            // keyButtons is indexed by digit value; for example '7' - '0' = 7 clicks key 7.
            pad.keyButtons[c - '0'].performClick();
        }
        // A wrong entry never finishes the screen, so this wait runs its full length before the
        // caller's assertFalse.
        waitFor(screen::isFinishing);
    }

    @Test
    public void guideSetsASixDigitPrivacyPasswordAfterAMatchingSecondEntry() throws Exception {
        NewFirstUseAppLockActivity guide = Robolectric.buildActivity(NewFirstUseAppLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept for two uses: its intent starts the set screen, and it later returns the result to
        // the guide.
        ShadowActivity.IntentForResult create = guideAsksForNewPassword(guide);

        PrivacyPasswordSetAccessControl set = Robolectric.buildActivity(PrivacyPasswordSetAccessControl.class, create.intent).setup().get();
        PasswordInputView input = set.findViewById(R.id.password_input);
        typeDigits(input, PASSWORD);
        // A second entry that differs in its last digit must put the inconsistent-password tip in
        // the message view.
        typeDigits(input, "135791");
        assertEquals(set.getString(R.string.lv_privacy_password_tip_inconsistent_password),
                ((TextView) set.findViewById(R.id.privacy_password_message)).getText().toString());
        // After the input is cleared, a single entry of PASSWORD is enough to save. So the
        // mismatch keeps the first entry and only the confirmation is typed again.
        input.setText("");
        typeDigits(input, PASSWORD);
        MiuiLockPatternUtils saved = new MiuiLockPatternUtils(set, 3);
        // After saving, the set screen starts another activity for result. Waiting for that start
        // means the save is complete.
        waitFor(() -> shadowOf(set).peekNextStartedActivityForResult() != null);

        // The stored password has to accept PASSWORD and reject the mismatched entry.
        assertTrue(saved.checkMiuiLockPatternAsUser(PASSWORD, 0));
        assertFalse(saved.checkMiuiLockPatternAsUser("135791", 0));
        assertEquals("privacyDigitalPassword", Settings.Secure.getString(set.getContentResolver(), "privacyPasswordType"));
        assertEquals(1, Settings.Secure.getInt(set.getContentResolver(), "new_privacy_password_is_open", 0));
        ShadowActivity.IntentForResult account = shadowOf(set).getNextStartedActivityForResult();
        // RESULT_OK from that follow-up activity finishes the set screen with RESULT_OK.
        shadowOf(set).receiveResult(account.intent, Activity.RESULT_OK, null);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // Only after the guide receives RESULT_OK for its request is the lock enabled.
        shadowOf(guide).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(AccountCallback.getInstance(app).isLockEnabled());
    }

    /**
     * Writes the state the guide case leaves behind: the saved password, its type, the open flag,
     * the lock enabled, and the application-lock module flag. The three confirm cases start from
     * this state.
     */
    private void passwordSet() {
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser(PASSWORD, 0);
        Settings.Secure.putString(app.getContentResolver(), "privacyPasswordType", "privacyDigitalPassword");
        Settings.Secure.putInt(app.getContentResolver(), "new_privacy_password_is_open", 1);
        AccountCallback.getInstance(app).setLockEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), "privacy_password_module_application_lock", 1);
    }

    @Test
    public void lockHomeShowsItsAppsOnlyAfterTheRightPassword() throws Exception {
        passwordSet();
        PrivacyAndAppLockManageActivity home = Robolectric.buildActivity(PrivacyAndAppLockManageActivity.class).setup().get();
        // The lock home does not show its apps on creation; it first starts a confirm screen for
        // result. That screen is built here from that intent as BiometricActivity.
        ShadowActivity.IntentForResult confirm = shadowOf(home).getNextStartedActivityForResult();
        Activity check = Robolectric.buildActivity(com.miui.auth.BiometricActivity.class, confirm.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        typeOnPad(check, "000000");
        assertFalse(check.isFinishing());
        typeOnPad(check, PASSWORD);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // The check's own result code and intent are passed back to the home. Only then does the
        // app list view exist.
        shadowOf(home).receiveResult(confirm.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.app_lock_list));
    }

    /** The system's start of the confirm screen for a privacy shortcut of another app. */
    @Test
    public void privacyShortcutOpensOnlyAfterTheRightPassword() throws Exception {
        passwordSet();
        // The module flag for com.miui.gallery lets a shortcut for that package reach the pad.
        // "com.example.other" has no flag, and its confirm screen finishes at once.
        Settings.Secure.putInt(app.getContentResolver(), "privacy_password_module_com.miui.gallery", 1);
        Intent shortcut = new Intent(app, PrivacyPasswordActivity.class)
                .putExtra("android.intent.extra.shortcut.NAME", "com.miui.gallery");
        PrivacyPasswordActivity confirm = Robolectric.buildActivity(PrivacyPasswordActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        typeOnPad(confirm, "246801");
        assertFalse(confirm.isFinishing());
        typeOnPad(confirm, PASSWORD);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        PrivacyPasswordActivity other = Robolectric.buildActivity(PrivacyPasswordActivity.class,
                new Intent(app, PrivacyPasswordActivity.class).putExtra("android.intent.extra.shortcut.NAME", "com.example.other")).setup().get();
        assertTrue(other.isFinishing());
    }

    /** The app's own confirm action, as UiHelper sends it for the privacy apps. */
    @Test
    public void confirmScreenLocksOutAfterFiveWrongTriesThenTakesTheRightPassword() throws Exception {
        passwordSet();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // UiHelper builds the intent. Resolving it through the package manager checks that the
        // manifest routes it to ConfirmAccessControl.
        UiHelper.startAlternateConfirmForResult(host, 101);
        Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmAccessControl.class.getName(),
                app.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        ConfirmAccessControl confirm = Robolectric.buildActivity(ConfirmAccessControl.class, sent).setup().get();
        TextView tip = confirm.findViewById(R.id.tip_view);
        View unlock = confirm.findViewById(R.id.key_pad_view);

        // Five wrong entries. Each is awaited until the tip shows the wrong-password text, then
        // the tip is cleared so the next round's wait cannot pass on the old text. Then 500 ms of
        // looper time passes.
        for (int i = 0; i < 5; i++) {
            typeOnLockPad(confirm, "000000", () -> confirm.getString(R.string.lockscreen_password_wrong).equals(tip.getText().toString()));
            tip.setText(null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // After the fifth miss the screen stays open, the key pad is hidden, and the lock
        // indicator and a non-empty message are shown.
        assertFalse(confirm.isFinishing());
        assertFalse(unlock.isShown());
        assertTrue(confirm.findViewById(R.id.lock_indicator).isShown());
        assertFalse(((TextView) confirm.findViewById(R.id.message_view)).getText().toString().isEmpty());

        // 61 s of looper time ends the lockout and brings the pad back. The right password then
        // finishes the screen with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(unlock.isShown());
        typeOnLockPad(confirm, PASSWORD, confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /**
     * Works like typeOnPad, but on AppLockMiuiNumericInputView, whose keys array is indexed by
     * digit. The caller says what counts as done, because a wrong entry here changes the tip
     * instead of finishing the screen.
     */
    private static void typeOnLockPad(Activity screen, String digits, BooleanSupplier done) throws InterruptedException {
        AppLockMiuiNumericInputView pad = screen.findViewById(R.id.key_pad_view);
        for (char c : digits.toCharArray()) {
            pad.keys[c - '0'].performClick();
        }
        waitFor(done);
    }
}
