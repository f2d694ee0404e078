/*
 * Drives a screen fill light through one lazily created instance: turnOn raises brightness to a
 * percentage derived from a stored 0-255 value, and turnOff restores the percentage captured
 * earlier. savedPercent links the two calls and also serves as the on/off flag. The privacy and
 * release methods only forward to turnOn or turnOff.
 */
package app.beauty;

import android.content.Context;

import app.settings.AppSettingsPrefs;
import com.miui.common.utils.BrightnessUtils;
import com.miui.securitycenter.Application;

/**
 * The screen fill light used during a video call when the device has no hardware front light
 * (TemperatureHelper's fallback path, BeautyWindowManager's light toggle): while on, the screen
 * brightness is raised to the screen light value the user set (0-255, stored by BeautyUtils as
 * "pref_screen_light_value"); turning it off puts back the brightness that was set before.
 */
public class CameraPrivacyManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CameraPrivacyManager instance;
    // Brightness percentage saved when the light went on; -1 while the light is off.
    private int savedPercent = -1;

    public static CameraPrivacyManager getInstance() {
        if (instance == null) {
            synchronized (CameraPrivacyManager.class) {
                if (instance == null) {
                    instance = new CameraPrivacyManager();
                }
            }
        }
        return instance;
    }

    public synchronized void turnOn() {
        Context context = Application.getInstance();
        // The level is captured only on the first turnOn, so a repeat call does not save the
        // already raised level as the one to restore.
        if (savedPercent < 0) {
            savedPercent = BrightnessUtils.getBrightnessPercentage(context);
        }
        int lightValue = AppSettingsPrefs.getInt("pref_screen_light_value", 255);
        // Integer scaling: a stored 128 gives 12800/255 = 50 percent, 255 gives 100, and values
        // above 255 are capped at 100.
        BrightnessUtils.setBrightnessForPercentage(context, Math.min(lightValue * 100 / 255, 100));
    }

    public synchronized void turnOff() {
        if (savedPercent >= 0) {
            BrightnessUtils.setBrightnessForPercentage(Application.getInstance(), savedPercent);
            savedPercent = -1;
        }
    }

    public void onPrivacyOn() {
        turnOn();
    }

    public void onPrivacyOff() {
        turnOff();
    }

    public void release() {
        turnOff();
    }
}
