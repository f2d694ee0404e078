package com.miui.soltezo.aihelper;

import android.widget.TextView;

/**
 * Captures a TextView so the event is recorded only when this is invoked.
 */
public final class BuryPointTextViewFunction implements Ya.a_2 {
    public final TextView textView;

    public BuryPointTextViewFunction(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackTextViewEvent(this.textView);
    }
}
