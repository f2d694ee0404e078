/*
 * Asks SensorPrivacyManager whether the device has a camera privacy toggle and whether it is on.
 */
package privacy;

import android.hardware.SensorPrivacyManager;

import com.miui.securitycenter.Application;

/**
 * Whether the system's camera privacy switch blocks the camera for every app.
 */
public final class PrivacyManager {
    public static final PrivacyManager INSTANCE = new PrivacyManager();

    private PrivacyManager() {
    }

    public boolean isPrivacyBlocked() {
        try {
            SensorPrivacyManager manager = Application.getInstance().getSystemService(SensorPrivacyManager.class);
            // A missing service, or a device without the toggle, gives false.
            return manager != null && manager.supportsSensorToggle(SensorPrivacyManager.Sensors.CAMERA)
                    && manager.isSensorPrivacyEnabled(SensorPrivacyManager.Sensors.CAMERA);
        } catch (RuntimeException e) {
            // Any RuntimeException from the service also answers false.
            return false;
        }
    }
}
