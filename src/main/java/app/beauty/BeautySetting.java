/*
 * Each instance starts with the one feature given to the constructor, and more go into the public
 * sceneFeatures set, whose HashSet drops duplicates. The has checks test that set, and several of
 * them are aliases of one another.
 */
package app.beauty;

import java.util.HashSet;
import java.util.Set;

/**
 * One app screen (package and activity) that the call and camera effects support, with the camera
 * crop sizes and the effects (scene features) it is listed for.
 */
public class BeautySetting {
    public enum SceneFeature {
        FACE, LIGHT, PRIVACY_SINGLE, PRIVACY_GLOBAL, PORTRAIT_CENTER, PICKUP, ULTRACLEAR, AISUBTITLE, SPLIT_SCENE,
        SIMULTANEOUS_INTERPRETATION, SIMULTANEOUS_INTERPRETATION_SYSTEM_APP, CONVERSATION_RECORD, VT_CAMERA, GESTURE_EFFECT;

        public String getKey() {
            // PRIVACY_SINGLE gives "privacy_single", lowercased in the default locale.
            return name().toLowerCase();
        }

        /** The camera the effect needs in use: 2 the front camera, 1 either camera, 0 none. */
        public int getType() {
            switch (this) {
                // GESTURE_EFFECT needs the front camera like the face and privacy effects, while
                // ULTRACLEAR, PICKUP and the rest fall to 0.
                case FACE: case LIGHT: case PRIVACY_SINGLE: case PRIVACY_GLOBAL: case PORTRAIT_CENTER: case GESTURE_EFFECT:
                    return 2;
                case VT_CAMERA:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    public final String pkgName;
    /**
     * Set to the same value as pkgName, so the two fields always hold the same package.
     */
    public final String packageName;
    public final String activityName;
    /**
     * size and sizeSmall are not final and may be replaced after construction; this class never
     * parses them.
     */
    public String size;
    public String sizeSmall;
    public final Set<SceneFeature> sceneFeatures = new HashSet<>();

    public BeautySetting(String pkgName, String activityName, String size, String sizeSmall, SceneFeature feature) {
        this.pkgName = pkgName;
        this.packageName = pkgName;
        this.activityName = activityName;
        this.size = size;
        this.sizeSmall = sizeSmall;
        sceneFeatures.add(feature);
    }

    public String getActivityName() { return activityName; }
    public String getSize() { return size; }

    public boolean hasFaceFeature() { return sceneFeatures.contains(SceneFeature.FACE); }
    public boolean hasLightFeature() { return sceneFeatures.contains(SceneFeature.LIGHT); }
    public boolean hasPortraitFeature() { return sceneFeatures.contains(SceneFeature.PORTRAIT_CENTER); }
    /**
     * Gives the same result as hasPortraitFeature and tests only PORTRAIT_CENTER.
     */
    public boolean hasPortraitCenterFeature() { return hasPortraitFeature(); }
    public boolean hasSplitScreenFeature() { return sceneFeatures.contains(SceneFeature.SPLIT_SCENE); }
    public boolean hasGestureFeature() { return sceneFeatures.contains(SceneFeature.GESTURE_EFFECT); }
    /**
     * True when either privacy feature is listed; hasPrivacyCameraFeature and hasPcFeature return
     * this same value.
     */
    public boolean hasPrivacyFeature() { return sceneFeatures.contains(SceneFeature.PRIVACY_SINGLE) || sceneFeatures.contains(SceneFeature.PRIVACY_GLOBAL); }
    public boolean hasPrivacyCameraFeature() { return hasPrivacyFeature(); }
    public boolean hasPcFeature() { return hasPrivacyFeature(); }
}
