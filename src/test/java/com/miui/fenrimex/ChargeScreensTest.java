/*
 * Drives the scheduled power-off screen and the charging settings screens under Robolectric, by
 * clicking their preferences and checking what each click stores or schedules. Each test builds an
 * activity and calls screenOf, which idles the main looper so the preference fragment is attached.
 * It then clicks rows or calls their change listeners, and reads the result back from
 * FenriMexConfig, ChargeModePrefs, ChargeProtectHelper, Settings.Secure or the shadow alarm
 * manager. Some tests set system properties or the device name before building an activity, so the
 * screen sees them when it creates its rows. The last test checks the threshold list adapter's
 * change notifications on their own.
 */
package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.fastCharge.FastChargeActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.provider.AlarmReceiver;
import com.miui.securitycenter.R;

import charge.settings.ChargeModePrefs;
import fastcharge.ChoiceArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Calendar;

/** Scheduled power off and the charging screens (fast charge, charge protection, charge modes). */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreensTest {

    /**
     * Idling the main looper first runs pending fragment transactions, so the fragment in
     * android.R.id.content exists when it is looked up. The cast means this only suits activities
     * that host a PreferenceFragmentCompat in that container.
     */
    private static PreferenceScreen screenOf(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    @Test
    public void scheduledPowerOffSetsAnAlarmAtTheChosenTime() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceScreen screen = screenOf(Robolectric.buildActivity(PowerShutdownOnTime.class).setup().get());
        // The first row is the on/off switch, so one click turns the schedule on.
        screen.getPreference(0).performClick();
        assertTrue(FenriMexConfig.isShutdownOnTimeEnabled());
        screen.getPreference(1).performClick();
        // Clicking the time row opens a TimePickerDialog, which is taken as the most recent
        // dialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(6, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so that the time set through the positive button reaches the row's summary before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("06:30", screen.getPreference(1).getSummary().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compares minutes of the day in a single assert: 6 * 60 + 30 = 390 must equal hour * 60 +
        // minute of the alarm's trigger time.
        assertEquals(6 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The trigger must lie ahead of the current time, whatever the clock reads when the test
        // runs.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // The alarm's PendingIntent must target AlarmReceiver with the shutdown action.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(PowerShutdownOnTime.ACTION_SHUTDOWN, fired.getAction());

        // A second click on the switch turns the schedule off and must leave no alarm scheduled at
        // all.
        screen.getPreference(0).performClick();
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void fastChargeSwitchStoresTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because the switch also writes a secure setting.
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        FastChargeActivity activity = Robolectric.buildActivity(FastChargeActivity.class).setup().get();
        PreferenceScreen screen = screenOf(activity);
        Preference enabled = screen.findPreference("fast_charge_enabled");
        enabled.performClick();
        assertTrue(FenriMexConfig.isFastChargeEnabled());
        // The default of -1 makes a missing key fail the check instead of passing as some other
        // stored value.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "key_fast_charge_enabled", -1));
    }

    /** The row's shown choice: the text at the end of the threshold row. */
    private static String shownThreshold(FastChargeActivity activity) {
        // Reads the rows currently attached to the preference list and returns the text of the
        // first one whose text2 view is visible. It returns null when no such row is laid out, and
        // it assumes no other row on the screen shows that view.
        RecyclerView list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView end = list.getChildAt(i).findViewById(android.R.id.text2);
            if (end != null && end.getVisibility() == View.VISIBLE) return end.getText().toString();
        }
        return null;
    }

    @Test
    public void fastChargeThresholdPickedFromTheDropDownIsStoredShownAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the main screen is built, so the fast charge entry can appear on the battery
        // tab.
        ShadowSystemProperties.override("persist.vendor.accelerate.charge", "true");
        Intent power = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        PowerMainActivity main = Robolectric.buildActivity(PowerMainActivity.class, power).setup().get();
        // Switches to the second tab, which holds the fast charge entry.
        main.getAppCompatActionBar().setSelectedNavigationItem(1);
        // Polls up to 200 times, with a 10 ms sleep and a looper idle each time (about 2 s in
        // all), until the fast_charge entry exists and is shown.
        for (int i = 0; i < 200 && (main.findViewById(R.id.fast_charge) == null || !main.findViewById(R.id.fast_charge).isShown()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.fast_charge).performClick();
        // The intent the real entry starts is reused for every FastChargeActivity below, so each
        // instance gets the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        String[] levels = app.getResources().getStringArray(R.array.fast_charge_level_strings);

        // Two different levels, so the second pick must overwrite the first.
        int[] picks = {0, 2};
        for (int pick : picks) {
            // A fresh activity for each pick, so the stored value and the shown text are read from
            // a new screen every time.
            FastChargeActivity activity = Robolectric.buildActivity(FastChargeActivity.class, started).setup().get();
            screenOf(activity).findPreference("power_threshold").performClick();
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(levels.length, popup.getListView().getAdapter().getCount());
            // The row view is null here; position and id are both the picked index.
            popup.getListView().performItemClick(null, pick, pick);
            shadowOf(Looper.getMainLooper()).idle();
            // The stored threshold is ten times the index plus one: pick 0 stores 10 and pick 2
            // stores 30.
            assertEquals((pick + 1) * 10, FenriMexConfig.getPowerThreshold());
            assertEquals(levels[pick], shownThreshold(activity));
        }
        // opened again, the screen shows the last level picked
        FastChargeActivity reopened = Robolectric.buildActivity(FastChargeActivity.class, started).setup().get();
        // Reopening reads the stored value back; the last pick was index 2, so that level's text
        // is expected.
        screenOf(reopened);
        assertEquals(levels[2], shownThreshold(reopened));
    }

    @Test
    public void chargeProtectChoiceStoresTheProtectMode() {
        // Set before the activity is built; the finally block resets it, so later tests in the
        // same process do not see this value.
        SystemProperties.set("persist.vendor.smartchg", "16");
        try {
            ChargerProtectActivity activity = Robolectric.buildActivity(ChargerProtectActivity.class).setup().get();
            PreferenceScreen screen = screenOf(activity);
            screen.findPreference("cb_always_charge_protect").performClick();
            // The always-protect row stores mode 2, and the normal row then resets it to 0.
            assertEquals(2, ChargeProtectHelper.getProtectMode(activity));
            screen.findPreference("cb_charge_normal").performClick();
            assertEquals(0, ChargeProtectHelper.getProtectMode(activity));
        } finally {
            SystemProperties.set("persist.vendor.smartchg", "0");
        }
    }

    @Test
    public void choosingTopSpeedWiredChargingIsRemembered() {
        // The device name is set before the activity is built, because the screen reads it when it
        // creates its rows.
        ShadowBuild.setDevice("zeus");
        ChargeFeatureActivity activity = Robolectric.buildActivity(ChargeFeatureActivity.class).setup().get();
        PreferenceScreen screen = screenOf(activity);
        Preference mode = screen.findPreference("pref_key_charge_protection_wired_charge_mode");
        // The summary row is absent before the mode changes and must appear afterwards.
        assertNull(screen.findPreference("key_wired_fast_charge_summary"));
        // callChangeListener passes the top-speed label as the new value. This exercises the
        // listener's mapping from label to stored mode without opening the list.
        mode.callChangeListener(activity.getString(com.miui.securitycenter.R.string.pc_setting_wired_mode_top_speed));
        assertNotNull(screen.findPreference("key_wired_fast_charge_summary"));
        assertEquals("WIRED_TOP_SPEED_FAST", ChargeModePrefs.getWiredChargeMode());
    }

    @Test
    public void wirelessTopSpeedIsOfferedWhereTheWirelessChargingSpeedCanBeSet() {
        // With this property set, the wireless category must be present on the screen.
        ShadowSystemProperties.override("persist.vendor.tx.speed.control", "true");
        ChargeFeatureActivity activity = Robolectric.buildActivity(ChargeFeatureActivity.class).setup().get();
        PreferenceScreen screen = screenOf(activity);
        assertNotNull(screen.findPreference("pref_key_charge_protection_wireless_charge_category"));
        // The label of entries_3 is passed to the wireless mode row's listener, which must store
        // WIRELESS_TOPSPEED.
        screen.findPreference("pref_key_charge_protection_wireless_charge_mode").callChangeListener(activity.getString(R.string.charge_feature_entries_3));
        assertEquals("WIRELESS_TOPSPEED", ChargeModePrefs.getDorvoTiaMode());
    }

    @Test
    public void thresholdChoicesTellTheirListWhenAddedOrCleared() {
        // The adapter starts with one choice.
        ChoiceArrayAdapter adapter = new ChoiceArrayAdapter(RuntimeEnvironment.getApplication(), new CharSequence[] {"10%"});
        // A one-element array lets the anonymous observer increment a counter that the test reads
        // afterwards.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // addAll and clear must each notify the observer once, giving 2 changes in total.
        adapter.addAll(new CharSequence[] {"20%"});
        adapter.clear();
        assertEquals(2, changes[0]);
    }
}
