/*
 * Reads one boolean device feature flag, which is false when the feature list does not declare it.
 */
package video;

import miui.util.FeatureParser;

/**
 * Audio output features of the video toolbox.
 */
public abstract class AudioDeviceUtils {

    /** Whether the device can play the video's sound over HDMI. */
    public static boolean isHdmiAudioSupported() {
        return FeatureParser.getBoolean("support_hdmi_audio", false);
    }
}
