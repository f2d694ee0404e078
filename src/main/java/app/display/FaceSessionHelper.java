/*
 * Wraps a haptic helper and plays one of four fixed effect codes for tap, long press, confirm and
 * switch actions.
 */
package app.display;

import android.content.Context;

import helper.HapticVibrationHelper;

import miuix.view.HapticCompat;

public class FaceSessionHelper {
    private final HapticVibrationHelper feedback;

    public FaceSessionHelper(Context context) {
        this.feedback = new HapticVibrationHelper(context);
    }

    private void performHaptic(int effect) {
        // Nothing plays unless the helper reports support and HapticCompat.c returns true for
        // "2.0"; both checks must pass.
        if (feedback.isSupported() && HapticCompat.c("2.0")) {
            feedback.perform(effect);
        }
    }

    public void performTapFeedback() {
        performHaptic(214);  
    }

    public void performLongPressFeedback() {
        performHaptic(210);  
    }

    public void performConfirmFeedback() {
        performHaptic(207); 
    }

    public void performSwitchFeedback() {
        performHaptic(206); 
    }
}
