/*
 * Zero-argument function bound to one MainActivity. Each invoke returns
 * MainActivity.getActivityAction's result for that activity.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0 {
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        return MainActivity.getActivityAction(this.activity);
    }
}
