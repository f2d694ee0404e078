/*
 * Plays the platform's predefined tick vibration when a shoulder key goes down, through one shared
 * instance. onKeyDown ignores its argument, so every key value gives the same tick, and onKeyUp
 * does nothing.
 */
package app.zenneto;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.miui.securitycenter.Application;

/**
 * Feedback of the shoulder keys: a short tick when a key goes down (1 primary, 2 secondary).
 */
public class ShoulderKeyFeedback {
    /**
     * Created when the class loads; the private constructor keeps this the only instance that
     * getInstance hands out.
     */
    private static final ShoulderKeyFeedback sInstance = new ShoulderKeyFeedback();

    private ShoulderKeyFeedback() {
    }

    public static ShoulderKeyFeedback getInstance() {
        return sInstance;
    }

    public void onKeyDown(int key) {
        Vibrator vibrator = (Vibrator) Application.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator comes from the application context, so callers need no context of their
        // own; the call is skipped when the service is missing or the hardware has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }

    /** Releasing a key gives no feedback of its own. */
    public void onKeyUp(boolean primary) {
    }
}
