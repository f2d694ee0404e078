package com.miui.antivirus.activity;

/**
 * Deferred call that returns MainActivity.getActivityAction for the captured activity on each
 * invoke.
 */
public final class MainActivityAction implements Ya.a_2 {
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        return MainActivity.getActivityAction(this.activity);
    }
}
