package com.miui.selvaza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.miui.securitycenter.R;
import com.miui.selvaza.activity.SelvaZaDoneActivity;
import com.miui.selvaza.activity.SelvaZaQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * SIM lock results: the query screen (opened from the chooser after the password) shows the
 * slot's binding, and the done screen (opened by the PIN screen) tells what was changed and
 * closes with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaResultScreensTest {

    @Test
    public void queryShowsThatTheSimInTheSlotIsBound() {
        ShadowSubscriptionManager sm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class));
        sm.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        SelvaZaUtils.setSelvaZaBound(RuntimeEnvironment.getApplication(), 0, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelvaZaQueryActivity.class).putExtra("slot_id", 0);
        SelvaZaQueryActivity query = Robolectric.buildActivity(SelvaZaQueryActivity.class, intent).setup().get();
        String text = ((TextView) query.findViewById(R.id.selvaza_query_text)).getText().toString();
        assertTrue(text, text.contains(query.getString(R.string.selvaza_query_bound, "1")));
        assertTrue(text, text.contains(query.getString(R.string.selvaza_bind) + ": true"));
    }

    @Test
    public void doneAfterBindingSaysSoAndClosesWithItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelvaZaDoneActivity.class).putExtra("pin_state", 2);
        SelvaZaDoneActivity done = Robolectric.buildActivity(SelvaZaDoneActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(done.getString(R.string.selvaza_bind).contentEquals(shadowOf(dialog).getMessage()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isFinishing());
    }
}
