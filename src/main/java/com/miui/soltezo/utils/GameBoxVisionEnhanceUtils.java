/*
 * Keeps the picture enhancement state for the current game in one shared instance. The support
 * fields are filled by handleSupportTypeResult and dropped by onExitGame, while the user's
 * switches, the display enhance flag and per-game performance values live in the
 * soltezo_vision_enhance preferences. The nested SwitchState, Status and EnhanceSettings are
 * stateless layers on one another: SwitchState reads the stored switches, Status requires reported
 * support as well, and EnhanceSettings gives Status other names. A content observer on the
 * gb_boosting secure setting can clear the reported support once boosting is off. Until
 * handleSupportTypeResult runs, every check built on supportType is false.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.hardware.display.DisplayManager;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import app.effect.model.DenoiseConfig;

/**
 * The game's picture enhancement: frame insertion and super resolution. What the device offers is
 * reported by the game service (handleSupportTypeResult) and stays absent until it reports; the
 * switches, the display mode and each game's performance policy are kept in preferences.
 */
public class GameBoxVisionEnhanceUtils {
    private static final String TAG = "GameBoxVisionEnhanceUtils";
    private static final GameBoxVisionEnhanceUtils INSTANCE = new GameBoxVisionEnhanceUtils();
    /**
     * Static, so it is shared by all instances and is not reset by onExitGame; it starts true,
     * which lets both switches be on together until the game service or a setter says otherwise.
     */
    private static boolean superResolutionWithFrameInsert = true;
    /**
     * Zero means no report yet or the game was left; any positive value makes isSupported true.
     */
    private int supportType;
    /**
     * These two keep their values after onExitGame, but the static checks ignore them while
     * supportType is zero.
     */
    private boolean frameInsertSupported;
    private boolean resolutionSupported;
    /**
     * A separate gate set from outside; it affects only isVisionEnhanceAvailable, not the other
     * support checks.
     */
    private boolean enhanceSupported = true;
    private String currentGame;
    /**
     * Non-null exactly while registered; registerListener and unregisterListener test it so the
     * observer is neither registered twice nor removed twice.
     */
    private GameChangeObserver observer;

    public static class Companion {
        public static GameBoxVisionEnhanceUtils getInstance() {
            return INSTANCE;
        }
    }

    public static class SwitchState {
        /**
         * Returns a fresh object each time; it holds nothing, so every read goes to the
         * preferences.
         */
        public static SwitchState getInstance() {
            return new SwitchState();
        }

        /**
         * Both switches read as off until setEnhanceSwitches first writes them.
         */
        public boolean isResolutionOn() { return prefs().getBoolean("resolution_on", false); }
        public boolean isFrameInsertOn() { return prefs().getBoolean("frame_insert_on", false); }
    }

    public static class Status {
        public static Status getInstance() {
            return new Status();
        }

        /**
         * Support is tested first and short-circuits, so a stored switch that is on stays hidden
         * while the game service reports no support.
         */
        public boolean isSuperResolutionEnabled() { return isResolutionSupported() && new SwitchState().isResolutionOn(); }
        public boolean isIntelligentInsertionEnabled() { return isFrameInsertSupported() && new SwitchState().isFrameInsertOn(); }
    }

    public static class EnhanceSettings {
        public static EnhanceSettings getInstance() {
            return new EnhanceSettings();
        }

        /**
         * Smooth is frame insertion and sharpness is super resolution, each only when supported
         * and switched on.
         */
        public boolean isSmoothEnabled() { return Status.getInstance().isIntelligentInsertionEnabled(); }
        public boolean isSharpnessEnabled() { return Status.getInstance().isSuperResolutionEnabled(); }
    }

    public static GameBoxVisionEnhanceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call; the platform keeps one preferences object per name, so all callers
     * share the same state. The application instance must already exist.
     */
    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences("soltezo_vision_enhance", Context.MODE_PRIVATE);
    }

    /**
     * Each of these depends on supportType > 0. Example: a report with a positive type,
     * frameInsert 1 and superResolution 0 makes isFrameInsertSupported and
     * isVisionEnhanceSupported true and isResolutionSupported false.
     */
    public static boolean isSupported() { return INSTANCE.supportType > 0; }
    public static boolean isFrameInsertSupported() { return isSupported() && INSTANCE.frameInsertSupported; }
    public static boolean isResolutionSupported() { return isSupported() && INSTANCE.resolutionSupported; }
    public static boolean isVisionEnhanceSupported() { return isFrameInsertSupported() || isResolutionSupported(); }
    /**
     * Reads a flag from the framework's feature list through reflection with false as the default,
     * independent of the game service report.
     */
    public static boolean isPerformanceConfigSupported() { return AppSupportUtils.getBooleanByReflection("miui.util.FeatureParser", "support_gb_performance_config", false); }

    /**
     * Writes the same static flag that handleSupportTypeResult writes, so whichever runs last
     * decides.
     */
    public static void setSupportSuperResolutionWithFrameInsert(boolean both) {
        superResolutionWithFrameInsert = both;
    }

    /** Super resolution and frame insertion get a switch each unless the game has them together. */
    public boolean useSeparateSwitches() {
        return !superResolutionWithFrameInsert;
    }

    /** The game service's answer: what this game can have. */
    public void handleSupportTypeResult(int type, boolean both, int frameInsert, int superResolution, int current) {
        supportType = type;
        superResolutionWithFrameInsert = both;
        frameInsertSupported = frameInsert > 0;
        resolutionSupported = superResolution > 0;
        Log.i(TAG, "support type " + type + " frameInsert " + frameInsert + " superResolution " + superResolution + " current " + current);
    }

    /**
     * The vendor's own subtitle for the enhance switch on XRING chips. The game service of this
     * build reports none, so null keeps the switch's own subtitle.
     */
    public String getEnhanceSubtitle(android.content.res.Resources res) {
        return null;
    }

    public boolean isSuperResolutionSupported() { return isResolutionSupported(); }
    public boolean isIntelligentInsertionSupported() { return isFrameInsertSupported(); }
    public boolean isScreenEnhanceSupported() { return AppSupportUtils.getBooleanByReflection("miui.util.FeatureParser", "support_gb_screen_enhance", false); }
    /**
     * Needs both setEnhanceSupported and the game service report to allow it.
     */
    public boolean isVisionEnhanceAvailable() { return enhanceSupported && isVisionEnhanceSupported(); }

    public void setEnhanceSupported(boolean supported) {
        enhanceSupported = supported;
    }

    /** Sets both switches; with both not allowed together, turning one on turns the other off. */
    public void setEnhanceSwitches(boolean frameInsert, boolean resolution, int source) {
        // Only when both are requested and cannot be combined, the stored resolution switch is
        // flipped and frame insertion takes the opposite. Example: resolution stored on and both
        // requested gives resolution false and frame insert true; resolution stored off gives
        // resolution true and frame insert false. Requests with at most one switch on are stored
        // unchanged.
        if (!superResolutionWithFrameInsert && frameInsert && resolution) {
            resolution = !new SwitchState().isResolutionOn();
            frameInsert = !resolution;
        }
        // Both keys go in one apply, so readers never see one switch changed without the other;
        // the write to disk happens asynchronously.
        prefs().edit().putBoolean("frame_insert_on", frameInsert).putBoolean("resolution_on", resolution).apply();
        Log.i(TAG, "switches from " + source + ": frameInsert " + frameInsert + " resolution " + resolution);
    }

    public void updateEnhanceState(boolean frameInsert, boolean resolution, int source) {
        setEnhanceSwitches(frameInsert, resolution, source);
    }

    public boolean isEnhanceEnabled() { return Status.getInstance().isIntelligentInsertionEnabled() || Status.getInstance().isSuperResolutionEnabled(); }
    public boolean isEnabled() { return isEnhanceEnabled(); }

    /**
     * Counts the features in effect: 0 for none, 1 for either, 2 for both. Example: frame
     * insertion supported and on, resolution switched on but unsupported, gives 1.
     */
    public int getEnhanceLevel() {
        return (Status.getInstance().isIntelligentInsertionEnabled() ? 1 : 0) + (Status.getInstance().isSuperResolutionEnabled() ? 1 : 0);
    }

    public boolean isDisplayEnhanceEnabled() { return prefs().getBoolean("display_enhance", false); }

    public void setDisplayEnhanceEnabled(boolean enabled) {
        prefs().edit().putBoolean("display_enhance", enabled).apply();
    }

    /**
     * Keyed by package name, so each game keeps its own status and policy.
     */
    public void updatePerformanceStatus(String pkg, int status) {
        prefs().edit().putInt("performance_status_" + pkg, status).apply();
    }

    public void setPerformancePolicy(String pkg, int policy) {
        prefs().edit().putInt("performance_policy_" + pkg, policy).apply();
    }

    public void markToastShown() {
        prefs().edit().putBoolean("toast_shown", true).apply();
    }

    public void onEnterGame(String pkg) {
        currentGame = pkg;
    }

    /** Leaving the game drops what the game service reported for it. */
    public void onExitGame() {
        currentGame = null;
        supportType = 0;
    }

    public static void handleGamePkgChange(GameBoxVisionEnhanceUtils utils) {
        // A missing gb_boosting setting reads as 0, which counts as not boosting and also clears
        // the reported support.
        if (Settings.Secure.getInt(Application.getInstance().getContentResolver(), "gb_boosting", 0) == 0) {
            utils.onExitGame();
        }
    }

    public void registerListener(Context context) {
        // Calls after the first are ignored while registered. The observer is given a main-looper
        // handler, and false means changes under child URIs of gb_boosting are not reported.
        if (observer == null) {
            observer = new GameChangeObserver(this, new Handler(Looper.getMainLooper()));
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("gb_boosting"), false, observer);
        }
    }

    public void unregisterListener(Context context) {
        // Does nothing when not registered; afterwards registerListener can register again.
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** The display modes this game can use; none until the game service reports support. */
    public List getDisplayItems() {
        return new ArrayList();
    }

    public int getModeIndex(DenoiseConfig.DenoiseMode mode) {
        // Frame insertion maps to 0 and super resolution to 1, the same indexes applyMode reads;
        // any other mode gives -1.
        return mode == DenoiseConfig.DenoiseMode.SMART_FRAMES_INSERTION ? 0 : mode == DenoiseConfig.DenoiseMode.SUPER_RESOLUTION ? 1 : -1;
    }

    public void applyMode(int mode) {
        // Index 0 turns on frame insertion only, 1 super resolution only, anything else turns both
        // off; the two can never both be requested here, so the exclusive branch of
        // setEnhanceSwitches is not taken.
        setEnhanceSwitches(mode == 0, mode == 1, 0);
    }

    public static void applyMode(GameBoxVisionEnhanceUtils utils, int mode) {
        utils.applyMode(mode);
    }

    public boolean isSdr() {
        Display display = Application.getInstance().getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        // A missing default display counts as SDR.
        return display == null || !display.isHdr();
    }

    public boolean isNear() {
        // True only when super resolution is both supported and switched on.
        return EnhanceSettings.getInstance().isSharpnessEnabled();
    }
}
