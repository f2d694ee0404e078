/*
 * Kotlin no-argument function that captures a TextView at construction and returns
 * GameToolBox2BuryPoint.trackTextViewEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import android.widget.TextView;

public final class BuryPointTextViewFunction implements Function0 {
    public final TextView textView;

    public BuryPointTextViewFunction(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackTextViewEvent(this.textView);
    }
}
