/*
 * Every method records one count event under the "beauty" category. The name is "click_" plus a
 * fixed suffix, or "show" with four boolean parameters.
 */
package app.beauty;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Usage events of the video-call beauty panel and its settings screen. */
public class BeautyTracker {
    private static final String CATEGORY = "beauty";

    private static void click(String item) {
        // For example, trackFrontLightClick records "click_front_light".
        AnalyticsUtil.recordCountEvent(CATEGORY, "click_" + item);
    }

    public static void trackBeautyClick() {
        click("beauty");
    }

    public static void trackSettingsClick() {
        click("settings");
    }

    public static void trackPrivacyCameraClick() {
        click("privacy_camera");
    }

    public static void trackPortraitCenterClick() {
        click("portrait_center");
    }

    public static void trackFrontLightClick() {
        click("front_light");
    }

    public static void trackLightChange() {
        // A light change is recorded with the click prefix too, as "click_light_value".
        click("light_value");
    }

    /** Which of the panel's four features were shown. */
    public static void trackFeatureVisibility(boolean face, boolean light, boolean privacyCamera, boolean portraitCenter) {
        // Values are boxed booleans, keyed by the same names the click events use.
        Map<String, Object> params = new HashMap<>();
        params.put("face", face);
        params.put("light", light);
        params.put("privacy_camera", privacyCamera);
        params.put("portrait_center", portraitCenter);
        AnalyticsUtil.recordCountEvent(CATEGORY, "show", params);
    }
}
