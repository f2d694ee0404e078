/*
 * Runnable that, when run, passes the TextView captured at construction to the settings object's
 * setupSearchInputText, so the call can be handed to anything that runs a Runnable.
 */
package com.miui.permcenter.privacyblur;

import android.widget.TextView;

public final class PrivacyBlurTextTask implements Runnable {
    public final PrivacyThumbnailBlurSettings settings;
    public final TextView textView;

    public PrivacyBlurTextTask(PrivacyThumbnailBlurSettings settings, TextView textView) {
        this.settings = settings;
        this.textView = textView;
    }

    @Override
    public final void run() {
        this.settings.setupSearchInputText(this.textView);
    }
}
