/*
 * Tests the app lock's first use: the guide that sets a password and turns the lock on, the two
 * recommendation screens that lock apps, and the lock's home. Each test starts with the lock and
 * the guide dialog's check off and a fresh SecurityManager, because the lock helper is a singleton
 * kept across tests. Tests tap buttons by their text, answer started activities with receiveResult
 * and read the outcome from the lock helper, the security service and one secure setting. The
 * password choice is seen through that setting: 1 for a new privacy password, 0 for the system
 * one, absent before setup.
 */
package com.miui.applicationlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountCallback;
import app.account.UiHelper;
import com.miui.securitycenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import miui.security.SecurityManager;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;

/**
 * The app lock's first use: the guide that sets the password and turns the lock on, the screens
 * that lock the recommended apps, and the lock's home (password first, then the list).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockGuideTest {
    /**
     * Read through mode, which gives -1 while the setting is unset.
     */
    private static final String MODE_KEY = "privacy_password_module_application_lock";

    private SecurityManager security;

    /** The lock helper outlives a test: start each one with the lock off. */
    @Before
    public void lockOff() {
        // Both flags live on the singleton, so a test that left them on would change the next one.
        AccountCallback lock = AccountCallback.getInstance(RuntimeEnvironment.getApplication());
        lock.setLockEnabled(false);
        lock.setEnableDialogChecked(false);
        security = new SecurityManager();
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("security", security);
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search for the first Button whose text matches; both sides are turned into
     * strings because the button's text may not be a String. Returns null when none matches.
     */
    static Button button(View view, CharSequence text) {
        if (view instanceof Button && text.toString().equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs the work the tap posted before the caller checks the outcome.
     */
    private static void click(Activity activity, int textId) {
        button(activity.getWindow().getDecorView(), activity.getString(textId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives up after 300 rounds without failing; callers assert afterwards, and the last idle runs
     * any work the final check left.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int mode(ContentResolver resolver) {
        return Settings.Secure.getInt(resolver, MODE_KEY, -1);
    }

    @Test
    public void guideWithNewPrivacyPasswordTurnsLockOnAndOpensRecommendations() {
        NewFirstUseAppLockActivity guide = Robolectric.buildActivity(NewFirstUseAppLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) guide.findViewById(R.id.spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.string.start_use_application_lock);

        // Starting opens a dialog with a checkbox; ticking it before the positive button is what
        // sets the helper's dialog flag.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(android.R.id.checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountCallback.getInstance(guide).isEnableDialogChecked());

        ShadowActivity.IntentForResult create = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals("com.miui.privacypassword.PrivacyPasswordSetAccessControl", create.intent.getComponent().getClassName());
        assertTrue(create.intent.getBooleanExtra("create_privacy_password", false));
        // Answering the password screen with RESULT_OK turns the lock on, records mode 1 and opens
        // the recommendations.
        shadowOf(guide).receiveResult(create.intent, Activity.RESULT_OK, null);

        assertEquals(1, mode(guide.getContentResolver()));
        assertTrue(AccountCallback.getInstance(guide).isLockEnabled());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewApplockRecommendActivity.class.getName(), next.getComponent().getClassName());
        // from_guide marks that the recommendations came from the guide.
        assertTrue(next.getBooleanExtra("from_guide", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideWithSystemPasswordConfirmsItAndRecordsTheChoice() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // A secure device makes the guide confirm the system credential rather than create a
        // privacy password.
        shadowOf(keyguard).setIsDeviceSecure(true);
        NewFirstUseAppLockActivity guide = Robolectric.buildActivity(NewFirstUseAppLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.string.start_use_application_lock);

        ShadowActivity.IntentForResult confirm = shadowOf(guide).getNextStartedActivityForResult();
        // The confirmation is asked with auth type 5, as the guide sends it.
        assertEquals(5, confirm.intent.getIntExtra("hyperos.intent.extra.AUTH_TYPE", -1));
        shadowOf(guide).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        // Confirming records mode 0 and turns the lock on.
        assertEquals(0, mode(guide.getContentResolver()));
        assertTrue(AccountCallback.getInstance(guide).isLockEnabled());
    }

    @Test
    public void guideLeftWithoutPasswordKeepsLockOff() {
        NewFirstUseAppLockActivity guide = Robolectric.buildActivity(NewFirstUseAppLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.string.start_use_application_lock);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult step = shadowOf(guide).getNextStartedActivityForResult();
        // Cancelling the password step finishes the guide and records nothing.
        shadowOf(guide).receiveResult(step.intent, Activity.RESULT_CANCELED, null);
        assertTrue(guide.isFinishing());
        assertFalse(AccountCallback.getInstance(guide).isLockEnabled());
        assertEquals(-1, mode(guide.getContentResolver()));
    }

    @Test
    public void recommendationsLockTheTickedAppsAndOpenTheList() throws Exception {
        install("com.whatsapp", "Chat");
        install("com.tencent.mm", "Messages");
        install("com.example.other", "Other");
        NewApplockRecommendActivity screen = Robolectric.buildActivity(NewApplockRecommendActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.icon_recommend);
        // The adapter loads in the background; wait until both items are counted and laid out.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());

        // After tapping the second item the count reads one selected app.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getResources().getQuantityString(R.plurals.miui_recommend_applock_summary, 1, "1"),
                ((TextView) screen.findViewById(R.id.miui_applocker_recommend_count)).getText().toString());
        click(screen, R.string.miuix_appcompat_allow);

        // Only the package left selected is locked, for user 0.
        assertTrue(security.getApplicationAccessControlEnabledAsUser("com.tencent.mm", 0));
        assertFalse(security.getApplicationAccessControlEnabledAsUser("com.whatsapp", 0));
        assertFalse(security.getApplicationAccessControlEnabledAsUser("com.example.other", 0));
        Intent manage = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivacyAndAppLockManageActivity.class.getName(), manage.getComponent().getClassName());
        // The list is opened with this marker, which sets it apart from a start from home.
        assertEquals("not_home_start", manage.getStringExtra("extra_data"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void olderRecommendationsPreselectNineAndOpenListOnlyOncePasswordIsSet() throws Exception {
        for (int i = 0; i < 10; i++) {
            // The first ten recommended packages are installed, so the list must hold at least
            // ten.
            install(AppLockManageFragment.RECOMMEND_PACKAGES.get(i), "App " + i);
        }
        ApplockRecommendActivity screen = Robolectric.buildActivity(ApplockRecommendActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recommend_grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // Nine of the ten start selected.
        assertEquals(screen.getResources().getQuantityString(R.plurals.applock_recommend_count_view_text, 9, "9"),
                ((TextView) screen.findViewById(R.id.apps_summary)).getText().toString());

        click(screen, R.string.applock_recommend_create_builder_button);
        for (int i = 0; i < 10; i++) {
            // The first nine are locked and the tenth is not.
            assertEquals(i < 9, security.getApplicationAccessControlEnabledAsUser(AppLockManageFragment.RECOMMEND_PACKAGES.get(i), 0));
        }
        assertTrue(screen.isFinishing());
        // With no password set yet, the screen finishes without opening the list.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the password is set, leaving a new recommendation screen opens the list.
        UiHelper.notifyPasswordSet(RuntimeEnvironment.getApplication());
        ApplockRecommendActivity again = Robolectric.buildActivity(ApplockRecommendActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(PrivacyAndAppLockManageActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockHomeAsksForPasswordThenShowsTheApps() {
        AccountCallback.getInstance(RuntimeEnvironment.getApplication()).setLockEnabled(true);
        // The lock is on with mode 1, so the home must confirm the password before it shows
        // anything.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), MODE_KEY, 1);
        PrivacyAndAppLockManageActivity home = Robolectric.buildActivity(PrivacyAndAppLockManageActivity.class).setup().get();
        ShadowActivity.IntentForResult confirm = shadowOf(home).getNextStartedActivityForResult();
        // The home asks with auth type 3 and has not yet inflated the list.
        assertEquals(3, confirm.intent.getIntExtra("hyperos.intent.extra.AUTH_TYPE", -1));
        assertNull(home.findViewById(R.id.app_lock_list));

        shadowOf(home).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK inflates the list once the posted work runs.
        assertNotNull(home.findViewById(R.id.app_lock_list));

        PrivacyAndAppLockManageActivity refused = Robolectric.buildActivity(PrivacyAndAppLockManageActivity.class).setup().get();
        // A second home answered with RESULT_CANCELED finishes instead.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void lockHomeBeforeSetupOpensTheGuide() {
        // The lock is still off from the reset, so the home opens the guide and finishes.
        PrivacyAndAppLockManageActivity home = Robolectric.buildActivity(PrivacyAndAppLockManageActivity.class).setup().get();
        assertEquals(NewFirstUseAppLockActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
