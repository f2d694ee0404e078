/*
 * Follows the smart-home warning switch from the security page of the privacy screen to the
 * warning's own settings screen. The test clicks the security entry, checks that the recorded
 * intent resolves to the warning activity, builds that activity from it and clicks its checkbox
 * three times. The first click, made with no account, must leave both the checkbox and the stored
 * state off. Once an account is added through the shadow AccountManager, the next click must turn
 * both on and store that account's name. The third click turns the stored state off again.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.permcenter.privacycenter.PrivacySafetyActivity;
import com.miui.permcenter.privacycenter.SecurityFragment;
import com.miui.warningcenter.mijia.MijiaUtils;
import com.miui.warningcenter.mijia.WarningCenterMijiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smart-home warnings: opened from the security page; its switch turns on only with a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class MijiaWarningTest {

    /**
     * Idles the main looper up to 100 times and returns the first attached fragment of the given
     * type, or null if none appears. It does not sleep, so it only covers work queued on the main
     * looper.
     */
    private static Fragment fragment(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void switchTurnsOnOnlyWithSignedInAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Built with the action, this app's package and a key_load_fragment extra of 2; the
        // security fragment is then looked up by its type.
        PrivacySafetyActivity privacy = Robolectric.buildActivity(PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SAFETY").setPackage(app.getPackageName())
                        .putExtra("key_load_fragment", 2)).setup().get();
        SecurityFragment security = (SecurityFragment) fragment(privacy, SecurityFragment.class);
        Preference entry = security.findPreference("security_smart_home_warning");
        entry.performClick();
        // Robolectric records the start instead of launching it, so the intent is checked and
        // resolved by hand.
        Intent open = shadowOf(privacy).getNextStartedActivity();
        assertEquals("miui.intent.action.WARNINGCENTER_MIJIA", open.getAction());
        assertEquals(WarningCenterMijiaActivity.class.getName(),
                open.resolveActivity(app.getPackageManager()).getClassName());

        WarningCenterMijiaActivity screen = Robolectric.buildActivity(WarningCenterMijiaActivity.class, open).setup().get();
        CheckBoxPreference toggle = ((WarningCenterMijiaActivity.WarningCenterMijiaFragment)
                fragment(screen, WarningCenterMijiaActivity.WarningCenterMijiaFragment.class))
                .findPreference("key_warning_center_mijia_open");
        assertNotNull(toggle);

        toggle.performClick(); // not signed in: stays off
        assertFalse(toggle.isChecked());
        assertFalse(MijiaUtils.isMijiaWarningOpen());

        // Adds an account of this type to the shadow AccountManager; the next click is expected to
        // treat it as signed in.
        shadowOf(AccountManager.get(app)).addAccount(new Account("1234567890", "com.xiaomi"));
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(MijiaUtils.isMijiaWarningOpen());
        // The stored previous account is the name of the account just added.
        assertEquals("1234567890", MijiaUtils.getPreviousAccount());

        toggle.performClick(); // off again
        assertFalse(MijiaUtils.isMijiaWarningOpen());
    }
}
