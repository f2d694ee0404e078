/*
 * Two checks of the car-accident feature. The first gives the device one active SIM in slot 0,
 * opens the alert activity with a crash time of now and advances the main looper by 21 seconds. It
 * then expects an outgoing call to tel:120 and the call text view hidden. The second adds a sensor
 * built from a type number and enables detection. It then starts the service the way the system
 * restarts a sticky one, with a null intent, and expects the service to be registered as a sensor
 * listener.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.miui.securitycenter.R;
import com.miui.warningcenter.caraccident.CarAccidentDetectAlertActivity;
import com.miui.warningcenter.caraccident.CarAccidentUtils;
import com.miui.warningcenter.caraccident.service.CarAccidentDetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;

/**
 * Car-accident alert: the screen the detection service opens on a crash counts down and, when
 * nobody answers it, calls the emergency number and shows the waiting-for-rescue view.
 */
@RunWith(RobolectricTestRunner.class)
public class CarAccidentAlertTest {

    @Test
    public void unansweredCountDownCallsEmergencyNumber() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // One active subscription, id 1 in slot 0, with its per-subscription TelephonyManager
        // mapped to the default one, so lookups for that id return a manager.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        // as CarAccidentDetectService starts it when the crash engine reports a crash
        Intent intent = new Intent().setClassName(app, CarAccidentDetectAlertActivity.class.getName())
                .putExtra("car_accident_time", System.currentTimeMillis());
        CarAccidentDetectAlertActivity alert =
                Robolectric.buildActivity(CarAccidentDetectAlertActivity.class, intent).setup().get();

        // Advances 21 seconds of main-looper time, so every delayed step posted up to then runs.
        // The assertions rely on the countdown having ended within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        ShadowTelecomManager.OutgoingCallRecord call =
                shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall();
        assertNotNull(call);
        // The call goes to the number 120 as a tel URI, and the call text view must be GONE once
        // the call has been placed.
        assertEquals(Uri.fromParts("tel", "120", null), call.address);
        assertEquals(View.GONE, alert.findViewById(R.id.car_accidnet_call_text).getVisibility());
    }

    @Test
    public void detectionRunsAgainWhenTheSystemRestartsTheService() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(33171623));
        // Detection is enabled before the service starts, so the restart finds the feature on.
        CarAccidentUtils.setCarAccidentDetectionEnable(true);
        // the system restarts the sticky service after its process died, with no intent
        CarAccidentDetectService service = Robolectric.buildService(CarAccidentDetectService.class).create().get();
        // A null intent with flags 0 and startId 1 is the sticky-restart case. hasListener then
        // checks that the service itself registered with the sensor manager.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(sensors).hasListener(service));
    }
}
