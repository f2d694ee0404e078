/*
 * Sends one analytics event per video session, tagged with the package of the video app in front.
 */
package video;

import java.util.HashMap;
import java.util.Map;

import app.audio2.VideoBoxAnalytics;
import pelvibex.VideoBoxSettings;

/**
 * Video toolbox statistics.
 */
public abstract class VideoStats {

    /** A video turbo session. */
    public static class Session {
        /** Reports that a video session started for the video app in front. */
        public static void report() {
            Map<String, String> params = new HashMap<>();
            // String.valueOf turns a null package into the text null instead of failing.
            params.put("video_pkg", String.valueOf(VideoBoxSettings.getForegroundPackage()));
            VideoBoxAnalytics.VideoBoxEvents.trackEvent("vtb_video_session", params);
        }
    }
}
