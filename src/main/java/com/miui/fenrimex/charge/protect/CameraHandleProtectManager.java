/*
 * A singleton protect mode whose active state follows the camera-handle charge switch rather than
 * the UI mode. It opens and closes the platform charge limit under the "handle" tag, using the
 * handle's emergency level. Its mode value is 2000.
 */
package com.miui.fenrimex.charge.protect;

import protectmode.BaseChargeProtectMode;

import android.content.Context;

/**
 * Camera-handle charging: while its switch is on, the handle's own charge limit (its emergency
 * level) replaces every other protect mode, so its value ranks above them.
 */
public class CameraHandleProtectManager extends BaseChargeProtectMode {
    private static final CameraHandleProtectManager INSTANCE = new CameraHandleProtectManager();

    public static CameraHandleProtectManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModeName() {
        return "MODE_CAMERA_HANDLE";
    }

    @Override
    public int getModeValue() {
        // A fixed value of 2000; whatever orders the modes by this value sees it above any mode
        // with a lower value.
        return 2000;
    }

    @Override
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        super.start(context, handler, reminder);
        // Reads the switch once when starting; after that, only applyUiMode re-reads it.
        setNoProtectEnabled(ChargeProtectHelper.isCameraHandleChargeOn(context));
    }

    @Override
    public void applyUiMode(int uiMode) {
        super.applyUiMode(uiMode);
        // The uiMode argument is ignored for the decision; only the current switch state counts.
        setProtectActive(ChargeProtectHelper.isCameraHandleChargeOn(context));
    }

    @Override
    public void openProtect() {
        super.openProtect();
        // The level is read from ChargeProtectHelper each time protection opens, so a changed
        // emergency level takes effect on the next open.
        ChargeProtectHelper.openProtectCharge("handle", ChargeProtectHelper.getCameraHandleEmergencyLevel(context));
    }

    @Override
    public void closeProtect() {
        super.closeProtect();
        // Uses the same "handle" tag as openProtect, so this closes exactly the limit opened
        // there.
        ChargeProtectHelper.closeSmartChargeProtect("handle");
    }
}
