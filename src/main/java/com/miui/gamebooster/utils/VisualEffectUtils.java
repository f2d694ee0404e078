/*
 * A static switch for the video box's picture effect. Support comes from a device feature flag
 * that counts as false when undeclared, and the on/off state is read and written through
 * VideoBoxSettings.
 */
package com.miui.gamebooster.utils;

import miui.util.FeatureParser;
import pelvibex.VideoBoxSettings;

/**
 * The video box's visual (picture) effect switch: supported where the device declares the
 * "support_video_effect" feature; its on/off state is kept with the video box's settings.
 */
public class VisualEffectUtils {

    public static boolean isSupported() {
        return FeatureParser.getBoolean("support_video_effect", false);
    }

    public static boolean isEnabled() {
        return VideoBoxSettings.isVideoEffectEnabled();
    }

    public static void setEnabled(boolean enabled) {
        VideoBoxSettings.setVideoEffectEnabled(enabled);
    }
}
