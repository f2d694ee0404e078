/*
 * Scan item for USB debugging, stored in Settings.Secure.ADB_ENABLED. scan treats debuggable
 * builds as safe regardless of the setting. Otherwise it is DANGER only when the setting reads 1.
 * optimize writes 0 and marks SAFE. Neither path dispatches a result.
 */
package com.miui.securityscan.model.system;

import android.content.Context;
import android.provider.Settings;

import com.miui.common.utils.SystemPropUtils;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

public class UsbModel extends AbsModel {
    public UsbModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);
    }

    @Override
    public String getTitle() {
        return getContext().getString(isSafe() == State.SAFE ? R.string.system_usb_intercept_safe : R.string.system_usb_intercept_danger);
    }

    @Override
    public String getDesc() {
        return getContext().getString(R.string.system_usb_intercept_desc);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        return isSafe() == State.SAFE ? null : getContext().getString(R.string.usb_intercept_summary);
    }

    @Override
    public void scan() {
        // A missing property defaults to 0, so only a value of exactly 1 skips the settings check.
        if (SystemPropUtils.getInt("ro.debuggable", 0) == 1) {
            setSafe(State.SAFE);
        } else {
            // A missing setting reads as 0 and gives SAFE. Only an exact 1 gives DANGER; a value
            // such as 2 is treated as SAFE.
            setSafe((Settings.Secure.getInt(getContext().getContentResolver(),
                    Settings.Secure.ADB_ENABLED,
                    0) == 1) ? State.DANGER : State.SAFE);
        }
    }

    @Override
    public void optimize(Context context) {
        // Writing a secure setting requires WRITE_SECURE_SETTINGS. Without it, putInt throws
        // SecurityException and setSafe below is never reached.
        Settings.Secure.putInt(getContext().getContentResolver(),
                Settings.Secure.ADB_ENABLED,
                0);
        setSafe(State.SAFE);
    }
}
