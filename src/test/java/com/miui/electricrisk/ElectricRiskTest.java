/*
 * Tests the anti-fraud screens with Robolectric: the route in from the privacy centre, the
 * screen-share and app-protection switches, the AI guard switch and its permission-screen round
 * trip, the scene service's reaction to audio-mode changes, and the poster's inset padding. A
 * shared helper finds each screen's preference fragment in android.R.id.content, so callers idle
 * the main looper before they use it. Results are read back from Settings.Secure, from
 * ElectricProtectSettings getters, and from the shadow application's queues of started and stopped
 * services and its list of broadcasts. The AI guard test moves the system clock forward before
 * each tap, because the switch ignores taps that come too soon.
 */
package com.miui.electricrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.miui.permcenter.privacycenter.PrivacySafetyActivity;
import com.miui.permcenter.privacycenter.SecurityFragment;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import melveNo.AiGuardSettings;
import miuix.preference.TextPreference;

/** Anti-fraud "AI guard": the main screen's entries and the screen-share protection switch it opens. */
@RunWith(RobolectricTestRunner.class)
public class ElectricRiskTest {

    /**
     * T is inferred from the caller's assignment, so a preference of the wrong type fails with
     * ClassCastException at the caller. The lookup works only after the fragment transaction has
     * committed.
     */
    private static <T extends Preference> T preference(FragmentActivity activity, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    @Test
    public void privacyCentreAntiFraudRowOpensTheAntiFraudScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the action, the app's own package and a key_load_fragment extra of 2,
        // as the privacy centre is opened here.
        PrivacySafetyActivity privacy = Robolectric.buildActivity(PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SAFETY").setPackage(app.getPackageName())
                        .putExtra("key_load_fragment", 2)).setup().get();
        // SecurityFragment is attached through posted work, so the loop idles and rescans up to
        // 100 times. If it never shows up, security stays null and the click below throws.
        SecurityFragment security = null;
        for (int i = 0; i < 100 && security == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : privacy.getSupportFragmentManager().getFragments()) {
                security = f instanceof SecurityFragment ? (SecurityFragment) f : security;
            }
        }
        security.findPreference("security_anti_fraud").performClick();
        // getNextStartedActivity removes the intent that the row's click started, so it is checked
        // and then reused to build the next screen.
        Intent open = shadowOf(privacy).getNextStartedActivity();
        // The intent is resolved through the package manager rather than read from getComponent,
        // so it passes whether or not it names a component.
        assertEquals(ElectricRiskMainActivity.class.getName(), open.resolveActivity(app.getPackageManager()).getClassName());
        ElectricRiskMainActivity main = Robolectric.buildActivity(ElectricRiskMainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With fresh settings, the main screen's screen-share entry shows the "on" summary.
        assertEquals(app.getString(R.string.electric_risk_item_summary_on), ((TextPreference) preference(main, "protect_screen_share")).getText().toString());
    }

    @Test
    public void screenShareEntryOpensItsSwitchWhichStoresTheSettingAndShowsOffOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the screen can be paused and resumed after the switch is
        // flipped.
        ActivityController<ElectricRiskMainActivity> controller = Robolectric.buildActivity(ElectricRiskMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ElectricRiskMainActivity main = controller.get();
        TextPreference entry = preference(main, "protect_screen_share");
        assertEquals(app.getString(R.string.electric_risk_item_summary_on), entry.getText().toString());

        entry.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ElectricProtectScreenActivity.class.getName(), open.getComponent().getClassName());

        ElectricProtectScreenActivity screen = Robolectric.buildActivity(ElectricProtectScreenActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TwoStatePreference toggle = preference(screen, "key_protect_screen");
        // The switch starts checked, matching the "on" summary above, so the click turns it off.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(toggle.isChecked());
        // The default of -1 separates "never written" from a stored 0.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "screen_share_protection", -1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the toggle sent; earlier entries may come from start-up.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.miui.action.open_screen_share_protection", broadcast.getAction());
        // The default of true means a missing extra fails the check.
        assertFalse(broadcast.getBooleanExtra("open_screen_share_protection", true));

        // Pausing and resuming makes the main screen reread the stored setting, and the same entry
        // object is checked again to show that it was updated in place.
        controller.pause().resume();
        assertEquals(app.getString(R.string.electric_risk_item_summary_off), entry.getText().toString());
    }

    @Test
    public void appProtectionSwitchesStoreTheirOwnSettings() {
        ElectricProtectAppActivity screen = Robolectric.buildActivity(ElectricProtectAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TwoStatePreference riskOne = preference(screen, "key_protect_app_risk_one");
        TwoStatePreference riskTwo = preference(screen, "key_protect_app_risk_two");
        // Current values are read instead of defaults being assumed, so the test depends only on
        // each click flipping its own setting.
        boolean one = ElectricProtectSettings.getIfProtectAppEnable();
        boolean two = ElectricProtectSettings.getIfProtectEnableMoney();
        assertEquals(one, riskOne.isChecked());

        // Each click is followed by checks on both settings, so a switch that also changed the
        // other one would fail.
        riskOne.performClick();
        assertEquals(!one, ElectricProtectSettings.getIfProtectAppEnable());
        assertEquals(two, ElectricProtectSettings.getIfProtectEnableMoney());
        riskTwo.performClick();
        assertEquals(!two, ElectricProtectSettings.getIfProtectEnableMoney());
        assertEquals(!one, ElectricProtectSettings.getIfProtectAppEnable());
    }

    @Test
    public void aiGuardSwitchTurnsOnAfterThePermissionScreenAndStartsTheSceneService() {
        Application app = RuntimeEnvironment.getApplication();
        // Privacy is marked as agreed, so the tap goes on to the permission screen.
        AiGuardSettings.setPrivacyAgreed(true);
        ElectricProtectPhoneActivity screen = Robolectric.buildActivity(ElectricProtectPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TwoStatePreference aiGuard = preference(screen, "ai_guard_function_switch");
        assertFalse(aiGuard.isChecked());
        // The switch ignores taps within a short interval of the last one (and of boot).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        aiGuard.performClick();
        // The switch stays unchecked until the permission screen returns a result.
        assertFalse(aiGuard.isChecked());
        Intent permission = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.miui.guardprovider/.aiguard.PermissionRequestActivity", permission.getComponent().flattenToShortString());

        // Draining the started-service queue leaves only the service that the switch starts, so
        // the read below finds it first.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops what the app's start-up started
        }
        // Delivering RESULT_OK for the recorded request is what turns the switch on, stores 1 and
        // starts the scene service.
        shadowOf(screen).receiveResult(permission, Activity.RESULT_OK, null);
        assertTrue(aiGuard.isChecked());
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "ai_guard_function_switch", 0));
        assertEquals(AiGuardSceneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The clock moves forward again so the second tap is not ignored for coming too soon after
        // the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        aiGuard.performClick();
        assertFalse(aiGuard.isChecked());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "ai_guard_function_switch", 1));
        // Turning off stops the same service, as seen on the stopped-service queue.
        assertEquals(AiGuardSceneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aiGuardSwitchLeftOnIsTurnedOffWhenTheScreenFindsItsPrerequisitesGone() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch is stored as on before the screen opens, so the screen's checks on opening
        // are the only thing that can write 0.
        Settings.Secure.putInt(app.getContentResolver(), "ai_guard_function_switch", 1);
        Robolectric.buildActivity(ElectricProtectPhoneActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 1 makes a missing value fail, so the assertion proves that 0 was written.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "ai_guard_function_switch", 1));
    }

    @Test
    public void phoneProtectionOpensWithAnOlderGuardProviderThatDeclaresNoMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed PackageInfo has only the package names set and no metaData in its
        // ApplicationInfo.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.miui.guardprovider";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = "com.miui.guardprovider";
        shadowOf(app.getPackageManager()).installPackage(provider);

        ElectricProtectPhoneActivity screen = Robolectric.buildActivity(ElectricProtectPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen opens without failing and hides the AI guard category.
        assertFalse(preference(screen, "preference_category_ai_guard").isVisible());
    }

    @Test
    public void sceneServiceEndsTheVoipSessionWhenTheAudioModeReturnsToNormal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service as the AI guard switch starts it.
        Robolectric.buildService(AiGuardSceneService.class, new Intent(app, AiGuardSceneService.class)).create();
        AudioManager audio = app.getSystemService(AudioManager.class);
        boolean stopped = false;
        // The audio-mode listener is registered on a background dispatcher, so the call is
        // repeated until it is heard.
        for (int i = 0; i < 100 && !stopped; i++) {
            // Entering communication mode and then returning to normal is the change the service
            // reacts to; repeating the pair covers rounds in which the listener was not registered
            // yet.
            audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audio.setMode(AudioManager.MODE_NORMAL);
            // The sleep gives the background dispatcher time to deliver the change, and the idle
            // runs any work it posts to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // ShadowLog keeps the logged lines, so the service's "Stopped." message under the
            // AiGuardDaemon tag shows that the session ended.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AiGuardDaemon")) {
                stopped |= item.msg.equals("Stopped.");
            }
        }
        assertTrue(stopped);
    }

    @Test
    public void posterKeepsClearOfANavigationBarOnTheRight() {
        AiGuardPosterActivity poster = Robolectric.buildActivity(AiGuardPosterActivity.class).setup().get();
        // The content view's first child is the poster's layout root, which handles the insets.
        View root = ((ViewGroup) poster.findViewById(android.R.id.content)).getChildAt(0);
        // The system-bar insets are left 0, top 60, right 120 and bottom 0, which models a
        // navigation bar on the right.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 60, 120, 0)).build());
        assertEquals(0, root.getPaddingLeft());
        // The 120 px right inset becomes right padding, and the left padding stays at 0.
        assertEquals(120, root.getPaddingRight());
    }
}
