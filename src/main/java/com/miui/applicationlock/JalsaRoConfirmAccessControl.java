/*
 * Runs the parent's setup, then swaps the icon, sets fromJalsaRo and turns light mode off for the
 * unlock view.
 */
package com.miui.applicationlock;

import android.os.Bundle;

import com.miui.securitycenter.R;

public class JalsaRoConfirmAccessControl extends ConfirmAccessControl {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.iconView.setImageResource(R.drawable.privacy_apps_lock_color_icon1);
        this.fromJalsaRo = true;
        this.lightMode = false;
        this.unlockView.setLightMode(false);
        // The keyboard is only restyled when the password type is numeric.
        if ("numeric".equals(this.passwordType)) {
            this.numericKeyboard.setLightMode(this.lightMode);
        }
    }
}
