/*
 * Forwards each touch event on the views it is attached to to the SMS verification activity's own
 * onTouch, returning that method's result as the consumed flag.
 */
package smsverify;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.ctaverify.SendSmsVerificationActivity;

public final class SendSmsTouchListener implements View.OnTouchListener {

    public final SendSmsVerificationActivity activity;

    public SendSmsTouchListener(SendSmsVerificationActivity sendSmsVerificationActivity) {
        this.activity = sendSmsVerificationActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity.onTouch(view, motionEvent);
    }
}
