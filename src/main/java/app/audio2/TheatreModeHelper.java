/*
 * Coordinates several audio and picture features as one mode. enterTheatreMode records each
 * feature's current state in VideoBoxSettings, forces video division and frame interpolation off,
 * resets the display style, turns immersive sound and dolby on and the video effect off, then sets
 * the property. The stop and exit paths undo this from the saved flags and clear the property; the
 * guarded ones check it first, so repeated calls do nothing. Support checks combine cached device
 * flags with a LUT whitelist taken from the cloud when it is non-empty and from bundled resources
 * otherwise.
 */
package app.audio2;

import android.os.Build;
import android.util.Log;

import pelvibex.VideoBoxSettings;
import com.miui.common.utils.SystemPropUtils;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.gamebooster.utils.DolbyEffectUtils;
import com.miui.gamebooster.utils.VisualEffectUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that enter and leave theatre mode. Entering saves each feature's prior state into
 * VideoBoxSettings "pre-open" flags, and the restore paths read them back. The system property
 * debug.media.video.ve being true marks theatre mode as active.
 */
public abstract class TheatreModeHelper {
    /**
     * Filled from resources in the static block and never changed afterwards.
     */
    private static final List<String> sStaticWhiteList;
    /**
     * Cleared and refilled on each updateLutForPackage call, so it holds the list used by the
     * latest call.
     */
    private static final List<String> sActiveWhiteList;
    // Cached support flags: -1 = not checked yet, 1 = supported, 0 = not supported
    private static int sCinemaVisionSupport = -1;
    /**
     * Same -1/1/0 caching as above, filled by isSupportV1ThreeDLut.
     */
    private static int sSupportAuxLut = -1;
    /**
     * Filled by isSupportCinemaVisionWith3d from FpsHelper.isSupport3DLutV1.
     */
    private static int sSupport3DLUTV1 = -1;

    static {
        // Loaded once when the class is first used. The bundled list is the fallback whenever the
        // cloud list is empty.
        List<String> arrayList = new ArrayList<>();
        sStaticWhiteList = arrayList;
        sActiveWhiteList = new ArrayList<>();
        arrayList.addAll(Arrays.asList(Application.getAppResources().getStringArray(R.array.video_3d_vision_whilte_list)));
    }

    /**
     * Sets the LUT property to 1 only for a whitelisted package. A null or empty name turns it
     * off. Per-package support, when available, takes precedence over any list lookup.
     */
    public static void updateLutForPackage(String packageName) {
        // packageName.equals("") needs the null check first, which || provides.
        if (packageName == null || packageName.equals("")) {
            FpsHelper.setLutProp(0);
            return;
        }
        if (ConversationUiHelper.isSupportLutPerPackage()) {
            // isLutSupported ignores its argument and reads the device flag, so every named
            // package gets the same answer here.
            boolean isCurWhite = ConversationUiHelper.isLutSupported(packageName);
            FpsHelper.setLutProp(isCurWhite ? 1 : 0);
            Log.i("TheatreModeUtils", "put lut prop : " + isCurWhite);
            return;
        }
        // Read on every call, so a changed cloud list applies on the next lookup.
        List<String> cloudData = VideoBoxSettings.getCloudWhiteList();
        // A non-empty cloud list wins over the bundled one. The two are never combined in one
        // call.
        sActiveWhiteList.clear();
        sActiveWhiteList.addAll(cloudData.isEmpty() ? sStaticWhiteList : cloudData);
        Log.d("TheatreModeUtils", "cloudData={" + cloudData + "} isStaticOrCloud=" + (cloudData.isEmpty() ? "static" : "cloud"));
        // Matching is exact and case-sensitive, since List.contains uses String.equals.
        if (!sActiveWhiteList.contains(packageName)) {
            FpsHelper.setLutProp(0);
            return;
        }
        Log.d("TheatreModeUtils", "package: " + packageName + " is contained in the 3d vision white list");
        FpsHelper.setLutProp(1);
    }

    public static void turnOffGlobalLut() {
        Log.d("TheatreModeUtils", "Turn off the 3D LUT Global Switch");
        // Same effect as updateLutForPackage with an empty name, with a different log line.
        FpsHelper.setLutProp(0);
    }

    /**
     * Only the device-level V1 flag is cached. The per-package fallback runs on every call, and
     * only when V1 is unsupported and the aux flag is set.
     */
    private static boolean isSupportCinemaVisionWith3d(String pkgName) {
        boolean result;
        // The first call reads FpsHelper's flag and stores 1 or 0; later calls skip the read.
        if (sSupport3DLUTV1 == -1) {
            boolean supportV1Lut = FpsHelper.isSupport3DLutV1();
            result = supportV1Lut;
            sSupport3DLUTV1 = result ? 1 : 0;
        } else {
            result = sSupport3DLUTV1 == 1;
        }
        // Example: V1 unsupported with the per-package flag set gives isLutSupported's answer; V1
        // unsupported with the flag clear gives false.
        if (!result && isSupportV1ThreeDLut()) {
            result = ConversationUiHelper.isLutSupported(pkgName);
        }
        Log.d("TheatreModeUtils", "isSupportCinemaVisionWith3d: " + result + ", sSupport3DLUTV1:" + sSupport3DLUTV1);
        return result;
    }

    public static boolean isVideoEnhanceEnabled() {
        // The default false treats an unset property as not active.
        return SystemPropUtils.getBoolean("debug.media.video.ve", false);
    }

    public static boolean isSupportTheatreModeForCurrentApp() {
        String currentPackage = VideoBoxSettings.getCurrentVideoAppPkg();
        return isSupportTheatreModeFeature(currentPackage);
    }

    public static boolean isSupportTheatreModeFeature(String pkg) {
        // && short-circuits, so the per-package 3D check is skipped on devices without cinema
        // vision.
        boolean support = isSupportCinemaVision() && isSupportCinemaVisionWith3d(pkg);
        Log.e("TheatreModeUtils", "supportTheatreModeFeature = " + support + ", pkg: " + pkg);
        return support;
    }

    /**
     * Computed once per process. It requires API 32+, immersive sound, Dolby and cinema sound; any
     * one missing caches 0 for good.
     */
    private static boolean isSupportCinemaVision() {
        if (sCinemaVisionSupport == -1) {
            // S_V2 is API 32; on earlier releases && short-circuits and ConnectionHelper is not
            // asked about immersion sound.
            boolean spatialSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && ConnectionHelper.getInstance().isImmersionSoundSupported();
            boolean dolbySupport = DolbyEffectUtils.isDolbySupported();
            boolean cinemaSupport = ConnectionHelper.getInstance().isCinemaSupported();
            Log.d("TheatreModeUtils", "Immersive=" + spatialSupport + " isSupportDolby=" + dolbySupport + " isSupportCinemaVoice=" + cinemaSupport);
            // Example: immersive true, dolby true, cinema false caches 0, and this method returns
            // false for the rest of the process.
            sCinemaVisionSupport = (spatialSupport && dolbySupport && cinemaSupport) ? 1 : 0;
        }
        return sCinemaVisionSupport == 1;
    }

    private static boolean isSupportV1ThreeDLut() {
        // Cached once; later changes in the helper's answer are not picked up.
        if (sSupportAuxLut == -1) {
            // Same flag as isSupportLutPerPackage, read once and cached as 1 or 0.
            sSupportAuxLut = ConversationUiHelper.isSupportLutPerPackage() ? 1 : 0;
        }
        return sSupportAuxLut == 1;
    }

    private static void restoreSettingsForCurrentApp() {
        // The package is read at restore time, so it can differ from the one at entry if the video
        // app changed.
        String currentPackage = VideoBoxSettings.getCurrentVideoAppPkg();
        restoreSettings(currentPackage);
    }

    /**
     * Undoes enterTheatreMode for the given package. Immersive sound and Dolby are only switched
     * off if they were off before entry, and are left alone if they were on. Video division and
     * FRC go back to their saved values. The LUT is always disabled.
     */
    private static void restoreSettings(String packageName) {
        // Cinema mode is cleared unconditionally, whatever enterTheatreMode set it to.
        ConnectionHelper.setCinemaMode(false);
        boolean immersivePrev = VideoBoxSettings.isImmersivePreOpen();
        // Counts as on only when both are enabled, the same test used at entry, so both paths
        // agree on what on means.
        boolean immersive = ConnectionHelper.getInstance().isImmersiveEnabled() && ConnectionHelper.isSpatialAudioEnabled();
        // Stays false on the close path, so the stored flag is reset after closing.
        boolean immersiveOpen = false;
        if (!immersivePrev) {
            if (immersive) {
                // Example: immersive was off at entry (preOpen false) and is on now, so it is
                // switched off; had the user turned it on before entry, it would stay on.
                ConnectionHelper.getInstance().switchImmersive(false);
            }
            Log.d("TheatreModeUtils", "NOW close the immersive voice current=" + immersive + " preOpen=" + immersiveOpen);
        } else {
            immersiveOpen = true;
            Log.d("TheatreModeUtils", "No need to close immersive voice preOpen=true");
        }
        // Stored true only when the feature was already on before entry.
        VideoBoxSettings.setImmersivePreOpen(immersiveOpen);
        boolean dolbyPrev = VideoBoxSettings.isDolbyPreOpen();
        // Example: preOpen false with dolby currently on turns it off; preOpen true leaves it as
        // is and keeps the flag true.
        boolean dolby = DolbyEffectUtils.isDolbyEnabled();
        boolean dolbyOpen = false;
        if (!dolbyPrev) {
            if (dolby) {
                DolbyEffectUtils.setDolbyEnabled(false);
            }
            Log.d("TheatreModeUtils", "NOW close the dolby current=" + dolby + " preOpen=" + dolbyOpen);
        } else {
            dolbyOpen = true;
            Log.d("TheatreModeUtils", "No need to close dolby preOpen=true");
        }
        VideoBoxSettings.setDolbyPreOpen(dolbyOpen);
        // Support is checked per package, so a different package here than at entry can skip
        // restoring this flag.
        if (ConversationUiHelper.isSupportVideoDivision(packageName)) {
            // The saved flag is written back unchanged, so a later restore without a new entry
            // repeats the same result.
            boolean prev = VideoBoxSettings.isVideoDivisionPreOpen();
            if (prev) {
                ConversationUiHelper.setVideoDivisionEnabled(true);
                Log.d("TheatreModeUtils", "NOW recover to user setting, open the video division. preOpen=true");
            } else {
                ConversationUiHelper.setVideoDivisionEnabled(false);
                Log.d("TheatreModeUtils", "No need to recover video division. preOpen=false");
            }
            VideoBoxSettings.setVideoDivisionPreOpen(prev);
        }

        // V2 is checked first, in the same order as entry. Both branches share the FrcPreOpen
        // flag, so the order must match or the wrong feature gets the saved value.
        if (ConversationUiHelper.isSupportFrcV2()) {
            // Example: FrcPreOpen true turns FRC V2 back on; false forces it off even if the user
            // switched it on during the mode.
            boolean prev2 = VideoBoxSettings.isFrcPreOpen();
            if (prev2) {
                ConversationUiHelper.setFrcV2Enabled(true);
                Log.d("TheatreModeUtils", "NOW cinema mode Open the Frc V2 prev=true");
            } else {
                ConversationUiHelper.setFrcV2Enabled(false);
                Log.d("TheatreModeUtils", "No need to recover Frc V2. preOpen=false");
            }
            VideoBoxSettings.setFrcPreOpen(prev2);
        }else if (ConversationUiHelper.isSupportFrc(packageName)) {
            boolean prev3 = VideoBoxSettings.isFrcPreOpen();
            if (prev3) {
                ConversationUiHelper.setFrcEnabled(true);
                Log.d("TheatreModeUtils", "NOW cinema mode Open the Frc prev=true");
            } else {
                ConversationUiHelper.setFrcEnabled(false);
                Log.d("TheatreModeUtils", "No need to recover Frc. preOpen=false");
            }
            VideoBoxSettings.setFrcPreOpen(prev3);
        }
        // Always 0 here, whatever state entry left the LUT in.
        FpsHelper.setLutEnable(0);
        Log.d("TheatreModeUtils", "3D LUT enable=" + 0);
        // The video effect goes back to the value saved at entry, not to a fixed value.
        if (VisualEffectUtils.isSupported()) {
            VisualEffectUtils.setEnabled(VideoBoxSettings.isVideoEffectPreOpen());
        }
    }

    /**
     * Same as restoreSettings for the current app, but immersive sound is left untouched. Exit is
     * notified with 1002 before the video effect is restored.
     */
    private static void restoreSettingsAndExit() {
        // Immersive sound is not touched on this path, so its preOpen flag keeps the value saved
        // at entry.
        ConnectionHelper.setCinemaMode(false);
        boolean dolbyPrev = VideoBoxSettings.isDolbyPreOpen();
        boolean dolby = DolbyEffectUtils.isDolbyEnabled();
        boolean dolbyOpen = false;
        if (!dolbyPrev) {
            if (dolby) {
                DolbyEffectUtils.setDolbyEnabled(false);
            }
            Log.d("TheatreModeUtils", "NOW close the dolby current=" + dolby + " preOpen=" + dolbyOpen);
        } else {
            dolbyOpen = true;
            Log.d("TheatreModeUtils", "No need to close dolby preOpen=true");
        }
        VideoBoxSettings.setDolbyPreOpen(dolbyOpen);
        // The package is read from VideoBoxSettings here rather than passed in.
        String currentPackage = VideoBoxSettings.getCurrentVideoAppPkg();
        if (ConversationUiHelper.isSupportVideoDivision(currentPackage)) {
            boolean prev = VideoBoxSettings.isVideoDivisionPreOpen();
            if (prev) {
                ConversationUiHelper.setVideoDivisionEnabled(true);
                Log.d("TheatreModeUtils", "NOW recover to user setting, open the video division. preOpen=true");
            } else {
                ConversationUiHelper.setVideoDivisionEnabled(false);
                Log.d("TheatreModeUtils", "No need to recover video division. preOpen=false");
            }
            VideoBoxSettings.setVideoDivisionPreOpen(prev);
        }

        if (ConversationUiHelper.isSupportFrcV2()) {
            boolean prev2 = VideoBoxSettings.isFrcPreOpen();
            if (prev2) {
                ConversationUiHelper.setFrcV2Enabled(true);
                Log.d("TheatreModeUtils", "NOW cinema mode Open the Frc V2 prev=true");
            } else {
                ConversationUiHelper.setFrcV2Enabled(false);
                Log.d("TheatreModeUtils", "No need to recover Frc V2. preOpen=false");
            }
            VideoBoxSettings.setFrcPreOpen(prev2);
        }else if (ConversationUiHelper.isSupportFrc(currentPackage)) {
            boolean prev3 = VideoBoxSettings.isFrcPreOpen();
            if (prev3) {
                ConversationUiHelper.setFrcEnabled(true);
                Log.d("TheatreModeUtils", "NOW cinema mode Open the Frc prev=true");
            } else {
                ConversationUiHelper.setFrcEnabled(false);
                Log.d("TheatreModeUtils", "No need to recover Frc. preOpen=false");
            }
            VideoBoxSettings.setFrcPreOpen(prev3);
        }
        FpsHelper.setLutEnable(0);
        Log.d("TheatreModeUtils", "3D LUT enable=" + 0);
        // 1002 is the same id exitTheatreModeIfEnabled passes, sent before the video effect is
        // restored.
        DockWindowManagerService.scheduleDisplayEffectMessage(1002);
        if (VisualEffectUtils.isSupported()) {
            VisualEffectUtils.setEnabled(VideoBoxSettings.isVideoEffectPreOpen());
        }
    }

    public static void exitTheatreMode(int notificationId) {
        // The restore happens before the property is cleared, so the property stays true until the
        // settings are back.
        restoreSettingsForCurrentApp();
        // Unlike stopTheatreModeSilently, the dock is always notified here with the caller's id.
        DockWindowManagerService.scheduleDisplayEffectMessage(notificationId);
        // Once cleared, the guarded stop and exit methods do nothing until entry sets it again.
        SystemPropUtils.set("debug.media.video.ve", "false");
    }

    public static void exitTheatreModeForPackage(int notificationId, String packageName) {
        // Restores against the given package instead of the current video app; unlike the guarded
        // methods, nothing checks the property first, so the restore runs even when theatre mode
        // is off.
        restoreSettings(packageName);
        DockWindowManagerService.scheduleDisplayEffectMessage(notificationId);
        SystemPropUtils.set("debug.media.video.ve", "false");
    }

    /**
     * Returns true only if theatre mode was active and has been exited. Calling it a second time
     * returns false.
     */
    public static boolean exitTheatreModeIfEnabled() {
        if (SystemPropUtils.getBoolean("debug.media.video.ve", false)) {
            // The stored mode setting is cleared before the restore, so it already reads off while
            // the settings are being restored.
            VideoBoxSettings.setTheatreModeEnabled(false);
            // 1002 is the notification id passed on to DockWindowManagerService.
            exitTheatreMode(1002);
            return true;
        }
        return false;
    }

    /**
     * Like exitTheatreMode, but no exit notification is sent.
     */
    public static void stopTheatreModeSilently() {
        if (SystemPropUtils.getBoolean("debug.media.video.ve", false)) {
            VideoBoxSettings.setTheatreModeEnabled(false);
            restoreSettingsForCurrentApp();
            // Cleared after the restore, in the same order as exitTheatreMode.
            SystemPropUtils.set("debug.media.video.ve", "false");
        }
    }

    /**
     * Returns whether anything was reset. No work is done when the property is already false.
     */
    public static boolean stopTheatreModeWithReset() {
        if (SystemPropUtils.getBoolean("debug.media.video.ve", false)) {
            VideoBoxSettings.setTheatreModeEnabled(false);
            // Uses restoreSettingsAndExit, so immersive sound keeps its current state and the dock
            // gets 1002.
            restoreSettingsAndExit();
            SystemPropUtils.set("debug.media.video.ve", "false");
            return true;
        }
        return false;
    }

    /**
     * Every feature's current state is saved before it is changed, so the restore paths can bring
     * back the user's own setting. Saving after the change would always record the forced value.
     */
    public static void enterTheatreMode() {
        // Read only for the log line; nothing below depends on it.
        boolean eyeMotionPrev = VideoBoxSettings.isTheatreMode();
        Log.d("TheatreModeUtils", "Current mode: " + (eyeMotionPrev ? "Theatre" : "Custom"));
        String currentPackage = VideoBoxSettings.getCurrentVideoAppPkg();
        // Support is checked for the current video app, the same source
        // restoreSettingsForCurrentApp reads later.
        if (ConversationUiHelper.isSupportVideoDivision(currentPackage)) {
            // A false prior state leaves division as is and saves false, so restore will then
            // force it off.
            boolean prev = VideoBoxSettings.isVideoDivisionEnabled();
            if (prev) {
                ConversationUiHelper.setVideoDivisionEnabled(false);
                Log.d("TheatreModeUtils", "NOW cinema mode close the video division prev=true");
            }
            // Saved even when false, overwriting any flag from an earlier entry.
            VideoBoxSettings.setVideoDivisionPreOpen(prev);
        }

        // V2 wins over the older FRC, so on a device with both flags only V2 is saved and
        // switched.
        if (ConversationUiHelper.isSupportFrcV2()) {
            // FRC V2's prior state comes from ConversationUiHelper, which is true only with the V2
            // flag and a stored true.
            boolean prev2 = ConversationUiHelper.isFrcV2Enabled();
            if (prev2) {
                ConversationUiHelper.setFrcV2Enabled(false);
                Log.d("TheatreModeUtils", "NOW cinema mode Close FrcV2 prev=true");
            }
            VideoBoxSettings.setFrcPreOpen(prev2);
        }else if (ConversationUiHelper.isSupportFrc(currentPackage)) {
            boolean prev3 = VideoBoxSettings.isFrcEnabled();
            if (prev3) {
                ConversationUiHelper.setFrcEnabled(false);
                Log.d("TheatreModeUtils", "NOW cinema mode Close the old Frc prev=true");
            }
            // Whichever FRC branch runs, its state lands in the same FrcPreOpen flag.
            VideoBoxSettings.setFrcPreOpen(prev3);
        }
        // getLutOpenState reads lut_enable from FpsHelper's preferences; only 1 takes the cinema
        // branch, and any other value, 0 included, takes the else branch.
        int displayStyle = FpsHelper.getLutOpenState();
        // The style is read from VideoBoxSettings, while the reset below writes through FpsHelper.
        int displayStyleCurrent = VideoBoxSettings.getDisplayStyle();
        Log.d("TheatreModeUtils", "Display Style=" + displayStyleCurrent);
        // With LUT open state 1, the LUT is enabled directly only when the display style is
        // already 0. Otherwise the style is reset to 0 and the dock is told. The original style is
        // saved in both branches, and cinema mode follows the LUT state.
        if (displayStyle == 1) {
            Log.d("TheatreModeUtils", "3D LUT and Cinema Sound open=" + displayStyle + " enable=" + 1);
            if (displayStyleCurrent != 0) {
                // lut_enable is not written on this branch; only the style and the dock message
                // change.
                FpsHelper.setDisplayStyle(0);
                DockWindowManagerService.scheduleCinemaModeOn();
            } else {
                FpsHelper.setLutEnable(1);
            }
            // The pre-reset style is saved, so 2 is stored even though the style is now 0.
            VideoBoxSettings.saveDisplayStyle(displayStyleCurrent);
            ConnectionHelper.setCinemaMode(true);
        } else {
            Log.d("TheatreModeUtils", "3D LUT and Cinema Sound open=" + displayStyle + " enable=" + 0);
            if (displayStyleCurrent != 0) {
                // No dock message here, unlike the LUT branch.
                FpsHelper.setDisplayStyle(0);
            }
            VideoBoxSettings.saveDisplayStyle(displayStyleCurrent);
            // Cinema mode is forced off here, so a LUT state other than 1 leaves it off even if it
            // was on.
            ConnectionHelper.setCinemaMode(false);
        }
        // Counts as on only if both immersive and spatial audio are enabled. The pre-switch value
        // is what gets saved.
        boolean immersive = ConnectionHelper.getInstance().isImmersiveEnabled() && ConnectionHelper.isSpatialAudioEnabled();
        if (!immersive) {
            // Switched on only when it counted as off, so an already-on feature is left untouched.
            ConnectionHelper.getInstance().switchImmersive(true);
            Log.d("TheatreModeUtils", "NOW Open the immersive voice");
        }
        // Example: off before entry saves false, so restoreSettings switches it off again on exit.
        VideoBoxSettings.setImmersivePreOpen(immersive);
        boolean dolby = DolbyEffectUtils.isDolbyEnabled();

        if (!dolby) {
            // Example: dolby off saves false and is turned on, and on exit restoreSettings turns
            // it off again; dolby already on is left unchanged at entry.
            DolbyEffectUtils.setDolbyEnabled(true);
            Log.d("TheatreModeUtils", "NOW Open the dolby");
        }
        VideoBoxSettings.setDolbyPreOpen(dolby);
        // Skipped entirely when unsupported, so VideoEffectPreOpen keeps whatever an earlier entry
        // stored.
        if (VisualEffectUtils.isSupported()) {
            // Read before disabling, so restore can turn it back on.
            VideoBoxSettings.setVideoEffectPreOpen(VisualEffectUtils.isEnabled());
            VisualEffectUtils.setEnabled(false);
        }
        // Set last, so the property reports theatre mode only after all prior states are saved.
        SystemPropUtils.set("debug.media.video.ve", "true");
    }

}
