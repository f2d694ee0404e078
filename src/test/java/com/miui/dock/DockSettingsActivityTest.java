/*
 * Drives the dock settings screen in a large-screen configuration and checks it through its
 * preference fragment. The dock switch's title and state are tied to DockSettingsStore, and the
 * games row starts SelectGameActivity. Launching with the beauty action shows a toast whose
 * shown-count is kept in BoosterPrefs. Both tests reset the stores they touch, so the result does
 * not depend on test order.
 */
package com.miui.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.dock.settings.DockSettingsActivity;
import com.miui.securitycenter.R;
import com.miui.gamebooster.ui.SelectGameActivity;
import com.miui.gamebooster.utils.BoosterPrefs;

import constants.DockSettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Dock settings screen: its titles are real text, its dock switch stores the dock setting; the game entry opens the game list; the beauty hint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp")
public class DockSettingsActivityTest {

    @After
    public void tearDown() {
        // Puts the dock setting back to off, because the first test turns it on through the
        // switch.
        DockSettingsStore.setDockEnabled(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void dockSwitchStoresSettingAndGamesEntryOpensSelectGame() {
        // Starting from off makes the single click below a real off-to-on change, and that change
        // must reach the store.
        DockSettingsStore.setDockEnabled(RuntimeEnvironment.getApplication(), false);
        DockSettingsActivity activity = Robolectric.buildActivity(DockSettingsActivity.class).setup().get();
        // Runs the work posted to the main looper, so the fragment is attached and its preferences
        // are built before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("dock_settings_fragment");

        CheckBoxPreference dock = fragment.findPreference("preference_key_miui_dock_switch");
        assertEquals(activity.getString(R.string.dock_pref_miui_dock_switch), dock.getTitle().toString());
        assertEquals(activity.getString(R.string.dock_pref_gtb_apps_manage), fragment.findPreference("preference_key_gtb_apps_manage").getTitle().toString());
        assertFalse(dock.isChecked());
        dock.performClick();
        assertTrue(dock.isChecked());
        assertTrue(DockSettingsStore.isDockEnabled(activity));

        fragment.findPreference("preference_key_gtb_apps_manage").performClick();
        assertEquals(SelectGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beautyHintToastShownAtMostThreeTimes() {
        // Zeroes the shown-count so the limit counts from a fresh start; the last line resets it
        // again for later tests.
        BoosterPrefs.getInstance().putInt("toast_dock_settings_key", 0);
        Intent intent = new Intent("com.miui.gamebooster.action.ACCESS_BEAUTY")
                .setClass(RuntimeEnvironment.getApplication(), DockSettingsActivity.class);
        // Four launches is one more than the limit of three, so the fourth must show no toast and
        // must leave the counter at 3.
        for (int i = 0; i < 4; i++) {
            Robolectric.buildActivity(DockSettingsActivity.class, intent).setup();
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(3, BoosterPrefs.getInstance().getInt("toast_dock_settings_key", 0));
        BoosterPrefs.getInstance().putInt("toast_dock_settings_key", 0);
    }
}
