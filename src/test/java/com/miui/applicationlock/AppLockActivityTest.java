/*
 * Tests the app lock's lock screen against a SecurityManager registered as the security service,
 * one installed package and a saved numeric password. lockAnApp locks PKG before each test, and
 * lockOff clears the lock and the password afterwards, because the AccountCallback instance
 * outlives a test. Screens are started with the extras the security service would send, and digits
 * are typed on the key pad. Each outcome is read from whether the screen finishes, whether the
 * access pass was granted and what was started. Further tests cover the lockout countdown, the
 * process observer, starting under another user and the GL background.
 */
package com.miui.applicationlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IProcessObserver;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.security.MiuiLockPatternUtils;
import android.view.View;

import app.account.AccountCallback;
import app.account.FingerprintHelper;
import app.account.UiHelper;
import com.miui.auth.CountDownDialog;
import com.miui.applicationlock.widget.LockBackgroundRenderer;
import com.miui.auth.widget.AppLockMiuiNumericInputView;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import miui.security.SecurityManager;

/** The app lock's lock screen (AppLockActivity with its ProcessObserver). */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    /**
     * APP_PID is the pid the screen is told the locked app runs in. The process-death test reports
     * both it and a neighbouring pid as dead.
     */
    private static final String PKG = "com.example.locked";
    private static final int APP_PID = 4321;

    private final Application app = RuntimeEnvironment.getApplication();
    private SecurityManager security;

    @Before
    public void lockAnApp() {
        security = new SecurityManager();
        // Both the test application and the held context return this one SecurityManager, so the
        // screen and the assertions see the same access state.
        shadowOf(app).setSystemService("security", security);
        // The lock helper keeps the context of the test that made it first; it asks that one for the service.
        Context held = ReflectionHelpers.getField(AccountCallback.getInstance(app), "context");
        shadowOf((Application) held).setSystemService("security", security);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Locked";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Together with setLockEnabled below, this locks PKG for user 0.
        security.setApplicationAccessControlEnabledForUser(PKG, true, 0);
        AccountCallback.getInstance(app).setLockEnabled(true);
        // The saved password is 135790, and the privacyDigitalPassword type set below makes the
        // screen show the numeric key pad.
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser("135790", 0);
        Settings.Secure.putString(app.getContentResolver(), "privacyPasswordType", "privacyDigitalPassword");
    }

    @After
    public void lockOff() {
        AccountCallback.getInstance(app).setLockEnabled(false);
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser(null, 0);
    }

    /** The security service's start of the lock screen for a locked app that came to the front. */
    private static ActivityController<AppLockActivity> lockScreenFor(String pkg, Intent target) {
        // The package extra names the locked app and originating_pid names the process the screen
        // watches. The optional target is what a right password starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class)
                .putExtra("android.intent.extra.shortcut.NAME", pkg)
                .putExtra("originating_pid", APP_PID);
        if (target != null) {
            intent.putExtra("android.intent.extra.INTENT", target);
        }
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class, intent).setup();
        // Idles once so that work posted during setup has run before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void type(AppLockActivity screen, String digits) throws InterruptedException {
        AppLockMiuiNumericInputView pad = screen.findViewById(R.id.key_pad_view);
        for (char c : digits.toCharArray()) {
            // Each digit maps to a key index, so typing "135" presses keys[1], keys[3] and
            // keys[5].
            pad.keys[c - '0'].performClick();
        }
        // Waits up to about two seconds for the screen to finish. A wrong password never finishes
        // it, so that case always takes the full wait.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void lockedAppAsksForPasswordAndOnlyTheRightOneUnlocksIt() throws Exception {
        Intent target = new Intent().setClassName(PKG, PKG + ".Main");
        AppLockActivity screen = lockScreenFor(PKG, target).get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.key_pad_view));

        type(screen, "999999");
        assertFalse(screen.isFinishing());
        assertFalse(UiHelper.hasAccessControlPass(-1, security, PKG));
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, "135790");
        assertTrue(screen.isFinishing());
        assertTrue(UiHelper.hasAccessControlPass(-1, security, PKG));
        // A right password grants the pass and starts the target intent's component.
        assertEquals(target.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void firstOpenWithTheFingerprintGuideDueStillAsksForThePassword() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The helper keeps the first test's fingerprint manager; this test's one has a print.
        ReflectionHelpers.setStaticField(FingerprintHelper.class, "instance", null);
        try {
            ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
            fingerprints.setIsHardwareDetected(true);
            // One enrolled print, a secure keyguard and ro.hardware.fp.fod set to true make the
            // fingerprint guide due on this first open. The screen must still stay open, with no
            // pass granted and nothing started.
            fingerprints.setDefaultFingerprints(1);
            shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
            ShadowSystemProperties.override("ro.hardware.fp.fod", "true");
            AppLockActivity screen = lockScreenFor(PKG, new Intent().setClassName(PKG, PKG + ".Main")).get();
            assertFalse(screen.isFinishing());
            assertFalse(UiHelper.hasAccessControlPass(-1, security, PKG));
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // Reset again so that later tests build their own helper rather than reuse this test's
            // fingerprint manager.
            ReflectionHelpers.setStaticField(FingerprintHelper.class, "instance", null);
        }
    }

    @Test
    public void fiveWrongPasswordsLockTheScreenOutUntilTheCountdownEnds() throws Exception {
        AppLockActivity screen = lockScreenFor(PKG, new Intent().setClassName(PKG, PKG + ".Main")).get();
        // Five wrong entries are made one second apart. After the fifth, a CountDownDialog must be
        // showing and the screen must still be open.
        for (int i = 0; i < 5; i++) {
            type(screen, "999999");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Dialog lockout = ShadowDialog.getLatestDialog();
        assertTrue(lockout instanceof CountDownDialog && lockout.isShowing());
        assertFalse(screen.isFinishing());

        // Advancing the main looper's clock by 61 seconds runs the countdown out. The dialog
        // closes, and the right password then unlocks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(lockout.isShowing());
        type(screen, "135790");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void targetOfAnotherOrUnlockedAppClosesTheLockScreenAtOnce() {
        // First, the package extra names a different app from the target's, so the screen closes
        // at once. Then, with PKG's access control off, a start for PKG itself also closes it.
        assertTrue(lockScreenFor("com.example.other", new Intent().setClassName(PKG, PKG + ".Main")).get().isFinishing());
        security.setApplicationAccessControlEnabledForUser(PKG, false, 0);
        assertTrue(lockScreenFor(PKG, new Intent().setClassName(PKG, PKG + ".Main")).get().isFinishing());
    }

    @Test
    public void lockScreenClosesWhenTheLockedAppsProcessDies() throws Exception {
        AppLockActivity screen = lockScreenFor(PKG, null).get();
        // The screen's own observer is taken by reflection and called the way the system calls it
        // when a process dies.
        IProcessObserver observer = ReflectionHelpers.getField(screen, "mProcessObserver");
        // The death of pid 4322 leaves the screen open. Only the death of APP_PID, 4321, closes
        // it.
        observer.onProcessDied(APP_PID + 1, 10001);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        observer.onProcessDied(APP_PID, 10001);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Keeps the user that a start for a result names. */
    public static class UserStartActivity extends Activity {
        UserHandle startedFor;

        @Override
        public void startActivityForResultAsUser(Intent intent, int requestCode, Bundle options, UserHandle user) {
            // Records the user and starts nothing, so the test can read which user the start
            // named.
            startedFor = user;
        }
    }

    @Test
    public void lockedAppStartedForAResultOpensUnderItsOwnUser() {
        UserStartActivity screen = Robolectric.buildActivity(UserStartActivity.class).setup().get();
        // With true and user 999, the helper must reach startActivityForResultAsUser, the one
        // start method this activity overrides, naming UserHandle.of(999).
        UiHelper.startActivityAsUser(screen, new Intent().setClassName(PKG, PKG + ".Main"), null, true, 999);
        assertEquals(UserHandle.of(999), screen.startedFor);
    }

    /** The lock screen's GL background uncovers itself on the UI thread once its first frame is drawn. */
    @Test
    public void backgroundsFirstFrameClearsItsCoverOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View cover = new View(activity);
        activity.setContentView(cover);
        shadowOf(Looper.getMainLooper()).idle();
        LockBackgroundRenderer renderer = new LockBackgroundRenderer(activity, cover);
        // onSurfaceCreated runs on the test thread with null arguments; only the frame is drawn on
        // another thread.
        renderer.onSurfaceCreated(null, null);
        Throwable[] thrown = new Throwable[1];
        // The frame is drawn on a separate thread, as a GL thread would draw it. Any exception
        // thrown there is kept by the handler and makes the assertNull fail.
        Thread glThread = new Thread(() -> renderer.onDrawFrame(null));
        glThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        glThread.start();
        glThread.join();
        assertNull(thrown[0]);

        // The uncovering is posted to the main looper, so it takes effect only after this idle. A
        // colour of 0 means the cover is fully transparent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ColorDrawable) cover.getBackground()).getColor());
    }
}
