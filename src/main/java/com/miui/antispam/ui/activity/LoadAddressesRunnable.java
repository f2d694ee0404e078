/*
 * Wraps a call to loadAddressesFromJson on the bound activity so it can be handed to anything that
 * runs a Runnable.
 */
package com.miui.antispam.ui.activity;

public final class LoadAddressesRunnable implements Runnable {
    public final AntiSpamSelectAddressesActivity activity;

    public LoadAddressesRunnable(AntiSpamSelectAddressesActivity antiSpamSelectAddressesActivity) {
        this.activity = antiSpamSelectAddressesActivity;
    }

    /**
     * Runs on whatever thread executes this Runnable.
     */
    public final void run() {
        this.activity.loadAddressesFromJson();
    }
}
