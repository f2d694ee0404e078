/*
 * Builds the privacy settings screen and takes its preference fragment from the container. The
 * test flips the WLAN data switch from its default of on to off and checks that
 * ScoreThresholdProvider reports it disabled. It then takes the network away in the
 * ConnectivityManager shadow and checks that tapping the revoke row shows a dialog with the
 * no-network message.
 */
package com.miui.securityscan.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.settings.ScoreThresholdProvider;
import miuix.appcompat.app.AlertDialog;

/** Privacy settings: the data-collection switch stores its setting, and revoking consent needs a network. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPrivacyTest {

    @Test
    public void wlanSwitchStoresItsSettingAndRevokeWithoutNetworkSaysSo() {
        SettingsPrivacyActivity activity = Robolectric.buildActivity(SettingsPrivacyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by container id, so it must be attached once setup and the
        // idle above have finished.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TwoStatePreference wlan = fragment.findPreference("preference_key_information_setting_wlan");
        // The switch starts checked, so its default is on.
        assertTrue(wlan.isChecked());
        wlan.performClick();
        assertFalse(wlan.isChecked());
        assertFalse(ScoreThresholdProvider.isWlanInfoEnabled());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Both signals are cleared, the default network being active and the active NetworkInfo,
        // so the revoke path sees no network whichever one it reads.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Preference revoke = fragment.findPreference("privacy_revoke_title");
        revoke.performClick();
        // Idling lets a dialog that was posted rather than shown at once appear before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast to the miuix AlertDialog gives access to getMessageView for the text check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ai_guard_no_network_message), dialog.getMessageView().getText().toString());
    }
}
