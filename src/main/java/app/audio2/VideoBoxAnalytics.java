/*
 * Builds and sends video toolbox analytics events. Each tracker in VideoBoxEvents builds its own
 * parameters and hands them to trackEvent. trackEvent adds the common parameters (current video
 * app package, a fixed toolbox name, phone type and screen type), logs the merged map and passes a
 * merged map to AnalyticsUtil.trackGameTurboEvent. The phone type is worked out once through a
 * lazy holder and then reused, while the package and screen type are read again for every event.
 */
package app.audio2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import pelvibex.VideoBoxSettings;
import com.miui.analytics.AnalyticsUtil;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.securitycenter.Application;

import java.util.Map;

public final class VideoBoxAnalytics {
    public static final VideoBoxAnalytics INSTANCE = new VideoBoxAnalytics();
    /**
     * Runs PhoneTypeSupplier on the first getPhoneType call, then caches the result, so the fold
     * label stays the same afterwards.
     */
    private static final Lazy phoneTypeLazy = LazyKt.lazy(new PhoneTypeSupplier());

    private VideoBoxAnalytics() {
    }

    public static String getFoldType() {
        return getFoldState();
    }

    public static final Map<String, String> getCommonParams(VideoBoxAnalytics videoBoxAnalytics) {
        return videoBoxAnalytics.buildParams();
    }

    private final Map<String, String> buildParams() {
        return MapsKt.mapOf(TuplesKt.to("app_pkg_name_in_use", getCurrentVideoPkg()), TuplesKt.to("toolbox_in_use", "video_toolbox"), TuplesKt.to("phone_type", getPhoneType()), TuplesKt.to("screen_type", getScreenType()));
    }

    private final String getCurrentVideoPkg() {
        String currentPackage = VideoBoxSettings.getCurrentVideoAppPkg();
        // Throws NullPointerException when the settings lookup yields null, so no event goes out
        // with a null package.
        Intrinsics.checkNotNullExpressionValue(currentPackage, "getCurrentVideoAppPkg(...)");
        return currentPackage;
    }

    private final String getPhoneType() {
        return (String) phoneTypeLazy.getValue();
    }

    private final String getScreenType() {
        // Picks one of two fixed labels depending on whether the application is on the outer
        // screen, checked anew for each event.
        return HardwareSupportUtils.isOuterScreen(Application.getInstance()) ? "外屏" : "内屏";
    }

    private static final String getFoldState() {
        return HardwareSupportUtils.isFoldDevice() ? "fold" : "直板";
    }

    public static final class VideoBoxEvents {
        public static final VideoBoxEvents INSTANCE = new VideoBoxEvents();

        private VideoBoxEvents() {
        }

        public static final void trackEntranceClick() {
            trackEvent("toolbox_entrance_click", MapsKt.mapOf(TuplesKt.to("content_type", "video_toolbox_entrance")));
        }

        public static final void trackEntranceExpose() {
            trackEvent("toolbox_entrance_expose", MapsKt.mapOf(TuplesKt.to("content_type", "video_toolbox_entrance")));
        }

        public static final void trackContentClick(String contentType) {
            // Mask 2 makes the helper use null for the switch status, so these clicks carry a null
            // switch_status value.
            trackVideoBoxClick$default(contentType, null, 2, null);
        }

        public static void trackVideoBoxClick$default(String contentType, String switchStatus, int mask, Object handler) {
            // Only bit 2 is checked; when it is set, any switchStatus passed in is dropped.
            if ((mask & 2) != 0) {
                switchStatus = null;
            }
            trackVideoBoxClick(contentType, switchStatus);
        }

        public static final void trackVideoBoxClick(String contentType, String switchStatus) {
            // A null content type drops the event without reporting anything.
            if (contentType == null) {
                return;
            }
            trackEvent("vtb_video_box_click", MapsKt.mapOf(TuplesKt.to("content_type", contentType), TuplesKt.to("switch_status", switchStatus)));
        }

        public static final void trackFunctionShow(String contentType) {
            if (contentType == null) {
                return;
            }
            trackEvent("vtb_video_function_show", MapsKt.mapOf(TuplesKt.to("content_type", contentType)));
        }

        public static final void trackEvent(String event, Map<String, String> params) {
            Intrinsics.checkNotNullParameter(event, "event");
            Intrinsics.checkNotNullParameter(params, "params");
            VideoBoxAnalytics analytics = VideoBoxAnalytics.INSTANCE;
            // With Kotlin map plus the right operand wins, so a caller key such as phone_type is
            // replaced by the common value.
            Map<String, String> merged = MapsKt.plus(params, VideoBoxAnalytics.getCommonParams(analytics));
            Log.d("VideoBoxAnalytics", "Toolbox [" + event + "] --> " + merged);
            // Builds the common params a second time instead of reusing merged, so the package and
            // screen type are read again for the sent map.
            AnalyticsUtil.trackGameTurboEvent(event, MapsKt.plus(params, VideoBoxAnalytics.getCommonParams(analytics)));
        }
    }
}
