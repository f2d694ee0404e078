/*
 * Wraps a deferred privacy-update display for the main activity. run() calls
 * PrivacyUpdateRunnable.showPrivacyUpdate with the activity and string captured at construction.
 */
package com.miui.earthquakewarning.ui;

public final class ShowTranslationRunnable implements Runnable {
    public final EarthquakeWarningMainActivity activity;
    public final String value;

    public ShowTranslationRunnable(EarthquakeWarningMainActivity earthquakeWarningMainActivity, String str) {
        this.activity = earthquakeWarningMainActivity;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EarthquakeWarningMainActivity.PrivacyUpdateRunnable.showPrivacyUpdate(this.activity, this.value);
    }
}
