package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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

/** The power scan's result screen and one entry's power detail. */
@RunWith(RobolectricTestRunner.class)
public class PowerScanTest {

    @Test
    public void powerScanActionOpensResultListOnceScanFinishes() throws Exception {
        Intent intent = new Intent("miui.intent.action.POWER_SCAN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FenriMex.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        FenriMex activity = Robolectric.buildActivity(FenriMex.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(list.getAdapter());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void appEntryDetailShowsShareAndUsesAndAppInfoOpensSettings() {
        BatteryData data = new BatteryData();
        data.drainType = BatteryData.TYPE_APP;
        data.uid = 10123;
        data.defaultPackageName = "com.example.drain";
        data.name = "Drain";
        data.cpuTime = 65000;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PowerDetailLauncher.startDetailActivity(caller, data, 25);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PowerDetailActivity activity = Robolectric.buildActivity(PowerDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
        data.drainType = BatteryData.TYPE_SCREEN;
        data.usageTime = 1000;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PowerDetailLauncher.startDetailActivity(caller, data, 10);
        PowerDetailActivity activity = Robolectric.buildActivity(PowerDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, root.getChildCount());
        assertFalse(root.getChildAt(2) instanceof Button);
    }
}
