/*
 * Robolectric tests for the power scan result list and for a single entry's power detail screen.
 * The helper fakes the platform's battery use by installing example packages and replacing the
 * BatteryStatsManager's binder with a proxy that returns fixed usage stats. The scan test then
 * waits for the list to fill and checks the order of entries. The detail tests start
 * PowerDetailActivity through PowerDetailLauncher and check its rows and the app-info button.
 */
package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryConsumer;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.legacypowerrank.PowerDetailActivity;
import com.miui.fenrimex.legacypowerrank.PowerDetailLauncher;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The power scan's result screen and one entry's power detail. */
@RunWith(RobolectricTestRunner.class)
public class PowerScanTest {

    /** The platform's battery use since the last charge, which the host lacks: apps drawing 10, 20, 30, ... */
    private static void batteryUse(Application app, int apps) throws Exception {
        // The empty array means the stats carry no custom power components, only the standard ones
        // such as CPU.
        BatteryUsageStats.Builder stats = new BatteryUsageStats.Builder(new String[0]);
        double total = 0;
        for (int i = 0; i < apps; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            // Each app gets uid 10100 + i and a CPU drain of 10 × (i + 1), so with 8 apps the
            // drains are 10, 20, …, 80.
            stats.getOrCreateUidBatteryConsumerBuilder(10100 + i).setPackageWithHighestDrain(info.packageName)
                    .setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, 10.0 * (i + 1));
            // The total is the sum of all drains, 360 for 8 apps. It is set as the device-wide
            // consumption below, so each app's share is its drain divided by this total.
            total += 10.0 * (i + 1);
        }
        stats.getAggregateBatteryConsumerBuilder(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE).setConsumedPower(total);
        BatteryUsageStats built = stats.build();
        BatteryStatsManager manager = app.getSystemService(BatteryStatsManager.class);
        // The manager's private mBatteryStats field is replaced by reflection with a proxy. The
        // proxy answers only getBatteryUsageStats, returning the built stats in a list, and
        // returns null for every other method.
        Field service = BatteryStatsManager.class.getDeclaredField("mBatteryStats");
        service.setAccessible(true);
        Class<?> type = Class.forName("com.android.internal.app.IBatteryStats");
        service.set(manager, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("getBatteryUsageStats") ? List.of(built) : null));
    }

    @Test
    public void powerScanActionListsTheAppsThatDrewMuchPowerThenTheOnesToSaveOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Eight apps give drains of 10 to 80 out of 360.
        batteryUse(app, 8);
        Intent intent = new Intent("miui.intent.action.POWER_SCAN").setPackage(app.getPackageName());
        assertEquals(FenriMex.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        FenriMex activity = Robolectric.buildActivity(FenriMex.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The list fills asynchronously, so up to 200 passes of 10 ms sleep plus idle are allowed
        // while the adapter is empty.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // of 360, only app 0 (10) drew less than 5 %: it is listed last, as one to save on
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i).toString());
        }
        // Apps 1 to 7 come first, in that order. App 0 at 10 / 360 ≈ 2.8 % comes last, in the
        // save-on group.
        assertEquals(List.of("App 1", "App 2", "App 3", "App 4", "App 5", "App 6", "App 7", "App 0"), shown);
        // Position 7 is App 0. Clicking it must open the system app-details screen with a URI
        // whose scheme-specific part is that app's package name.
        list.performItemClick(null, 7, 7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("com.example.app0", started.getData().getSchemeSpecificPart());
    }

    @Test
    public void appEntryDetailShowsShareAndUsesAndAppInfoOpensSettings() {
        BatteryData data = new BatteryData();
        data.drainType = BatteryData.TYPE_APP;
        data.uid = 10123;
        data.defaultPackageName = "com.example.drain";
        data.name = "Drain";
        // cpuTime is in milliseconds here: 65000 ms is 65 s, which is shown as "01:05".
        data.cpuTime = 65000;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher packs the entry and its 25 percent share into the intent that the detail
        // screen is then built from.
        PowerDetailLauncher.startDetailActivity(caller, data, 25);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PowerDetailActivity activity = Robolectric.buildActivity(PowerDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The root is the content view's single child. Its children are read by position: 1 is the
        // share, 2 is the CPU time, and the last one is the app-info button.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertTrue(((TextView) root.getChildAt(1)).getText().toString().endsWith("25%"));
        assertEquals(activity.getString(R.string.power_cpu_time) + ": 01:05",
                ((TextView) root.getChildAt(2)).getText().toString());
        ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("com.example.drain", started.getData().getSchemeSpecificPart());
    }

    @Test
    public void hardwareEntryDetailHasNoAppInfoButton() {
        BatteryData data = new BatteryData();
        // A screen entry has no package, so the detail view must offer no app-info action.
        data.drainType = BatteryData.TYPE_SCREEN;
        data.usageTime = 1000;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PowerDetailLauncher.startDetailActivity(caller, data, 10);
        PowerDetailActivity activity = Robolectric.buildActivity(PowerDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A hardware entry shows exactly three children, and the third one must not be a button.
        assertEquals(3, root.getChildCount());
        assertFalse(root.getChildAt(2) instanceof Button);
    }
}
