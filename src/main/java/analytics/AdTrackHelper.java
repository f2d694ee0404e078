package analytics;

/** Show and click reports of the cards delivered by the ad service. */
public abstract class AdTrackHelper {
    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void trackShow(String dataId) {
    }

    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void trackClick(String dataId) {
    }

    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void trackEvent(String module, String action) {
    }

    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void trackPageShow() {
    }

    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void trackExposure() {
    }
}
