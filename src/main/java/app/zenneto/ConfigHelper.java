package app.zenneto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.miui.securitycenter.Application;

import org.json.JSONException;
import org.json.JSONObject;

/** Stored settings of the shoulder keys: whether the key light effect is on and its color. */
public class ConfigHelper {
    private static volatile ConfigHelper instance;
    private final SharedPreferences prefs;
    private String configSource;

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

    /** The shoulder key guide of the game turbo's sidebar is shown once. */
    public static boolean isGuideShown() {
        return getInstance().prefs.getBoolean("guide_shown", false);
    }

    public static void markGuideShown() {
        getInstance().prefs.edit().putBoolean("guide_shown", true).apply();
    }

    /** Whether shoulder key 0 (left) or 1 (right) has been given a touch position. */
    public boolean isKeyConfigured(int index) {
        return prefs.getBoolean("key_configured_" + index, false);
    }

    /** Whether a shoulder key press gives feedback (see ShoulderKeyFeedback); on until turned off. */
    public boolean isFeedbackEnabled() {
        return prefs.getBoolean("feedback_enabled", true);
    }

    /**
     * The stored button layout of source (the game the setup was opened for), or an unconfigured
     * one. Later edit() calls write to the source loaded last.
     */
    public ButtonLayoutConfig loadConfig(String source) {
        configSource = source;
        ButtonLayoutConfig config = new ButtonLayoutConfig();
        String json = prefs.getString(configKey(source), null);
        if (json != null) {
            try {
                config.readJson(new JSONObject(json));
            } catch (JSONException e) {
                Log.e("ConfigHelper", "loadConfig", e);
            }
        }
        return config;
    }

    public Editor edit() {
        return new Editor(prefs.edit(), configKey(configSource));
    }

    private static String configKey(String source) {
        return "button_layout_" + source;
    }

    /**
     * Writes a button layout under the source loaded last. A configured layout places both
     * buttons, so it also marks both keys as given a touch position (isKeyConfigured).
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;
        private final String key;

        Editor(SharedPreferences.Editor editor, String key) {
            this.editor = editor;
            this.key = key;
        }

        public Editor putConfig(ButtonLayoutConfig config) {
            editor.putString(key, config.toJson().toString());
            editor.putBoolean("key_configured_0", config.configured).putBoolean("key_configured_1", config.configured);
            return this;
        }

        public void apply() {
            editor.apply();
        }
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

        private static final String[] POINTS = {"primary", "secondary", "mirroredPrimary", "mirroredSecondary", "normalPrimary", "normalSecondary"};
        private static final String[] FLAGS = {"configured", "floatingVisible", "mirroredConfigured", "mirroredSingle", "normalConfigured", "normalSingle", "leftConfigured", "leftSingleConfig", "rightConfigured", "rightSingleConfig"};

        private Point[] points() {
            return new Point[]{primaryPoint, secondaryPoint, mirroredPrimaryPoint, mirroredSecondaryPoint, normalPrimaryPoint, normalSecondaryPoint};
        }

        private boolean[] flags() {
            return new boolean[]{configured, floatingVisible, mirroredConfigured, mirroredSingle, normalConfigured, normalSingle, leftConfigured, leftSingleConfig, rightConfigured, rightSingleConfig};
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                Point[] points = points();
                for (int i = 0; i < POINTS.length; i++) {
                    json.put(POINTS[i] + "X", points[i].x).put(POINTS[i] + "Y", points[i].y);
                }
                boolean[] flags = flags();
                for (int i = 0; i < FLAGS.length; i++) {
                    json.put(FLAGS[i], flags[i]);
                }
            } catch (JSONException e) {
                Log.e("ConfigHelper", "toJson", e);
            }
            return json;
        }

        void readJson(JSONObject json) {
            Point[] points = points();
            for (int i = 0; i < POINTS.length; i++) {
                points[i].set(json.optInt(POINTS[i] + "X"), json.optInt(POINTS[i] + "Y"));
            }
            configured = json.optBoolean("configured");
            floatingVisible = json.optBoolean("floatingVisible");
            mirroredConfigured = json.optBoolean("mirroredConfigured");
            mirroredSingle = json.optBoolean("mirroredSingle");
            normalConfigured = json.optBoolean("normalConfigured");
            normalSingle = json.optBoolean("normalSingle");
            leftConfigured = json.optBoolean("leftConfigured");
            leftSingleConfig = json.optBoolean("leftSingleConfig");
            rightConfigured = json.optBoolean("rightConfigured");
            rightSingleConfig = json.optBoolean("rightSingleConfig");
        }

        @Override
        public String toString() {
            return "ButtonLayoutConfig{primary=" + primaryPoint + ", secondary=" + secondaryPoint
                    + ", configured=" + configured + ", floatingVisible=" + floatingVisible + "}";
        }
    }
}
