/*
 * Every flag is a static field set once during class initialization. The debug aliases all hold
 * Build.IS_DEBUGGABLE and the international aliases all hold IS_INTERNATIONAL_BUILD, so aliases in
 * one group never differ.
 */
package flags;

import android.animation.ValueAnimator;
import android.app.ActivityManager;

import miui.os.Build;

/**
 * Build-wide switches read once at class load. The debug ones follow a debuggable build; the ones
 * that turn features off (muted, disabled, restricted) follow the international build, which
 * leaves out the domestic-only features.
 */
public class DebugFlags {
    // debug builds
    public static final boolean DEBUG = Build.IS_DEBUGGABLE;
    public static final boolean debuggable = DEBUG;
    public static final boolean isDebug = DEBUG;
    public static final boolean secDebug = DEBUG;
    public static final boolean enableDebugLog = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean ENABLED = DEBUG;

    // international builds
    public static final boolean isInternationalBuild = Build.IS_INTERNATIONAL_BUILD;
    public static final boolean isInternational = isInternationalBuild;
    public static final boolean muted = isInternationalBuild;
    public static final boolean DISABLED = isInternationalBuild;
    public static final boolean isDisabled = isInternationalBuild;
    public static final boolean featureDisabled = isInternationalBuild;
    public static final boolean featureRestricted = isInternationalBuild;
    public static final boolean DISABLE_BUBBLE_UP = isInternationalBuild;
    /** The dock service runs on domestic builds. */
    public static final boolean dockService = !isInternationalBuild;

    // device
    public static final boolean isLowEnd = ActivityManager.isLowRamDeviceStatic();
    /**
     * Not final: it holds the animator setting as read at class load, nothing here updates it if
     * the animation scale changes later, and any code can assign it.
     */
    public static boolean animationsEnabled = ValueAnimator.areAnimatorsEnabled();
}
