/*
 * Covers the two screens the chooser hands off to. In the first test there is one SIM whose PIN
 * lock is on, with slot 0 marked bound, so the chooser shows its query section. The query row asks
 * for password confirmation, and a RESULT_OK reply starts the query screen, whose text must report
 * the bound SIM and both bind and set as true. The second test builds the done screen directly
 * with pin_state 2 and checks that its dialog names binding and that the positive button finishes
 * the activity.
 */
package com.miui.selvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.miui.common.card.GridFunctionData;
import com.miui.securitycenter.R;
import com.miui.selvaza.activity.SelvaZaActivity;
import com.miui.selvaza.activity.SelvaZaDoneActivity;
import com.miui.selvaza.activity.SelvaZaQueryActivity;

import home.cards.FunctionDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * SIM lock results: the query screen (the chooser's query row, after the password) shows the
 * slot's binding, and the done screen (opened by the PIN screen) tells what was changed and
 * closes with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaResultScreensTest {

    @Test
    public void queryRowAfterThePasswordShowsThatTheSimInTheSlotIsBound() throws Exception {
        ShadowSubscriptionManager sm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class));
        sm.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // Turning on the card's ICC lock with its PIN produces the "set: true" line. Marking slot
        // 0 bound produces "bind: true".
        SimCard.insert(1, "1234", "87654321").setIccLockEnabled(1, true, "1234");
        SelvaZaUtils.setSelvaZaBound(RuntimeEnvironment.getApplication(), 0, true);

        GridFunctionData card = FunctionDataProvider.getAntivirusFunctions().get(2);
        SelvaZaActivity chooser = Robolectric.buildActivity(SelvaZaActivity.class, Intent.parseUri(card.getAction(), 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) chooser.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The query section is visible here, while SelvaZaTest shows it hidden when there is no
        // SIM.
        assertTrue(f.findPreference("key_selvaza_query_category").isVisible());
        f.findPreference("key_selvaza_query").performClick();
        Intent password = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.android.settings.MiuiConfirmCommonPassword", password.getComponent().getClassName());

        // Returns RESULT_OK as if the password had been confirmed. The idle lets the chooser start
        // the query screen.
        shadowOf(chooser).receiveResult(password, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SelvaZaQueryActivity.class.getName(), intent.getComponent().getClassName());
        SelvaZaQueryActivity query = Robolectric.buildActivity(SelvaZaQueryActivity.class, intent).setup().get();
        String text = ((TextView) query.findViewById(R.id.selvaza_query_text)).getText().toString();
        // The full text is passed as the failure message, so a mismatch shows what the screen
        // actually wrote. The bound line is the query_bound string formatted with "1".
        assertTrue(text, text.contains(query.getString(R.string.selvaza_query_bound, "1")));
        // Each state line reads as the row's title, a colon, a space and the value.
        assertTrue(text, text.contains(query.getString(R.string.selvaza_bind) + ": true"));
        assertTrue(text, text.contains(query.getString(R.string.selvaza_set) + ": true"));
    }

    @Test
    public void doneAfterBindingSaysSoAndClosesWithItsDialog() {
        // The intent is built directly with pin_state 2, the state the PIN screen sends after
        // binding, so no chooser is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelvaZaDoneActivity.class).putExtra("pin_state", 2);
        SelvaZaDoneActivity done = Robolectric.buildActivity(SelvaZaDoneActivity.class, intent).setup().get();
        // The dialog is already showing once setup returns, so no idle is needed before fetching
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(done.getString(R.string.selvaza_bind).contentEquals(shadowOf(dialog).getMessage()));

        // The idle after the positive tap lets the dismissal's work run before isFinishing is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isFinishing());
    }
}
