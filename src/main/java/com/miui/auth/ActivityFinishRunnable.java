/*
 * Adapts a BiometricActivity to Runnable, so that running it, for example from a posted handler
 * message, calls that activity's onCancelled.
 */
package com.miui.auth;

public final class ActivityFinishRunnable implements Runnable {
    public final BiometricActivity activity;

    public ActivityFinishRunnable(BiometricActivity biometricActivity) {
        this.activity = biometricActivity;
    }

    @Override
    public final void run() {
        this.activity.onCancelled();
    }
}
