/*
 * Counts down a lockout period for a ConfirmAccessControl screen. Each tick marks the owner as
 * counting down, refreshes its lock indicator layout, and shows the seconds left unless messages
 * are blocked. When time runs out it shows the finish tip, clears the message and calls the
 * owner's handleLockoutFinished.
 */
package com.miui.applicationlock;

import android.os.CountDownTimer;
import android.util.Log;

class LockoutTimer extends CountDownTimer {
    final ConfirmAccessControl owner;

    @Override
    public void onFinish() {
        Log.d("ConfirmAccessControl", "onFinish: ");
        owner.getTipView().setText(R.string.lockout_timer_finish_text);
        owner.getMessageView().setText(null);
        owner.handleLockoutFinished();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.setCountingDown(true);
        owner.lockIndicator.updateLayout(owner.getScreenType(owner.getResources().getConfiguration()) == 5);

        if (!owner.isMessageBlocked()) {
            // Integer division truncates, so 29,500 ms left shows 29 seconds.
            int secondsRemaining = (int) (millisUntilFinished / 1000);
            owner.getMessageView().setText(owner.getResources().getQuantityString(
                    R.plurals.lockout_timer_tick_text,
                    secondsRemaining,
                    new Object[]{secondsRemaining}));
        }
    }

    LockoutTimer(
            ConfirmAccessControl confirmAccessControl, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = confirmAccessControl;
    }
}
