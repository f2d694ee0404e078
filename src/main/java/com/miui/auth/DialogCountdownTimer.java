/*
 * Countdown that drives CountDownDialog: each tick writes the seconds left, and the finish reports
 * onTimeout, clears both texts and dismisses the dialog.
 */
package com.miui.auth;

import android.os.CountDownTimer;
import android.util.Log;
import com.miui.securitycenter.R;

class DialogCountdownTimer extends CountDownTimer {
    final CountDownDialog dialog;

    DialogCountdownTimer(CountDownDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    public void onFinish() {
        Log.d(CountDownDialog.getTag(), "onFinish: ");
        if (CountDownDialog.getListener(this.dialog) != null) {
            CountDownDialog.getListener(this.dialog).onTimeout();
        }
        CountDownDialog.getStatusText(this.dialog).setText("");
        CountDownDialog.getCountdownText(this.dialog).setText("");
        this.dialog.dismiss();
    }

    public void onTick(long millisUntilFinished) {
        // Whole seconds are truncated, so 29,999 ms shows 29, and the same count picks the plural
        // form and fills its placeholder.
        int secondsRemaining = (int) (millisUntilFinished / 1000);
        CountDownDialog.getCountdownText(this.dialog).setText(this.dialog.getContext().getResources().getQuantityString(R.plurals.face_error_hw_not_available, secondsRemaining, new Object[]{Integer.valueOf(secondsRemaining)}));
    }
}
