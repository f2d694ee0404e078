/*
 * Static hook for slider changes whose body is empty, so calling it does nothing.
 */
package app.brightness;

import com.miui.soltezo.brightness.BrightnessSlider;

public abstract class BrightnessNotifier {
    public static void onBrightnessChanged(BrightnessSlider slider, boolean userInitiated) {
    }
}
