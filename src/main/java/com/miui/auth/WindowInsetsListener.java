/*
 * Hands the insets applied to a view, together with the stored PasswordAndFingerController, to a
 * static method of that class and returns whatever insets that method gives back.
 */
package com.miui.auth;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final PasswordAndFingerController owner;

    public WindowInsetsListener(PasswordAndFingerController passwordAndFingerController) {
        this.owner = passwordAndFingerController;
    }

    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        return PasswordAndFingerController.dispatchDisplayCutoutInsets(this.owner, view, windowInsets);
    }
}
