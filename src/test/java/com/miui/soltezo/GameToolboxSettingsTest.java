/*
 * thermalReports connects the power keeper's feedback control service, through its explicit
 * component, to a local stub. It then opens SettingsActivity with the given intent and returns
 * every value sent on the local thermal broadcast. The two thermal tests differ only in how the
 * activity is opened and in the version property, which changes the reported value from 1 to the
 * stub's state. The slow-charging test checks the alert's text and that its button finishes the
 * activity.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.powerkeeper.feedbackcontrol.IFeedbackControl;
import com.miui.powerkeeper.feedbackcontrol.IFeedbackControlListener;
import com.miui.securitycenter.R;
import com.miui.soltezo.ui.SettingsActivity;
import com.miui.soltezo.ui.SlowChargingAlertActivity;
import com.miui.soltezo.utils.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Game toolbox settings: opened from the game award notification, it reports the thermal control
 * state of the power keeper; and the slow-charging notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GameToolboxSettingsTest {

    /** The power keeper's feedback control: active, in state 2. */
    private static IFeedbackControl.Stub feedbackControl() {
        // Every other method does nothing; isActive true and getState 2 supply the values the
        // reports carry.
        return new IFeedbackControl.Stub() {
            @Override public void notifyChange(int mode, String pkg) { }
            @Override public boolean isActive() { return true; }
            @Override public void registerListener(IFeedbackControlListener listener) { }
            @Override public void unregisterListener(IFeedbackControlListener listener) { }
            @Override public Bundle getStatusBundle() { return null; }
            @Override public int getMode() { return 0; }
            @Override public void setModeValue(int value) { }
            @Override public void setEnabled(boolean enabled) { }
            @Override public boolean isEnabled() { return true; }
            @Override public void reset() { }
            @Override public void setPackageList(String[] packages) { }
            @Override public int getState() { return 2; }
        };
    }

    private static List<Integer> thermalReports(Intent open) {
        Application app = RuntimeEnvironment.getApplication();
        Intent feedback = new Intent().setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.feedbackcontrol.FeedbackControlService");
        // A bindService call with this explicit intent connects to the stub under the given
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(feedback,
                new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.feedbackcontrol.FeedbackControlService"), feedbackControl());
        List<Integer> reports = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a broadcast without the extra, so such a broadcast fails the
                // equality checks.
                reports.add(intent.getIntExtra("gb_thermal_supported", -1));
            }
        };
        // the broadcast manager outlives the test's application: the receiver is removed again
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("gb_thermal_supported_action"));
        // The activity is set up inside the try, so the receiver is removed even when setup
        // throws.
        try {
            Robolectric.buildActivity(SettingsActivity.class, open).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
        // The list is empty when nothing was broadcast, and otherwise holds one entry per
        // broadcast, in order.
        return reports;
    }

    @Test
    public void awardNotificationOpensSettingsWhichReportThermalControl() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationHelper.showGameAwardNotification(app);
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The PendingIntent's saved intent is what a tap on the notification would start.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("force_show_game_award", false));

        // before MIUI 12 only whether thermal control is active (1) is known
        assertEquals(List.of(1), thermalReports(open));
    }

    @Test
    public void fromMiui12TheThermalStateIsReportedAsIs() {
        // With this version name set, the report equals the stub's getState value rather than 1.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        assertEquals(List.of(2), thermalReports(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)));
    }

    @Test
    public void slowChargingNoticeClosesWithItsDialog() {
        SlowChargingAlertActivity activity = Robolectric.buildActivity(SlowChargingAlertActivity.class).setup().get();
        // The platform AlertDialog shown during setup; its title and message must be the notice's
        // strings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.speed_charging_notification_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.speed_charging_notification_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must finish the activity along with its dialog.
        assertTrue(activity.isFinishing());
    }
}
