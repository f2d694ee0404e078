/*
 * Exposes the touch panel's game features as indexes 0 to 5, with TYPE_ aliases for the same
 * numbers, and maps each one to a settings_ column in TOUCH_SETTING_KEYS. Capabilities and ranges
 * are read from FeatureParser on each call, except the version, which is read once when the single
 * instance is built. Values set through setFeatureValue are cached per display only when the panel
 * accepts them, and getFeatureValue reads that cache, not the panel.
 */
package com.miui.soltezo.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miui.util.FeatureParser;
import miui.util.ITouchFeature;

/**
 * The touch panel's game tuning: which features the panel offers (follow, finger, hot area, edge,
 * shake, vibrator) per display, their levels and values. What the panel offers is read from the
 * device's feature list; values go to the panel through ITouchFeature.
 */
public class SolteZoConfig {
    public static final int FOLLOW = 0;
    public static final int FINGER = 1;
    public static final int HOT_AREA = 2;
    public static final int EDGE = 3;
    public static final int SHAKE = 4;
    public static final int VIBRATOR = 5;
    public static final int TYPE_SUPER_CORE = FOLLOW;
    public static final int TYPE_FINGER = FINGER;
    public static final int TYPE_HOT_AREA = HOT_AREA;
    public static final int TYPE_RESTRAIN = EDGE;
    public static final int TYPE_SHAKE = SHAKE;
    public static final int TYPE_VIBRATOR = VIBRATOR;
    public static final int FIRST_SWITCH = 1;
    public static final int SECOND_SWITCH = 2;
    public static final int THIRD_SWITCH = 3;
    public static final int FOURTH_SWITCH = 4;
    public static final int FIFTH_SWITCH = 5;
    public static final int SIXTH_SWITCH = 6;
    public static final int LEGACY_MODE0 = 0;
    public static final int LEGACY_MODE1 = 1;
    /** The game list column each feature's value is kept in. */
    public static final SparseArray<String> TOUCH_SETTING_KEYS = new SparseArray<>();
    /**
     * Each name's index is its feature constant, so FOLLOW maps to follow and VIBRATOR to
     * vibrator. Both the static block and levelOf depend on this order.
     */
    private static final String[] NAMES = {"follow", "finger", "hot_area", "edge", "shake", "vibrator"};
    private static final SolteZoConfig INSTANCE = new SolteZoConfig();
    private static String currentApp;

    static {
        // Produces keys settings_follow through settings_vibrator under ids 0 to 5.
        for (int i = 0; i < NAMES.length; i++) {
            TOUCH_SETTING_KEYS.put(i, "settings_" + NAMES[i]);
        }
    }

    /**
     * The stored integer is in tenths: 45 becomes 4.5. A missing key gives 0, which
     * isVersionAtLeast treats as unsupported.
     */
    private final float version = FeatureParser.getInteger("support_gb_touch_version", 0) / 10f;
    /**
     * Keys pack display and feature as displayId * 16 + feature. For example, display 1 and EDGE
     * give 19. Keys stay unique while feature ids are below 16.
     */
    private final SparseIntArray values = new SparseIntArray();

    public static class FeatureInfo {
        private final int level;

        FeatureInfo(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public boolean isEnabled() {
            // A level of 0 or less counts as off.
            return level > 0;
        }
    }

    public static class LevelConfig {
        private final int pointCount;

        LevelConfig(int pointCount) {
            this.pointCount = pointCount;
        }

        public boolean isEnabled() {
            return pointCount > 0;
        }

        public int getPointCount() {
            return pointCount;
        }
    }

    public static SolteZoConfig getInstance() {
        return INSTANCE;
    }

    public static void setCurrentApp(String app) {
        currentApp = app;
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean supportsTouchModes() {
        // Needs a version of 4.0 or more, which means a stored value of at least 40.
        return INSTANCE.isVersionAtLeast(4.0f);
    }

    private static int levelOf(int feature) {
        // Example: feature 2 reads support_gb_touch_hot_area_level. An index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return FeatureParser.getInteger("support_gb_touch_" + NAMES[feature] + "_level", 0);
    }

    /** Null when the panel does not offer the feature. The levels are the same on every display. */
    public FeatureInfo getFeature(int displayId, int feature) {
        int level = levelOf(feature);
        return level > 0 ? new FeatureInfo(level) : null;
    }

    /**
     * Same lookup as getFeature. The level becomes the point count, so a level 3 feature has 3
     * points.
     */
    public LevelConfig getLevelConfig(int displayId, int type) {
        int level = levelOf(type);
        return level > 0 ? new LevelConfig(level) : null;
    }

    public List<String> getSupportedFeatures() {
        List<String> list = new ArrayList<>();
        String value = FeatureParser.getString("support_gb_touch_features");
        if (value != null && !value.isEmpty()) {
            // Each entry is trimmed, so "a, b," gives a and b, since the trailing empty entry is
            // dropped by split. A doubled comma in the middle still yields an empty string.
            for (String s : value.split(",")) {
                list.add(s.trim());
            }
        }
        return list;
    }

    public boolean isVersionAtLeast(float v) {
        // The version > 0 test makes a missing version fail even for a threshold of 0 or below.
        return version > 0 && version >= v;
    }

    public boolean isAboveVersion(float v) {
        return isVersionAtLeast(v);
    }

    public boolean checkVersion(float v) {
        return isVersionAtLeast(v);
    }

    public boolean isSollaLioSupported() {
        return version > 0;
    }

    public boolean isSollalioSupported() {
        return isSollaLioSupported();
    }

    public boolean isMotionEnhanceSupported() {
        return isVersionAtLeast(4.5f);
    }

    public int getFeatureValue(int displayId, int feature) {
        // -1 marks a display and feature pair that was never set successfully in this process.
        return values.get(displayId * 16 + feature, -1);
    }

    public void setFeatureValue(int displayId, int feature, int state) {
        // The cache changes only when setTouchMode returns true, so a rejected write leaves the
        // previous value in place.
        if (ITouchFeature.getInstance().setTouchMode(displayId, feature, state)) {
            values.put(displayId * 16 + feature, state);
        }
    }

    public void disableFeature(int displayId, int feature) {
        setFeatureValue(displayId, feature, 0);
    }

    /** A game without its own value starts with the feature off. */
    public int getDefaultValue(String pkg, int feature) {
        return 0;
    }

    public int getDefaultLevel(int type) {
        return 1;
    }

    public boolean isV3TouchSettings() {
        return isVersionAtLeast(3.0f);
    }

    private static int touchRange(int mode, String which) {
        // Example: mode 2 with max reads support_gb_touch_mode2_max, giving 0 when the key is
        // absent. The display index is not used, so all displays share one range.
        return FeatureParser.getInteger("support_gb_touch_mode" + mode + "_" + which, 0);
    }

    public int getMaxValue(int displayIndex, int mode) {
        return touchRange(mode, "max");
    }

    public int getMinValue(int displayIndex, int mode) {
        return touchRange(mode, "min");
    }

    public int getDefaultValue(int displayIndex, int mode) {
        return touchRange(mode, "default");
    }

    public void setSwitch(int touchMode, int which, int value) {
        // Unlike setFeatureValue, this ignores the panel's result and does not update the cache,
        // so getFeatureValue does not reflect switches set here.
        ITouchFeature.getInstance().setTouchMode(touchMode, which, value);
    }

    public void clearSwitch(int touchMode, int which) {
        setSwitch(touchMode, which, 0);
    }
}
