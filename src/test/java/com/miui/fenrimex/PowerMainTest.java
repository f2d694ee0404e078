/*
 * Exercises the power centre's main activity and its settings screen under Robolectric. The tests
 * open the screen through its intent action, tap card rows and tab links and check which activity
 * each tap starts, confirm the power-save and performance modes through dialogs, and expand the
 * app ranking list. Shared helpers open the screen with a looper idle, poll the main looper with
 * short sleeps until a condition holds, force a fixed 1080 by 4000 layout so list rows are
 * attached, and read the class name of the next started activity. A mode change is confirmed by
 * pressing the positive button of the latest AlertDialog, then polling BatteryUtils until the mode
 * reads as on.
 */
package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.fenrimex.batteryhistory.PowerMainAdapter;
import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime;
import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.fastCharge.FastChargeActivity;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.PowerSaveTest;
import com.miui.powercenter.savemode.PowerSaveActivity;
import com.miui.securitycenter.R;

import battery.health.BatteryUtils;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/** The power centre's main screen (home grid's POWER entry, its power-save mode) and its settings entries. */
@RunWith(RobolectricTestRunner.class)
public class PowerMainTest {

    @Test
    public void powerManagerActionOpensMainScreenWhosePowerSaveSwitchTurnsSavingOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PowerSaveTest.applyPowerSaveCalls(app);
        Intent intent = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        // Checks that the action, limited to this package, resolves to PowerMainActivity before
        // the activity is built with that same intent.
        assertEquals(PowerMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PowerMainActivity activity = Robolectric.buildActivity(PowerMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the switch shows a confirmation dialog, and saving only turns on after its
        // positive button is pressed.
        activity.findViewById(R.id.power_save_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times with a 10 ms sleep and an idle. The loop ends early once
        // power-save mode reads as on, and the assertion after it reports a timeout.
        for (int i = 0; i < 100 && !BatteryUtils.isPowerSaveMode(app); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BatteryUtils.isPowerSaveMode(app));
    }

    /**
     * Opens the main screen the same way the system would, through the action limited to this
     * package, and idles so that work posted during setup has run.
     */
    private static PowerMainActivity openPowerCentre(Application app) {
        Intent intent = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        PowerMainActivity activity = Robolectric.buildActivity(PowerMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs up to 200 rounds of a 10 ms sleep and a looper idle, about 2 s, stopping as soon as the
     * condition holds. It returns quietly on timeout, so callers assert the condition afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays the view out at an exact 1080 by 4000, so a RecyclerView binds and
     * attaches its rows before they are looked up or clicked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Clicks the view with this id and returns the class name of the activity it started. It
     * throws NullPointerException if the click started nothing.
     */
    private static String tapAndNextStarted(PowerMainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void featureCardRowsOpenTheirScreensAndTheModeSpinnerSwitchesPerformanceOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PowerMainActivity activity = openPowerCentre(app);
        View cards = activity.findViewById(R.id.common_content);
        // The card list is laid out first so the row views exist before they are tapped.
        layout(cards);
        // Each row must start its own screen, checked in turn against the next started activity.
        assertEquals(PowerSettings.class.getName(), tapAndNextStarted(activity, R.id.settingsLayout));
        assertEquals(ChargerProtectActivity.class.getName(), tapAndNextStarted(activity, R.id.nightChargeLayout));
        assertEquals(FenriMex.class.getName(), tapAndNextStarted(activity, R.id.powerSaveLayout));

        // the user picks the performance mode from the mode row's list, and confirms it
        Spinner spinner = activity.findViewById(R.id.mode_spinner);
        // Tapping the mode row opens the spinner whose entries are searched below.
        activity.findViewById(R.id.modeLayout).performClick();
        Adapter modes = spinner.getAdapter();
        // Finds the entry whose text equals the performance summary string; the index stays -1 if
        // no entry matches.
        int performance = -1;
        for (int i = 0; i < modes.getCount(); i++) {
            if (activity.getString(R.string.power_perf_mode_summary).equals(modes.getItem(i).toString())) {
                performance = i;
            }
        }
        spinner.setSelection(performance);
        // Lays out and idles so the spinner's selection is delivered and the confirmation dialog
        // is shown before it is read.
        layout(cards);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirmation alone may not turn the mode on at once, so the test polls until
        // BatteryUtils reports it.
        idleUntil(() -> BatteryUtils.isPerformanceModeEnabled(app));
        assertTrue(BatteryUtils.isPerformanceModeEnabled(app));
    }

    @Test
    public void batteryTabLinksOpenTaskManagerScheduleFastChargeAndUnofficialBattery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both properties are set before the screen is built, so the battery tab is created with
        // them in place.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        ShadowSystemProperties.override("persist.vendor.accelerate.charge", "true");
        // commit writes the flag at once, so the screen reads it as on when it builds the tip.
        app.getSharedPreferences("fenrimex_config", 0).edit().putBoolean("unofficial_battery", true).commit();
        PowerMainActivity activity = openPowerCentre(app);
        activity.getAppCompatActionBar().setSelectedNavigationItem(1);
        // Waits for the unofficial battery tip to become visible, since it is the last of the four
        // links checked.
        idleUntil(() -> activity.findViewById(R.id.unofficial_battery_tip_view).getVisibility() == View.VISIBLE);
        // Parallel arrays: link i must start targets[i].
        int[] links = {R.id.automatic_timed_task, R.id.power_on_off_plan, R.id.fast_charge, R.id.unofficial_battery_tip_view};
        Class<?>[] targets = {TaskManagerActivity.class, PowerShutdownOnTime.class, FastChargeActivity.class, UnofficalBatteryActivity.class};
        for (int i = 0; i < links.length; i++) {
            View link = activity.findViewById(links[i]);
            assertTrue(link.isShown());
            link.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            // each screen opens
            android.app.Activity opened = Robolectric.buildActivity(targets[i].asSubclass(android.app.Activity.class), started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The simple name is the failure message; the screen must not be finishing right after
            // setup.
            assertTrue(targets[i].getSimpleName(), !opened.isFinishing());
        }
    }

    @Test
    public void settingsEntriesOpenSaverChargingAndProtection() {
        // The title resource passed as an extra must become the activity title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerSettings.class)
                .putExtra("extra_settings_title_res", R.string.power_saver);
        PowerSettings activity = Robolectric.buildActivity(PowerSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.power_saver), activity.getTitle().toString());
        PreferenceScreen screen = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        // The first three preferences, in order, must open these three screens.
        Class<?>[] targets = {PowerSaveActivity.class, ChargeFeatureActivity.class, ChargerProtectActivity.class};
        for (int i = 0; i < targets.length; i++) {
            screen.getPreference(i).performClick();
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void showMoreListsTheRestOfTheAppsAboveTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        PowerMainActivity activity = openPowerCentre(app);
        RecyclerView list = activity.findViewById(R.id.common_content);
        PowerMainAdapter adapter = (PowerMainAdapter) list.getAdapter();
        List<BatteryData> apps = new ArrayList<>();
        // Eight apps with values from 8 down to 1.
        for (int i = 0; i < 8; i++) {
            BatteryData data = new BatteryData();
            data.defaultPackageName = "app" + i;
            data.value = 8 - i;
            apps.add(data);
        }
        adapter.setBatteryData(apps, 0, false);
        layout(list);
        // The last adapter position is the show-more button.
        View button = list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        assertEquals(activity.getString(R.string.power_rank_show_more), ((TextView) button).getText().toString());

        button.performClick();
        // the list learns that the tapped button is now the last of 3 + 8 + 1 rows
        assertEquals(3 + 8 + 1, adapter.getItemCount());
        // The tapped button view must still sit at the new last position, so the adapter has
        // notified the list of the inserted rows.
        assertEquals(adapter.getItemCount() - 1, list.getChildAdapterPosition(button));
        // Lays the list out again so the newly inserted rows bind.
        layout(list);
    }
}
