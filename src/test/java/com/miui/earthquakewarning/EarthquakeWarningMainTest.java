/*
 * Walks the earthquake warning main screen from a fresh state. Consent is off, so opening the
 * screen first starts the system permission-declare screen for a result. Feeding back agreement
 * stores network permission and shows the main fragment. Its switch then starts the guide activity
 * for a result, and the guide's own result, fed back, decides whether the switch ends up checked.
 * Refusing the consent finishes the screen instead.
 */
package com.miui.earthquakewarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.CheckBoxPreference;

import com.miui.earthquakewarning.ui.EarthquakeWarningGuideActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningMainActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningMainFragment;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import melveNo.AiGuardSettings;

/** Earthquake warning main screen: after the consent it shows the switch, which turns warnings on through the guide. */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeWarningMainTest {

    @Test
    public void agreedScreenTurnsWarningsOnThroughTheGuide() {
        AiGuardSettings.setDataUploadEnabled(false);
        Utils.setEarthquakeWarningOpen(false);
        Intent open = new Intent("miui.intent.action.EARTHQUAKE_WARNING_MAIN");
        // Resolves the action through the package manager, so the test also proves the manifest
        // routes it to the main activity.
        assertEquals(EarthquakeWarningMainActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        EarthquakeWarningMainActivity activity = Robolectric.buildActivity(EarthquakeWarningMainActivity.class, open).setup().get();

        // the consent screen comes first; agreeing stores it and shows the main page
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE", consent.intent.getAction());
        // Result code 1 is treated as agreement here, as the checks that follow show; it differs
        // from RESULT_OK, which is -1.
        shadowOf(activity).receiveResult(consent.intent, 1, null);
        // Idling lets the main fragment be attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AiGuardSettings.isNetworkAllowed());
        EarthquakeWarningMainFragment page = (EarthquakeWarningMainFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        CheckBoxPreference warningSwitch = page.findPreference("ew_switch");
        // Warnings were turned off above, so the switch starts unchecked.
        assertFalse(warningSwitch.isChecked());

        // the switch opens the guide; accepting it turns warnings on and checks the switch
        warningSwitch.performClick();
        ShadowActivity.IntentForResult guideIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EarthquakeWarningGuideActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
        EarthquakeWarningGuideActivity guide = Robolectric.buildActivity(EarthquakeWarningGuideActivity.class, guideIntent.intent).setup().get();
        ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide's own result code is forwarded, so the switch reflects what the guide set
        // rather than a fixed value.
        shadowOf(activity).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.isEarthquakeWarningOpen());
        assertTrue(warningSwitch.isChecked());
    }

    @Test
    public void refusingTheConsentClosesTheScreen() {
        // With consent off, the permission-declare screen is started. Cancelling it must leave
        // network access off and finish the activity.
        AiGuardSettings.setDataUploadEnabled(false);
        EarthquakeWarningMainActivity activity = Robolectric.buildActivity(EarthquakeWarningMainActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(AiGuardSettings.isNetworkAllowed());
    }
}
