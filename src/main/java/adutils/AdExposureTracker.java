package adutils;

import android.view.View;

/** Exposure reports of ad cards. */
public abstract class AdExposureTracker {
    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void track(View view, String source, String downloadCount) {
    }
}
