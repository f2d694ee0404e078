/*
 * Checks the police-assist settings screen in both directions. Turning it on goes through the
 * guide activity started for result. The test answers it with RESULT_OK, waits for the privacy
 * consent flag to be written to shared preferences, and then expects the stored toggle to be on
 * and the open and close rows swapped. Turning it off is a direct click on the close row, which
 * clears the toggle and shows the open row again.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miui.policeassist.ui.PoliceassistGuideActivity;
import com.miui.securitycenter.R;
import com.miui.warningcenter.policeassist.PaSettingActivity;
import com.miui.warningcenter.policeassist.PaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Police assist settings: turning it on through the guide, and turning it off. */
@RunWith(RobolectricTestRunner.class)
public class PoliceAssistTest {

    @Test
    public void agreeingToTheGuideTurnsPoliceAssistOn() throws Exception {
        // Starts from off, so the open row is the one the screen offers.
        PaUtils.setPoliceAssistToggle(RuntimeEnvironment.getApplication(), false);
        PaSettingActivity activity = Robolectric.buildActivity(PaSettingActivity.class).setup().get();
        activity.findViewById(R.id.open_items_policeassist).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PoliceassistGuideActivity.class.getName(), guide.getComponent().getClassName());

        // The result is delivered by hand, because the guide activity is only recorded and never
        // runs.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        // Polls up to 100 times, with a 10 ms sleep each round, for the consent flag, which may be
        // written after the result is handled. It does not fail on timeout; the asserts below do.
        for (int i = 0; i < 100 && !activity.getSharedPreferences("privacy_consents", Context.MODE_PRIVATE)
                .getBoolean("emergency_location.agreed", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(PaUtils.getPoliceAssistToggle(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_items_policeassist).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.open_items_policeassist).getVisibility());
        assertTrue(activity.getSharedPreferences("privacy_consents", Context.MODE_PRIVATE).getBoolean("emergency_location.agreed", false));
    }

    @Test
    public void closingTurnsPoliceAssistOff() {
        // Starts from on, so the close row is the one shown and clickable.
        PaUtils.setPoliceAssistToggle(RuntimeEnvironment.getApplication(), true);
        PaSettingActivity activity = Robolectric.buildActivity(PaSettingActivity.class).setup().get();
        activity.findViewById(R.id.close_items_policeassist).performClick();
        assertFalse(PaUtils.getPoliceAssistToggle(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_items_policeassist).getVisibility());
    }
}
