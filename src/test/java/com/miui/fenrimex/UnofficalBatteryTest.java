/*
 * Drives the unofficial-battery flow under Robolectric. One test opens the warning dialog activity
 * with the dialog switched on. It advances the main looper's clock to see the later button stay
 * disabled at one second and become enabled by seven. It then confirms and checks three things:
 * the warning setting is off, the details screen is started next, and the dialog activity
 * finishes. The other test posts the battery notification and opens the details screen from its
 * content intent. It then checks that tapping the address row starts a view intent for a map
 * address.
 */
package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.miui.fenrimex.unofficalbattery.UnofficalBatteryActivity;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryDialogActivity;
import com.miui.securitycenter.R;

import fenrimex.battery.BatteryNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import miuix.appcompat.app.AlertDialog;

/** Unofficial battery: the warning dialog (opened by the health check) and the details screen. */
@RunWith(RobolectricTestRunner.class)
public class UnofficalBatteryTest {

    @Test
    public void warningCountsDownThenConfirmingStopsWarningsAndOpensTheDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before setup() so the activity is built with the dialog switched on.
        FenriMexConfig.setUnofficalBatteryDialogEnabled(true);
        // As HealthUtils.showDialog opens it (that class is left out of the build).
        Intent intent = new Intent(app, UnofficalBatteryDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnofficalBatteryDialogActivity activity = Robolectric.buildActivity(UnofficalBatteryDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // idleFor moves the paused main looper's clock forward and runs the callbacks due by then;
        // after one second the countdown is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(later.isEnabled());
        // Six more seconds, seven in all, is past the countdown, so the later button must be
        // enabled by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(later.isEnabled());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the setting and the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FenriMexConfig.isUnofficalBatteryWarningEnabled());
        assertEquals(UnofficalBatteryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsFromTheNotificationOpenTheStoreAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // The notification is taken back from the manager's shadow and its content intent
        // unwrapped, so the details screen gets the exact intent a tap would send; get(0) takes
        // the first posted one.
        BatteryNotification.showNotification(app);
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
        UnofficalBatteryActivity activity = Robolectric.buildActivity(UnofficalBatteryActivity.class, intent).setup().get();
        // Drains work posted during setup so the address row is in place before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.unoffical_battery_address_layout).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is the failure message, so a mismatch prints the actual URI.
        assertTrue(store.getDataString(), store.getDataString().contains("maplocation/address"));
    }
}
