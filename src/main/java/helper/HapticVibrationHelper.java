/*
 * Maps view-style haptic feedback ids onto predefined vibration effects for callers that have no
 * view. Every entry point ends in performHapticFeedback, which checks for a vibrator on each call.
 */
package helper;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;

/**
 * Haptic feedback without a view: the feedback ids (HapticFeedbackConstants) become a short
 * vibration, a long press a heavy one.
 */
public class HapticVibrationHelper {
    private final Vibrator vibrator;

    public HapticVibrationHelper(Context context) {
        // May be null when the device has no vibrator service; every method checks for that.
        vibrator = context.getSystemService(Vibrator.class);
    }

    public boolean isSupported() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public void perform(int feedback) {
        performHapticFeedback(feedback);
    }

    public void performHapticFeedback(int feedback) {
        if (vibrator != null && vibrator.hasVibrator()) {
            // Only LONG_PRESS gives a heavy click; any other id, such as VIRTUAL_KEY, gives a
            // plain click.
            vibrator.vibrate(VibrationEffect.createPredefined(feedback == HapticFeedbackConstants.LONG_PRESS
                    ? VibrationEffect.EFFECT_HEAVY_CLICK : VibrationEffect.EFFECT_CLICK));
        }
    }

    /**
     * The extended call of newer haptic engines; the extra argument is not needed here.
     */
    public void performExtHapticFeedback(int feedback, int extra) {
        performHapticFeedback(feedback);
    }
}
