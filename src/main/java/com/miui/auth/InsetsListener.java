/*
 * Insets adapter that passes each view and its insets to
 * PasswordAndFingerController2.callApplyInsets and returns whatever insets that method gives back.
 */
package com.miui.auth;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final PasswordAndFingerController2 controller;

    public InsetsListener(PasswordAndFingerController2 passwordAndFingerController2) {
        this.controller = passwordAndFingerController2;
    }

    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        return PasswordAndFingerController2.callApplyInsets(this.controller, view, windowInsets);
    }
}
