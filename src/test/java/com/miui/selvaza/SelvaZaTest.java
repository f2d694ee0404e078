/*
 * Opens the SIM lock chooser through the antivirus group's card, first checking that the card's
 * intent resolves to it. The rows are then checked with and without a SIM. With no SIM, bind and
 * set are off and disabled, the query section is hidden, and the bind title's content description
 * adds a spoken state after it. With a SIM, set asks the PIN screen about slot 0 with pin_state 0.
 * Bind without a screen lock shows a keyguard dialog, and declining it leaves bind unchecked and
 * starts nothing.
 */
package com.miui.selvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.common.card.GridFunctionData;
import com.miui.securitycenter.R;
import com.miui.selvaza.activity.SelvaZaActivity;
import com.miui.selvaza.activity.SelvaZaPinActivity;

import home.cards.FunctionDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;

/** SIM lock: the chooser screen from the antivirus group's card, with and without a SIM. */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaTest {

    private static SelvaZaActivity open() throws Exception {
        GridFunctionData card = FunctionDataProvider.getAntivirusFunctions().get(2);
        Intent intent = Intent.parseUri(card.getAction(), 0);
        // Resolving through PackageManager makes the manifest part of the check. The chooser is
        // then built from the same intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SelvaZaActivity.class.getName(), info.activityInfo.name);
        SelvaZaActivity activity = Robolectric.buildActivity(SelvaZaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PreferenceFragmentCompat fragment(SelvaZaActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragmentCompat) f;
    }

    /**
     * Makes one active subscription, id 1 in slot 0, the default data subscription with SIM state
     * READY. Tests that skip this run with no SIM.
     */
    private static void insertSim() {
        ShadowSubscriptionManager sm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class));
        sm.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Depth-first search that returns true only when a TextView's text equals the given string
     * exactly.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withoutSimTheLockSwitchesAreOffAndDisabled() throws Exception {
        PreferenceFragmentCompat f = fragment(open());
        CheckBoxPreference bind = f.findPreference("key_selvaza_bind");
        CheckBoxPreference set = f.findPreference("key_selvaza_set");
        assertFalse(bind.isChecked());
        assertFalse(bind.isEnabled());
        assertFalse(set.isEnabled());
        assertFalse(f.findPreference("key_selvaza_query_category").isVisible());
        // the bind row speaks its state after its title
        java.util.ArrayList<android.view.View> texts = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the title, ignoring case. The
        // filter below keeps only the exact title, and get() throws if none is found.
        f.getListView().findViewsWithText(texts, bind.getTitle(), android.view.View.FIND_VIEWS_WITH_TEXT);
        TextView title = (TextView) texts.stream().filter(view -> bind.getTitle().toString().equals(((TextView) view).getText().toString())).findFirst().get();
        // The expected description is the title, a comma, then the check-box state string, so the
        // state is spoken after the title.
        assertEquals(bind.getTitle() + "," + f.getString(R.string.icon_title_check_box_preference_update_content_description),
                title.getContentDescription().toString());
    }

    @Test
    public void turningTheSimPinOnAsksForThePinOfThatSlot() throws Exception {
        insertSim();
        SelvaZaActivity activity = open();
        CheckBoxPreference set = fragment(activity).findPreference("key_selvaza_set");
        assertTrue(set.isEnabled());
        set.performClick();
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelvaZaPinActivity.class.getName(), pin.getComponent().getClassName());
        // Turning the PIN on is pin_state 0, and slot_ids must be the list holding only slot 0.
        assertEquals(0, pin.getIntExtra("pin_state", -1));
        assertEquals(List.of(0), pin.getIntegerArrayListExtra("slot_ids"));
    }

    @Test
    public void bindingWithoutScreenLockAsksForOneAndDecliningUnchecksBind() throws Exception {
        insertSim();
        SelvaZaActivity activity = open();
        CheckBoxPreference bind = fragment(activity).findPreference("key_selvaza_bind");
        // No keyguard is set up here, so binding shows the keyguard dialog instead of the password
        // screen.
        bind.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is found by its title text anywhere in its window. Its negative button is
        // then pressed to decline.
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.selva_za_start_keyguard_dialog_title)));
        ((miuix.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining must uncheck bind and start no activity, so getNextStartedActivity returns
        // null.
        assertFalse(bind.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
