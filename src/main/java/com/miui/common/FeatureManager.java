/*
 * Answers feature queries keyed by a string. Each method reads a "default" boolean from the
 * caller's Bundle, writes its answer for the key back into that same Bundle and returns it, or
 * returns null if any exception is thrown. fillFeatureBundle maps known keys to device checks,
 * booster settings and game lookups, and takes "pkg_name" and "pkg_uid" from the bundle where a
 * package is involved. putSingleFeature answers only the dock key live. applyDockSetting stores
 * the dock setting instead of reading it.
 */
package com.miui.common;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.bubbles.utils.BubbleUpManager;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.DisplayFeatureUtils;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.securitycenter.Application;

import app.beauty.BeautyUtils;
import booster.BoosterSettings;
import constants.DockSettingsStore;
import conversation.ConversationManager;
import device.DeviceStateUtils;
import dock.quickapp.DockServiceManager;
import app.shield.DeviceFeatureSupport;
import filter.AppFilter2;
import flags.DebugFlags;
import gameturbo.GameTurboManager;
import soltezo.tools.FunctionIds;

public abstract class FeatureManager {
    /**
     * Only the dock key gets a live value, read from the stored dock setting. Any other key is
     * answered with the bundle's "default" flag, which is false when absent. A null key or bundle
     * throws inside the try, so the method returns null.
     */
    public static Bundle putSingleFeature(Context context, String key, Bundle bundle) {
        try {
            boolean defaultValue = bundle.getBoolean("default", false);
            if (key.equals("is_miui_dock_support")) {
                bundle.putBoolean(key, DockSettingsStore.isDockEnabled(Application.getInstance()));
                return bundle;
            }
            bundle.putBoolean(key, defaultValue);
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bundle fillFeatureBundle(String key, Bundle bundle) {
        try {
            boolean defaultValue = bundle.getBoolean("default", false);
            String pkgName = bundle.getString("pkg_name", "");
            // The value stays -1 for any key not matched below, and -1 falls to the default branch
            // of the second switch.
            byte index = -1;
            // The hash only picks a candidate key, and equals confirms it, because different
            // strings can share a hash code.
            switch (key.hashCode()) {
                case -1952098147:
                    if (key.equals("is_miui_dock_support")) {
                        index = 0;
                    }
                    break;
                case -1933785688:
                    if (key.equals("is_remove_enhance")) {
                        index = 10;
                    }
                    break;
                case -1614887833:
                    if (key.equals("is_conversation_assistant_support")) {
                        index = 2;
                    }
                    break;
                case -458405277:
                    if (key.equals("is_sidebar_box_support")) {
                        index = 12;
                    }
                    break;
                case -286142037:
                    if (key.equals("is_bubbles_notificatioin_support")) {
                        index = 6;
                    }
                    break;
                case -77524574:
                    if (key.equals("is_integration_gt_vtb_support")) {
                        index = 4;
                    }
                    break;
                case 262902426:
                    if (key.equals("is_game_booster_app")) {
                        index = 9;
                    }
                    break;
                case 536494258:
                    if (key.equals("is_gt_support")) {
                        index = 3;
                    }
                    break;
                case 553891573:
                    if (key.equals("game_support_function")) {
                        index = 5;
                    }
                    break;
                case 575354551:
                    if (key.equals("dnd_status")) {
                        index = 7;
                    }
                    break;
                case 614309402:
                    if (key.equals("is_remove_advanced_settings")) {
                        index = 11;
                    }
                    break;
                case 1155544456:
                    if (key.equals("shield_status")) {
                        index = 8;
                    }
                    break;
                case 2012184259:
                    if (key.equals("is_front_assistant_support")) {
                        index = 1;
                    }
                    break;
            }
            // The value type depends on the key: ints 0 or 1 for dnd_status, shield_status and
            // is_game_booster_app, a JSON string for game_support_function, and booleans for the
            // rest.
            switch (index) {
                case 0:
                    bundle.putBoolean(key, DeviceStateUtils.isDockSupported());
                    break;
                case 1:
                    boolean frontAssistantSupported = false;
                    // On the three devices that isSupportedDevice accepts, front assistant is
                    // always false. Elsewhere it is true only when a beauty feature is on and
                    // conversation is unsupported. For example, beauty on and conversation
                    // unsupported gives true.
                    if (isSupportedDevice()) {
                        bundle.putBoolean(key, false);
                    } else {
                        if (BeautyUtils.getInstance().isAnyBeautyFeatureOn() && !ConversationManager.isConversationSupportedDevice()) {
                            frontAssistantSupported = true;
                        }
                        bundle.putBoolean(key, frontAssistantSupported);
                    }
                    break;
                case 2:
                    // Conversation support alone is not enough; a disabled assistant turns the
                    // answer false.
                    bundle.putBoolean(key, ConversationManager.isConversationSupportedDevice() && !HardwareSupportUtils.isAssistantDisabled());
                    break;
                case 3:
                    bundle.putBoolean(key, DeviceFeatureSupport.isGameTurboSupported());
                    break;
                case 4:
                    // This key is answered true on every device, with no check.
                    bundle.putBoolean(key, true);
                    break;
                case 5:
                    bundle.putString(key, FunctionIds.getSupportFunctionsJson(pkgName));
                    break;
                case 6:
                    bundle.putBoolean(key, BubbleUpManager.isSupportBubbleUpNotification());
                    break;
                case 7:
                    // The API choice only selects which DND query runs. Both branches report 1 for
                    // on and 0 for off, after getInstance has been called with the app instance
                    // and its result discarded.
                    if (AppSupportUtils.useNewDndApi()) {
                        BoosterSettings.getInstance(Application.getInstance());
                        bundle.putInt(key, !BoosterSettings.isDndOn(false) ? 0 : 1);
                    } else {
                        BoosterSettings.getInstance(Application.getInstance());
                        bundle.putInt(key, !BoosterSettings.isDndOnCompat(false) ? 0 : 1);
                    }
                    break;
                case 8:
                    // Reports 1 when shield is on and 0 otherwise.
                    bundle.putInt(key, !BoosterSettings.isShieldOn(false) ? 0 : 1);
                    break;
                case 9:
                    // The answer is 1 only when the device supports game turbo, the user has it
                    // enabled, and the package counts as a game for the user derived from
                    // "pkg_uid" (0 when absent). Otherwise it is 0, and the failing condition is
                    // logged.
                    boolean supportGameTurbo = DeviceFeatureSupport.isGameTurboSupported();
                    boolean gameTurboEnable = BoosterSettings.getInstance(Application.getInstance()).isGameTurboEnabled();
                    if (supportGameTurbo && gameTurboEnable) {
                        bundle.putInt(key, GameTurboManager.isGameApp(Application.getInstance(), pkgName, UserUtils.getUserId(bundle.getInt("pkg_uid", 0)), 0) ? 1 : 0);
                    } else {
                        Log.i("FeatureManager", "Not support Game Turbo, supportGameTurbo = " + supportGameTurbo + ", gameTurboEnable = " + gameTurboEnable);
                        bundle.putInt(key, 0);
                    }
                    break;
                case 10:
                    bundle.putBoolean(key, DisplayFeatureUtils.isGameModeHdrSupported());
                    break;
                case 11:
                    // The answer is whatever the config's version check returns for 3.5.
                    bundle.putBoolean(key, SolteZoConfig.getInstance().checkVersion(3.5f));
                    break;
                case 12:
                    // Any one of these four supports is enough. For example, on a device that is
                    // not filtered, dock support alone gives true.
                    boolean dockSupported = DeviceStateUtils.isDockSupported();
                    boolean gameTurboSupported = DeviceFeatureSupport.isGameTurboSupported();
                    boolean sidebarSupported = DeviceFeatureSupport.isSidebarSupported();
                    boolean conversationSupported = ConversationManager.isConversationSupported();
                    // without the flag, a filtered device never gets the sidebar box
                    bundle.putBoolean(key, (DebugFlags.enabled || !AppFilter2.isFiltered()) && (dockSupported || gameTurboSupported || sidebarSupported || conversationSupported));
                    break;
                default:
                    // Unknown keys, and keys whose hash matched but whose text didn't, echo the
                    // caller's default.
                    bundle.putBoolean(key, defaultValue);
                    break;
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when Build.DEVICE is exactly "rothko", "degas" or "ruyi", and false for
     * every other device name.
     */
    public static boolean isSupportedDevice() {
        String str = Build.DEVICE;
        if ((!str.equals("rothko") && !str.equals("degas")) && !str.equals("ruyi")) {
            return false;
        }
        return true;
    }

    /**
     * The bundle's "default" flag is the value written as the dock setting. The dock service is
     * started only when enabling; disabling just stores false. Nothing is written when there is no
     * application instance. The bundle is returned unchanged.
     */
    public static Bundle applyDockSetting(String key, Bundle bundle) {
        try {
            boolean defaultValue = bundle.getBoolean("default", false);
            if (key.equals("is_miui_dock_support")) {
                Application application = Application.getInstance();
                if (application != null) {
                    DockSettingsStore.setDockEnabled(application, defaultValue);
                    if (defaultValue) {
                        DockServiceManager.startDockService(application);
                    }
                }
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }
}
