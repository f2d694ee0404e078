/*
 * Opens the first-aid kit by its action and checks the scan results it shows, finding views by
 * their visible text rather than by ids. Each test plants system state in Settings and the
 * telephony shadows before the activity is built. open() waits for the scan to end before anything
 * is read. One test follows airplane mode from the problem list to its settings and back to a
 * clean rescan. One shows a white-listed check is skipped. One shows the blocked-contact item
 * opens the call firewall for the second SIM's subscription id.
 */
package com.miui.firstaidkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.R;

import app.device.ScanWhiteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The first-aid kit, opened by its action as the home's function grid does: airplane mode on is
 * listed in danger, its button opens the airplane settings and coming back scans again.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstAidKitTest {
    private static final String ACTION = "com.miui.securitycenter.action.FIRST_AID_KIT";

    @Test
    public void airplaneModeOnIsListedAndFixedThroughItsSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Airplane mode on is the only problem planted, so the count of problems found below is
        // expected to be 1.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        // Resolving first proves the manifest maps the action to this activity before it is built
        // directly.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(FirstAidKitActivity.class.getName(), info.activityInfo.name);
        FirstAidKitActivity kit = open(intent);
        View root = kit.getWindow().getDecorView();
        assertNotNull(findText(root, kit.getString(R.string.first_aid_kit_airplane_title)));
        assertNotNull(findText(root, kit.getString(R.string.first_aid_kit_problems_found, 1)));

        findText(root, kit.getString(R.string.first_aid_kit_airplane_button)).performClick();
        // The fix is launched for a result, which is what lets the result below bring the kit back
        // to scan again.
        ShadowActivity.IntentForResult forResult = shadowOf(kit).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, forResult.intent.getAction());

        // Switched off before the result is delivered, so the rescan finds nothing.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        shadowOf(kit).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        // Waiting on the button alone could pass at once, since it was already enabled; the
        // no-problem text ties the wait to the new result.
        waitFor(() -> kit.findViewById(R.id.firstaid_btn).isEnabled()
                && findText(root, kit.getString(R.string.first_aid_kit_no_problem)) != null);
        assertNull(findText(root, kit.getString(R.string.first_aid_kit_airplane_title)));
    }

    @Test
    public void whiteListedCheckIsLeftOutOfTheScan() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The white list is keyed by the check's name; with airplane mode still on, the scan must
        // come out clean.
        ScanWhiteList.addToWhiteList("airplane_mode");
        FirstAidKitActivity kit = open(new Intent(ACTION).setPackage(app.getPackageName()));
        View root = kit.getWindow().getDecorView();
        assertNotNull(findText(root, kit.getString(R.string.first_aid_kit_no_problem)));
        assertNull(findText(root, kit.getString(R.string.first_aid_kit_airplane_title)));
    }

    @Test
    public void blockedContactCallsOnTheSecondSimOpenTheFirewallForIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The two mode keys hold different values, and two subscriptions with ids 1 and 2 sit in
        // slots 0 and 1. The item must therefore single out one SIM rather than both.
        Settings.Secure.putInt(app.getContentResolver(), "contact_call_mode_1", 1);
        Settings.Secure.putInt(app.getContentResolver(), "contact_call_mode_2", 0);
        shadowOf(app.getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        FirstAidKitActivity kit = open(new Intent(ACTION).setPackage(app.getPackageName()));
        View root = kit.getWindow().getDecorView();
        assertNotNull(findText(root, kit.getString(R.string.first_aid_kit_disturb_item_name)));

        findText(root, kit.getString(R.string.first_aid_kit_disturb_botton_name)).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(kit).getNextStartedActivityForResult();
        assertEquals("miui.intent.action.CALL_FIREWALL", forResult.intent.getAction());
        // Expects subscription id 2, the one in slot 1; the default 0 would show if the extra were
        // missing.
        assertEquals(2, forResult.intent.getIntExtra("key_sim_id", 0));
    }

    /**
     * Builds the kit and returns only once its main button is enabled, which the tests take as the
     * first scan having finished.
     */
    private static FirstAidKitActivity open(Intent intent) throws Exception {
        FirstAidKitActivity kit = Robolectric.buildActivity(FirstAidKitActivity.class, intent).setup().get();
        waitFor(() -> kit.findViewById(R.id.firstaid_btn).isEnabled());
        return kit;
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches by its
        // characters; the match must be whole, not partial.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order and returns the first match; null means the text is
        // nowhere in the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a main-looper drain, about five seconds, so
        // results posted back from other threads get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop so a timeout fails here with a message rather than
        // later on stale screen state.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
