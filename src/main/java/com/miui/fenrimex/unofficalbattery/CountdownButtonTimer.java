/*
 * Drives the negative button of UnofficalBatteryDialogActivity's dialog. Each tick disables the
 * button, stores the whole seconds left in the activity and shows them in a plural label; onFinish
 * enables the button with a fixed label. Because the constructor reads the button through the
 * activity's static accessor, the dialog must exist before the timer is built.
 */
package com.miui.fenrimex.unofficalbattery;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;
import com.miui.securitycenter.R;

// Keeps the dialog's negative button disabled while counting down the remaining seconds
class CountdownButtonTimer extends CountDownTimer {
    final UnofficalBatteryDialogActivity activity;

    /**
     * Takes the total duration and tick interval in milliseconds, passed straight to
     * CountDownTimer.
     */
    CountdownButtonTimer(UnofficalBatteryDialogActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        // The button is fetched once here.
        this.button = UnofficalBatteryDialogActivity.getDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    Button button;

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(activity.getBaseContext().getResources().getString(R.string.countdown_button_timer_button_text));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Checks the activity's dialog field, but writes to the button captured at construction.
        if (UnofficalBatteryDialogActivity.getDialog(activity) != null) {
            this.button.setEnabled(false);
            // The cast applies before the division and integer division truncates: 5999 ms gives
            // 5, and 980 ms gives 0.
            UnofficalBatteryDialogActivity.setRemainingSeconds(activity, (int) millisUntilFinished / 1000);
            int remainingSeconds = UnofficalBatteryDialogActivity.getRemainingSeconds(activity);
            this.button.setText(activity.getBaseContext().getResources().getQuantityString(R.plurals.countdown_button_timer_button_text, remainingSeconds, Integer.valueOf(remainingSeconds)));
        }
    }
}
