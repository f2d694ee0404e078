/*
 * Drives the disaster warning main screen. The tests seed or clear the warnings provider, set the
 * data-upload consent and the push switch, resolve the screen from its intent action and build it.
 * When upload is off, the screen asks for consent through an activity started for result, and the
 * tests answer it through the shadow activity. This lets them check that consent is stored, or
 * that refusing finishes the screen. The page fragment is then read from the content container to
 * check the latest-warning card, the push switch with its subscribe service start, and the row
 * that opens the full list.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;

import com.miui.securitycenter.StartedServices;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterActivity;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import melveNo.AiGuardSettings;

/**
 * Disaster warning main screen: the consent, the latest warning received, the push switch and the
 * row to the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class DisasterWarningMainTest {
    private static final Uri DISASTER = Uri.parse("content://com.miui.warningcenter.DisasterContentProvider/disaster");

    /**
     * Polls up to 300 rounds, each an idle plus a 10 ms sleep, and never fails on timeout. One
     * final idle flushes work posted just after the condition came true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 before reading it, because rows loaded since the
     * last call get views only on layout. Inside a waitFor condition this re-lays the list on
     * every poll.
     */
    private static List<String> shownTexts(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    /**
     * Collects TextView texts in depth-first order; views that are neither a TextView nor a
     * ViewGroup add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The activity hosts its fragment in android.R.id.content. The cast throws if a different
     * fragment sits there, and the result is null before the fragment is attached.
     */
    private static WarningCenterDisasterActivity.WarningCenterDisasterFragment page(WarningCenterDisasterActivity activity) {
        return (WarningCenterDisasterActivity.WarningCenterDisasterFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void mainScreenShowsLatestWarningAndTurnsPushesOn() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().delete(DISASTER, null, null);
        ContentValues v = new ContentValues();
        v.put("headline", "暴雨蓝色预警");
        v.put("receivePosition", "北京市");
        v.put("severity", "blue");
        v.put("eventTypeCN", "暴雨");
        v.put("effective", "2024-06-01 10:00:00");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DISASTER, v);
        // Upload off makes the screen ask for consent on start, and the push switch off makes the
        // later click turn pushes on.
        AiGuardSettings.setDataUploadEnabled(false);
        Utils.setSystemPushToggle(false);

        Intent open = new Intent("miui.intent.action.WARNINGCENTER_DISASTER");
        // Resolving the action through the package manager checks that it maps to this activity
        // before the test builds the activity directly.
        assertEquals(WarningCenterDisasterActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        WarningCenterDisasterActivity activity = Robolectric.buildActivity(WarningCenterDisasterActivity.class, open).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE", consent.intent.getAction());
        // Answers the consent request with result code 1; after that, the network must count as
        // allowed.
        shadowOf(activity).receiveResult(consent.intent, 1, null);
        assertTrue(AiGuardSettings.isNetworkAllowed());

        WarningCenterDisasterActivity.WarningCenterDisasterFragment page = page(activity);
        // the latest warning received shows as the card on top
        waitFor(() -> shownTexts(page.getListView()).stream().anyMatch(t -> t.startsWith("2024-06-01 10:00:00")));
        // Asserted again because waitFor gives up silently when its time runs out.
        assertTrue(shownTexts(page.getListView()).stream().anyMatch(t -> t.startsWith("2024-06-01 10:00:00")));

        CheckBoxPreference system = page.findPreference("preference_key_system_receive");
        // The click flips the switch from off to on. That is expected to store it, enable the
        // level preference and queue the subscribe service start checked below.
        system.performClick();
        assertTrue(Utils.getSystemPushToggle());
        assertTrue(page.findPreference("preference_key_system_receive_level").isEnabled());
        assertEquals("action_subscribe_current_location", StartedServices.next().getAction());

        // Robolectric records the started activity rather than opening it, so only the target
        // class is checked.
        page.findPreference("preference_key_all").performClick();
        assertEquals(WarningCenterDisasterListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no warning received the latest-warning card stays hidden, not shown empty. */
    @Test
    public void noWarningReceivedShowsNoCard() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().delete(DISASTER, null, null);
        // Upload is set enabled beforehand, and this test delivers no consent result.
        AiGuardSettings.setDataUploadEnabled(true);
        WarningCenterDisasterActivity activity = Robolectric.buildActivity(WarningCenterDisasterActivity.class,
                new Intent("miui.intent.action.WARNINGCENTER_DISASTER")).setup().get();
        // Nothing signals that loading is over, so the condition is never true and the helper
        // waits its full 300 rounds before the card is checked.
        waitFor(() -> false);
        assertFalse(page(activity).findPreference("preference_key_recent").isShown());
    }

    @Test
    public void refusingTheConsentClosesTheScreen() {
        AiGuardSettings.setDataUploadEnabled(false);
        // Built without an intent; the consent request is still expected as the next activity
        // started for result.
        WarningCenterDisasterActivity activity = Robolectric.buildActivity(WarningCenterDisasterActivity.class).setup().get();
        // Cancelling the consent must finish the activity and leave network access off.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(AiGuardSettings.isNetworkAllowed());
    }
}
