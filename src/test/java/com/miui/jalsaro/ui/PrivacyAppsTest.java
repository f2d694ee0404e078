/*
 * Walks the privacy apps flow under Robolectric. It goes from the privacy home row to the manage
 * list behind the privacy password, marks apps private through a shared SecurityManager, and opens
 * the privacy space through JalsaRoHelper. Setup installs three launcher apps, stores a digit
 * password and turns the lock on; teardown removes the password, the lock and the served security
 * service. The AppInfoHelper singleton is reset by reflection before and after each test. Password
 * screens are passed by tapping the numeric pad keys, and each result is handed back with
 * receiveResult, since Robolectric does not deliver activity results by itself.
 */
package com.miui.jalsaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.security.MiuiLockPatternUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountCallback;
import app.cache2.AppInfoHelper;
import com.miui.applicationlock.JalsaRoConfirmAccessControl;
import com.miui.applicationlock.PrivacyPasswordTest;
import com.miui.auth.widget.AppLockMiuiNumericInputView;
import com.miui.permcenter.privacycenter.PrivacySafetyActivity;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import miui.security.SecurityManager;

/** Privacy apps: choose the apps to keep private, then open them from the privacy space behind the password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAppsTest {
    /**
     * Each character is a digit typed on the key pad; c - '0' indexes the pad's keys, so only the
     * characters 0 to 9 can be used.
     */
    private static final String PASSWORD = "135790";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one SecurityManager the screens use, so the test can read and set each app's private
     * flag directly.
     */
    private SecurityManager security;

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Clears the private static field named instance. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void privacyPasswordSet() throws Exception {
        // A new SecurityManager for each test is registered as the security service and passed to
        // every context, so no private flags carry over between tests.
        security = new SecurityManager();
        shadowOf(app).setSystemService("security", security);
        PrivacyPasswordTest.serveSecurityToEveryContext(security);
        // Stores the password for user 0 and marks it as digital, which is the kind the numeric
        // pad enters.
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser(PASSWORD, 0);
        Settings.Secure.putString(app.getContentResolver(), "privacyPasswordType", "privacyDigitalPassword");
        AccountCallback.getInstance(app).setLockEnabled(true);
        install("com.example.chat", "Chat");
        install("com.example.notes", "Notes");
        install("com.example.bank", "Bank");
    }

    @After
    public void passwordOff() throws Exception {
        // Undoes the setup in reverse: the served service, the stored password, then the lock
        // flag.
        PrivacyPasswordTest.serveSecurityToEveryContext(null);
        new MiuiLockPatternUtils(app, 3).saveMiuiLockPatternAsUser(null, 0);
        AccountCallback.getInstance(app).setLockEnabled(false);
    }

    /**
     * Registers a package with a plain label, plus a MAIN/LAUNCHER resolve entry limited to that
     * package, so a launch query for it finds pkg + ".Main". The label is the text that row()
     * matches.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Polls up to 300 rounds (about 3 s), idling before each sleep, then idles once more whether
     * the condition held or timed out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows currently attached to the list are searched, so a row that is scrolled off or not
     * yet bound gives null.
     */
    private static View row(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.label);
            if (text != null && label.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The privacy password on the confirm screen that the privacy apps open. */
    private static void confirmWithPassword(ShadowActivity.IntentForResult asked) throws InterruptedException {
        // The protected screen must first ask for the password through the confirm screen, which
        // is then built from that very intent.
        assertEquals(JalsaRoConfirmAccessControl.class.getName(), asked.intent.getComponent().getClassName());
        JalsaRoConfirmAccessControl confirm = Robolectric.buildActivity(JalsaRoConfirmAccessControl.class, asked.intent).setup().get();
        AppLockMiuiNumericInputView pad = confirm.findViewById(R.id.key_pad_view);
        for (char c : PASSWORD.toCharArray()) {
            pad.keys[c - '0'].performClick();
        }
        // The confirm screen finishes by itself once the full password is typed, and must report
        // RESULT_OK.
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /** The privacy protection home's row for the privacy apps, tapped once the home has laid it out. */
    private static Intent tapHideAppsOnPrivacyHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PrivacySafetyActivity home = Robolectric.buildActivity(PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SETTINGS").setPackage(app.getPackageName())).setup().get();
        RecyclerView rows = home.findViewById(androidx.preference.R.id.recycler_view);
        // Up to 100 rounds: each idles, lays the list out again at a tall height so rows added
        // after the preferences load get attached, and maps each child to its Preference by
        // binding position. It returns null if the key_hide_app row never appears.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(1080, 100000);
            rows.layout(0, 0, 1080, 100000);
            for (int c = 0; c < rows.getChildCount(); c++) {
                RecyclerView.ViewHolder h = rows.getChildViewHolder(rows.getChildAt(c));
                Preference p = ((PreferenceGroupAdapter) rows.getAdapter()).getItem(h.getBindingAdapterPosition());
                if (p != null && "key_hide_app".equals(p.getKey())) {
                    h.itemView.performClick();
                    return shadowOf(home).getNextStartedActivity();
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void appsChosenBehindThePasswordBecomePrivate() throws Exception {
        Intent hideApps = tapHideAppsOnPrivacyHome();
        assertEquals(JalsaRoManageActivity.class.getName(), hideApps.getComponent().getClassName());
        JalsaRoManageActivity manage = Robolectric.buildActivity(JalsaRoManageActivity.class, hideApps).setup().get();
        // The manage list asks for the password as soon as it starts, and the list is only checked
        // after RESULT_OK is fed back.
        ShadowActivity.IntentForResult asked = shadowOf(manage).getNextStartedActivityForResult();
        confirmWithPassword(asked);
        shadowOf(manage).receiveResult(asked.intent, Activity.RESULT_OK, null);
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // Waits until the Bank row is attached, taken as the sign that the installed apps have
        // loaded.
        waitFor(() -> row(list, "Bank") != null);

        row(list, "Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap shows an explanation dialog, and Chat stays not private until its confirm
        // button is pressed.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertFalse(security.isPrivacyApp("com.example.chat", 0));
        explanation.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> row(list, "Notes") != null);
        // The second app is marked at once, with no dialog in between.
        row(list, "Notes").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(security.isPrivacyApp("com.example.chat", 0));
        assertTrue(security.isPrivacyApp("com.example.notes", 0));
        assertFalse(security.isPrivacyApp("com.example.bank", 0));
        // The first child is the header for private apps; with Chat and Notes marked, it shows the
        // plural for 2.
        assertEquals(manage.getResources().getQuantityString(R.plurals.jalsa_ro_manage_disabled_group_title, 2, 2),
                ((TextView) list.getChildAt(0)).getText().toString());

        // Tapping a private app again makes it not private.
        row(list, "Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(security.isPrivacyApp("com.example.chat", 0));
    }

    @Test
    public void theAppsListAsksForThePasswordAgainAfterTheAppWasClosedButNotAfterARotation() {
        Intent hideApps = new Intent(app, JalsaRoManageActivity.class);
        ActivityController<JalsaRoManageActivity> manage = Robolectric.buildActivity(JalsaRoManageActivity.class, hideApps).setup();
        // The first password request is answered with RESULT_OK, so the recreated instance must
        // not ask again.
        shadowOf(manage.get()).receiveResult(shadowOf(manage.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        manage.recreate();
        assertNull(shadowOf(manage.get()).getNextStartedActivityForResult());

        // the system closes the app in the background; the user comes back to it from recents
        Bundle saved = new Bundle();
        // Unlike recreate above, a new controller is built from the intent and the saved bundle,
        // and this path must ask for the password again.
        manage.pause().stop().saveInstanceState(saved).destroy();
        JalsaRoManageActivity restored = Robolectric.buildActivity(JalsaRoManageActivity.class, hideApps).setup(saved).get();
        assertEquals(JalsaRoConfirmAccessControl.class.getName(),
                shadowOf(restored).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void privacySpaceOpensBehindThePasswordWithTheChosenApps() throws Exception {
        // Two apps are marked private beforehand, so the space lists those two and nothing else.
        security.setPrivacyApp("com.example.chat", 0, true);
        security.setPrivacyApp("com.example.notes", 0, true);
        // The helper asks for the password as it starts, and only opens the space once RESULT_OK
        // comes back.
        JalsaRoHelper entry = Robolectric.buildActivity(JalsaRoHelper.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(entry).getNextStartedActivityForResult();
        confirmWithPassword(asked);
        shadowOf(entry).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent space = shadowOf(entry).getNextStartedActivity();
        assertEquals(JalsaRoActivity.class.getName(), space.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        JalsaRoActivity privacySpace = Robolectric.buildActivity(JalsaRoActivity.class, space).setup().get();
        RecyclerView grid = privacySpace.findViewById(R.id.recycler_view);
        // Three children: the two private apps plus one more tile, the third child, which opens
        // the manage list.
        waitFor(() -> grid.getChildCount() == 3);
        row(grid, "Notes").performClick();
        assertEquals("com.example.notes", shadowOf(privacySpace).getNextStartedActivity().getComponent().getPackageName());
        grid.getChildAt(2).performClick();
        Intent add = shadowOf(privacySpace).getNextStartedActivity();
        assertEquals(JalsaRoManageActivity.class.getName(), add.getComponent().getClassName());
        // The extra marks that the manage list was opened from the privacy space.
        assertTrue(add.getBooleanExtra("enter_from_jalsaro_page", false));

        JalsaRoHelper refused = Robolectric.buildActivity(JalsaRoHelper.class).setup().get();
        // A cancelled password must finish the helper without opening the space.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        // Drains every started intent until null and checks that none of them opens the privacy
        // space.
        for (Intent started = shadowOf(refused).getNextStartedActivity(); started != null; started = shadowOf(refused).getNextStartedActivity()) {
            assertFalse(JalsaRoActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
