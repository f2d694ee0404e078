/*
 * Protection mode that never limits charging. Its mode value is 0, isNoProtect returns true, and
 * start sets the no-protect flag after the base start. Opening and closing only add a log line to
 * the base behavior.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.util.Log;

import protectmode.BaseChargeProtectMode;

public class NoProtectChargeProtect extends BaseChargeProtectMode {
    @Override // protectmode.BaseChargeProtectMode
    public String getModeName() {
        return "MODE_NO_PROTECT";
    }

    @Override // protectmode.BaseChargeProtectMode
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        super.start(context, handler, reminder);
        // Runs after super.start, so the flag is set only after the base class has its context,
        // handler and reminder.
        setNoProtectEnabled(true);
    }

    @Override // protectmode.BaseChargeProtectMode
    public int getModeValue() {
        return 0;
    }

    @Override // protectmode.BaseChargeProtectMode
    public boolean isNoProtect() {
        return true;
    }

    @Override // protectmode.BaseChargeProtectMode
    public void openProtect() {
        super.openProtect();
        Log.i("BaseChargeProtect_NoProtect", "openProtect NoProtectManager");
    }

    @Override // protectmode.BaseChargeProtectMode
    public void closeProtect() {
        super.closeProtect();
        Log.i("BaseChargeProtect_NoProtect", "closeProtect NoProtectManager");
    }
}
