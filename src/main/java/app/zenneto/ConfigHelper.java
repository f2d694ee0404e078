package app.zenneto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.miui.securitycenter.Application;

/** Stored settings of the shoulder keys: whether the key light effect is on and its color. */
public class ConfigHelper {
    private static volatile ConfigHelper instance;
    private final SharedPreferences prefs;

    private ConfigHelper(Context context) {
        prefs = context.getSharedPreferences("zenneto_config", Context.MODE_PRIVATE);
    }

    public static ConfigHelper getInstance() {
        if (instance == null) {
            synchronized (ConfigHelper.class) {
                if (instance == null) {
                    instance = new ConfigHelper(Application.getInstance());
                }
            }
        }
        return instance;
    }

    public boolean isLightEffectEnabled() {
        return prefs.getBoolean("light_effect_enabled", false);
    }

    public void setLightEffectEnabled(boolean enabled) {
        prefs.edit().putBoolean("light_effect_enabled", enabled).apply();
    }

    public String getLightEffectColor(String def) {
        return prefs.getString("light_effect_color", def);
    }

    public void setLightEffectColor(String color) {
        prefs.edit().putString("light_effect_color", color).apply();
    }

    /** The blinking hint on the shoulder-key setup screen is shown once. */
    public static boolean hasShownBlinkGuide() {
        return getInstance().prefs.getBoolean("blink_guide_shown", false);
    }

    public static void setBlinkGuideShown() {
        getInstance().prefs.edit().putBoolean("blink_guide_shown", true).apply();
    }

    /** Whether shoulder key 0 (left) or 1 (right) has been given a touch position. */
    public boolean isKeyConfigured(int index) {
        return prefs.getBoolean("key_configured_" + index, false);
    }

    /**
     * Where the two on-screen shoulder buttons sit and how each side was set up: the current
     * points, and the points kept for the mirrored (reverse landscape) and normal layouts.
     */
    public static class ButtonLayoutConfig {
        public final Point primaryPoint = new Point();
        public final Point secondaryPoint = new Point();
        public final Point mirroredPrimaryPoint = new Point();
        public final Point mirroredSecondaryPoint = new Point();
        public final Point normalPrimaryPoint = new Point();
        public final Point normalSecondaryPoint = new Point();
        public boolean configured;
        public boolean floatingVisible;
        public boolean mirroredConfigured;
        public boolean mirroredSingle;
        public boolean normalConfigured;
        public boolean normalSingle;
        public boolean leftConfigured;
        public boolean leftSingleConfig;
        public boolean rightConfigured;
        public boolean rightSingleConfig;

        @Override
        public String toString() {
            return "ButtonLayoutConfig{primary=" + primaryPoint + ", secondary=" + secondaryPoint
                    + ", configured=" + configured + ", floatingVisible=" + floatingVisible + "}";
        }
    }
}
