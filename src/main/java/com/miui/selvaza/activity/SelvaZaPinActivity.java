/*
 * Builds a PIN entry screen in code and sends the typed PIN to the slot's SIM through
 * TelephonyManager. handleImeConfirm checks the length and routes the entry to applyPin, either at
 * once or after a confirmation dialog. applyPin finishes into SelvaZaDoneActivity on success,
 * shows the remaining tries on a wrong PIN, and switches to PUK mode when no tries remain. In PUK
 * mode the next entry is the PUK, supplied with the PIN saved from the last try. The screen closes
 * if the SIM leaves the slot.
 */
package com.miui.selvaza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PinResult;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;
import com.miui.selvaza.SelvaZaUtils;

import java.util.ArrayList;

import miui.telephony.SubscriptionManager;
import selvaza.listener.ConfirmClickListener;
import selvaza.listener.InsetsApplyListener;
import selvaza.listener.KeyboardShowRunnable;
import selvaza.listener.NoOpDialogListener;
import selvaza.listener.PinDialogConfirmListener;
import selvaza.listener.PukDialogCancelListener;
import selvaza.listener.PukDialogConfirmListener;
import selvaza.listener.SubscriptionsChangedListener;
import selvaza.listener.TragedyDialogListener;

/**
 * Asks for the SIM PIN of a slot and carries out "pin_state": 0 turns the SIM PIN on, 1 off,
 * 2 binds the SIM, 3 unbinds it. A SIM out of PIN tries asks for the PUK and a new PIN.
 */
public class SelvaZaPinActivity extends BaseActivity {
    private int slotId;
    private int pinState;
    /**
     * True once the PIN tries ran out; the next entry is then read as the PUK.
     */
    private boolean pukMode;
    /**
     * The PIN typed when the tries ran out, used as the new PIN once the PUK is accepted.
     */
    private String newPin;
    private EditText input;
    private TextView message;
    private SubscriptionsChangedListener subscriptionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> slots = getIntent().getIntegerArrayListExtra("slot_ids");
        // Only the first slot of the list is used; a missing or empty list means slot 0.
        slotId = slots == null || slots.isEmpty() ? 0 : slots.get(0);
        // A missing extra means 0, which turns the SIM PIN on.
        pinState = getIntent().getIntExtra("pin_state", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setId(R.id.selvaza_pin_message);
        layout.addView(message);
        input = new EditText(this);
        input.setId(R.id.selvaza_pin_input);
        input.setHint(R.string.selvaza_pin_hint);
        // Digits only, shown masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(input);
        Button confirm = new Button(this);
        confirm.setId(R.id.selvaza_pin_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new ConfirmClickListener(this));
        layout.addView(confirm);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new InsetsApplyListener(this, layout));
        setContentView(layout);
        // Posted so focus and the keyboard are requested after the field is attached.
        input.post(new KeyboardShowRunnable(this, input));
        subscriptionsListener = new SubscriptionsChangedListener(this);
        // Removed again in onDestroy.
        SubscriptionManager.getDefault().addOnSubscriptionsChangedListener(subscriptionsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionManager.getDefault().removeOnSubscriptionsChangedListener(subscriptionsListener);
    }

    private TelephonyManager telephony() {
        // Looked up on each call, so it follows whatever subscription is in the slot now.
        return getSystemService(TelephonyManager.class)
                .createForSubscriptionId(SubscriptionManager.getDefault().getSubscriptionIdForSlot(slotId));
    }

    public static WindowInsetsCompat applyLayoutInsets(SelvaZaPinActivity activity, LinearLayout layout, View view, WindowInsetsCompat insets) {
        // The top padding clears the status bar. The bottom takes the larger of the keyboard and
        // the navigation bar, so the button stays above the keyboard.
        layout.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0,
                insets.getInsets(WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.systemBars()).bottom);
        return insets;
    }

    public static void showKeyboard(SelvaZaPinActivity activity, View view) {
        view.requestFocus();
        activity.getSystemService(InputMethodManager.class).showSoftInput(view, 0);
    }

    /** The SIM left the slot: nothing to do here any more. */
    public static void onSimStateChanged(SelvaZaPinActivity activity) {
        // No subscription info for the slot is taken as the SIM being gone.
        if (SubscriptionManager.getDefault().getSubscriptionInfoForSlot(activity.slotId) == null) {
            activity.finish();
        }
    }

    /** Turning the lock off or unbinding is confirmed first; the rest runs at once. */
    public static void handleImeConfirm(SelvaZaPinActivity activity, View view) {
        String text = activity.input.getText().toString();
        // Entries shorter than 4 or longer than 8 digits are ignored without a message, so "123"
        // does nothing.
        if (text.length() < 4 || text.length() > 8) {
            return;
        }
        // In PUK mode the entry is the PUK, and it always goes through a confirmation dialog.
        if (activity.pukMode) {
            new AlertDialog.Builder(activity).setMessage(R.string.selvaza_puk_required)
                    .setPositiveButton(android.R.string.ok, new PukDialogConfirmListener(activity, text))
                    .setNegativeButton(android.R.string.cancel, new PukDialogCancelListener()).show();
        } else if (activity.pinState == 1 || activity.pinState == 3) {
            new AlertDialog.Builder(activity).setMessage(activity.pinState == 1 ? R.string.selvaza_set : R.string.selvaza_bind)
                    .setPositiveButton(android.R.string.ok, new PinDialogConfirmListener(activity, text))
                    .setNegativeButton(android.R.string.cancel, new NoOpDialogListener()).show();
        } else {
            activity.applyPin(text);
        }
    }

    public static void onPinDialogConfirm(SelvaZaPinActivity activity, String pin, DialogInterface dialog, int which) {
        activity.applyPin(pin);
    }

    /** The PUK unblocks the SIM and sets the PIN typed last as its new PIN. */
    public static void onPukDialogConfirm(SelvaZaPinActivity activity, String puk, DialogInterface dialog, int which) {
        // Unblocks with the PUK and sets newPin in one call.
        PinResult result = activity.telephony().supplyIccLockPuk(puk, activity.newPin);
        if (result.getResult() == PinResult.PIN_RESULT_TYPE_SUCCESS) {
            // Cleared before applyPin so the new PIN carries out the original pin_state action.
            activity.pukMode = false;
            activity.applyPin(activity.newPin);
        } else if (result.getAttemptsRemaining() == 0) {
            new AlertDialog.Builder(activity).setMessage(R.string.selvaza_puk_required).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new TragedyDialogListener(activity)).show();
        } else {
            activity.message.setText(activity.getString(R.string.selvaza_pin_wrong, result.getAttemptsRemaining()));
        }
    }

    public static void onPukDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onNoOpDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** The SIM is blocked for good: nothing more can be done here. */
    public static void onTragedyDialogClick(SelvaZaPinActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private void applyPin(String pin) {
        // pinState 1 passes false and turns the lock off; 0, 2 and 3 pass true.
        TelephonyManager tm = telephony();
        // Setting the lock on checks the PIN when it is already on, so it also verifies the PIN
        // for binding and unbinding.
        PinResult result = tm.setIccLockEnabled(pinState != 1, pin);
        if (result.getResult() == PinResult.PIN_RESULT_TYPE_SUCCESS) {
            // Only the binding states touch the record: 2 stores the serial and 3 clears it.
            if (pinState == 2 || pinState == 3) {
                SelvaZaUtils.setSelvaZaBound(this, slotId, pinState == 2);
            }
            // The done screen picks its message from the same pin_state.
            startActivity(new Intent(this, SelvaZaDoneActivity.class).putExtra("pin_state", pinState));
            finish();
        } else if (result.getResult() == PinResult.PIN_RESULT_TYPE_INCORRECT && result.getAttemptsRemaining() == 0) {
            pukMode = true;
            newPin = pin;
            input.setText("");
            input.setHint(R.string.selvaza_puk_hint);
            message.setText(R.string.selvaza_puk_required);
        } else {
            // Any other failure, including a wrong PIN with tries left, clears the field and shows
            // the remaining count; with 2 tries left, that number is shown.
            input.setText("");
            message.setText(getString(R.string.selvaza_pin_wrong, result.getAttemptsRemaining()));
        }
    }
}
