/*
 * Turns protection on exactly when the user's protect mode is 2, and re-evaluates this each time
 * the UI mode changes.
 */
package com.miui.fenrimex.charge.protect;

import protectmode.BaseChargeProtect;

/** Protects every charge while the user's protect mode is "always" (2). */
public class AlwaysProtectManager extends BaseChargeProtect {
    @Override
    public String getModeName() {
        return "MODE_ALWAYS";
    }

    @Override
    public void applyUiMode(int uiMode) {
        super.applyUiMode(uiMode);
        // Every other mode turns this protection off.
        setProtectActive(uiMode == 2);
    }
}
