package com.miui.fenrimex.autotask;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** The auto-task screens' haptics: whether the device vibrates, and a tick as a slider steps. */
public class HapticFeedbackHelper {
    private static HapticFeedbackHelper instance;
    private final Vibrator vibrator;

    private HapticFeedbackHelper(Context context) {
        // May be null where the service is absent, which isVibrationSupported checks first.
        vibrator = context.getSystemService(Vibrator.class);
    }

    /**
     * Built on the first call from the application context, so the singleton holds no activity;
     * later calls ignore their context.
     */
    public static synchronized HapticFeedbackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HapticFeedbackHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isVibrationSupported() {
        return vibrator != null && vibrator.hasVibrator();
    }

    /** Touch feedback as a task result needs a motor that can shape its strength. */
    public boolean isHapticSupported() {
        return isVibrationSupported() && vibrator.hasAmplitudeControl();
    }

    public void refresh() {
        if (isVibrationSupported()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }
}
