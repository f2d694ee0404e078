/*
 * Tests the SIM lock chooser that the antivirus card opens, against a fake SIM held by SimCard.
 * The set box starts a PIN screen that turns the SIM PIN on or off. The bind box goes through
 * password confirmation to a PIN screen that binds the SIM. Three wrong PINs lead to a PUK prompt.
 * chooser opens the screen and tap clicks a box and builds the PIN screen that the click started.
 * enter types digits, confirms and idles so the SIM's answer arrives. assertDone checks the
 * hand-off to the done screen along with its pin_state.
 */
package com.miui.selvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.common.card.GridFunctionData;
import com.miui.securitycenter.R;
import com.miui.selvaza.activity.SelvaZaActivity;
import com.miui.selvaza.activity.SelvaZaDoneActivity;
import com.miui.selvaza.activity.SelvaZaPinActivity;

import home.cards.FunctionDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** SIM lock: PIN on and off, binding and the PUK, from the chooser's boxes to the SIM's answers. */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaPinTest {
    /**
     * A new card is inserted before each test, so lock state and PIN attempts never carry over
     * from one test to the next.
     */
    private SimCard sim;

    @Before
    public void insertSim() {
        ShadowSubscriptionManager sm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class));
        sm.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // The card is for subscription 1 with PIN 1234 and PUK 87654321, which the tests enter
        // later.
        sim = SimCard.insert(1, "1234", "87654321");
    }

    private static ActivityController<SelvaZaActivity> chooser() throws Exception {
        // Opens the chooser the way the card does, by parsing the card's action URI into the
        // intent. SelvaZaTest checks that entry 2 resolves to the chooser.
        GridFunctionData card = FunctionDataProvider.getAntivirusFunctions().get(2);
        ActivityController<SelvaZaActivity> controller =
                Robolectric.buildActivity(SelvaZaActivity.class, Intent.parseUri(card.getAction(), 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static CheckBoxPreference box(SelvaZaActivity activity, String key) {
        // The preference fragment is hosted in android.R.id.content.
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** Taps the box and opens the PIN screen that it asks for. */
    private static SelvaZaPinActivity tap(SelvaZaActivity activity, String key) {
        box(activity, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The box does not simply toggle. Its click starts the PIN screen, whose intent is taken
        // here and used to build that screen.
        Intent pin = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SelvaZaPinActivity.class, pin).setup().get();
    }

    private static void enter(SelvaZaPinActivity pin, String digits, boolean confirmDialog) {
        ((EditText) pin.findViewById(R.id.selvaza_pin_input)).setText(digits);
        pin.findViewById(R.id.selvaza_pin_confirm).performClick();
        if (confirmDialog) {
            // Turning the PIN off and entering the PUK both ask for confirmation first. Turning it
            // on and binding do not, which is why callers pass false there.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(SelvaZaPinActivity pin) {
        return ((TextView) pin.findViewById(R.id.selvaza_pin_message)).getText().toString();
    }

    /**
     * pin_state values used here are 0 after turning the PIN on (also after a PUK reset), 1 after
     * turning it off and 2 after binding. A missing extra reads as -1 and fails the check.
     */
    private static void assertDone(Activity pin, int state) {
        Intent done = shadowOf(pin).getNextStartedActivity();
        assertEquals(SelvaZaDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(state, done.getIntExtra("pin_state", -1));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void thePinTurnsOnWithTheRightPinAndOffOnlyWithIt() throws Exception {
        ActivityController<SelvaZaActivity> chooser = chooser();
        SelvaZaPinActivity on = tap(chooser.get(), "key_selvaza_set");
        enter(on, "1234", false);
        assertDone(on, 0);
        assertTrue(sim.lockEnabled());
        // Pausing and resuming makes the chooser refresh its boxes from the SIM, which is how the
        // new checked state shows.
        chooser.pause().resume();
        assertTrue(box(chooser.get(), "key_selvaza_set").isChecked());

        SelvaZaPinActivity off = tap(chooser.get(), "key_selvaza_set");
        // A wrong PIN leaves 2 tries, as the formatted message says, and the lock stays on.
        enter(off, "0000", true);
        assertEquals(off.getString(R.string.selvaza_pin_wrong, 2), message(off));
        assertTrue(sim.lockEnabled());
        // The right PIN on a later try still works: the lock turns off and the done screen gets
        // state 1.
        enter(off, "1234", true);
        assertDone(off, 1);
        assertFalse(sim.lockEnabled());
    }

    @Test
    public void bindingAfterThePasswordAndAccountBindsTheSim() throws Exception {
        // A secure keyguard and an account are set up first. Without them, binding shows a dialog
        // instead, as SelvaZaTest shows for the no-lock case.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user", "com.xiaomi"));
        ActivityController<SelvaZaActivity> chooser = chooser();
        SelvaZaActivity activity = chooser.get();
        box(activity, "key_selvaza_bind").performClick();
        Intent password = shadowOf(activity).getNextStartedActivity();
        // The first step of binding is the Settings password-confirmation component, which is
        // named by its class string.
        assertEquals("com.android.settings.MiuiConfirmCommonPassword", password.getComponent().getClassName());
        // Returns RESULT_OK as if the password had been confirmed. The idle then lets the chooser
        // start the PIN screen.
        shadowOf(activity).receiveResult(password, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        SelvaZaPinActivity pin = Robolectric.buildActivity(SelvaZaPinActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        enter(pin, "1234", false);
        assertDone(pin, 2);

        chooser.pause().resume();
        assertTrue(box(activity, "key_selvaza_bind").isChecked());
        // Once the SIM is bound, the set box is disabled.
        assertFalse(box(activity, "key_selvaza_set").isEnabled());
        assertTrue(SelvaZaUtils.isSelvaZaEnabled(activity));
    }

    @Test
    public void threeWrongPinsAskForThePukWhichSetsTheLastPinTyped() throws Exception {
        SelvaZaPinActivity pin = tap(chooser().get(), "key_selvaza_set");
        // Enters the wrong PINs 1111, 2222 and 3333. After the third, the screen asks for the PUK.
        enter(pin, "1111", false);
        enter(pin, "2222", false);
        enter(pin, "3333", false);
        assertEquals(pin.getString(R.string.selvaza_puk_required), message(pin));

        // A wrong PUK leaves 9 tries, according to the message.
        enter(pin, "11112222", true);
        assertEquals(pin.getString(R.string.selvaza_pin_wrong, 9), message(pin));
        enter(pin, "87654321", true);
        assertDone(pin, 0);
        // The correct PUK sets the PIN to the last one typed before the prompt, 3333, and the lock
        // stays on.
        assertEquals("3333", sim.pin());
        assertTrue(sim.lockEnabled());
    }
}
