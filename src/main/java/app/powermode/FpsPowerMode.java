/*
 * Drops the screen refresh rate to 60 when the power mode is entered and, on leaving, restores the
 * user's earlier rate or smart-fps setting. The prior state is kept in FenriMexConfig and, if a
 * cache is passed, in a PowerSaverCache. Nothing happens unless an fps list is configured and the
 * current user id is 0. A rate is written to settings and then applied either through a reflected
 * DisplayFeatureManager call or through the peak and miui refresh-rate settings, chosen by a
 * vendor property. Entry and leave share a lock on the class.
 */
package app.powermode;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import battery.health.BatteryUtils;

import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;

import miui.util.FeatureParser;

import miuix.core.util.SystemProperties;

import powersaver.tile.PowerSaverCache;
import powersaver.tile.TileServiceBase;

public class FpsPowerMode extends TileServiceBase {

    /**
     * Comes from smart_fps_value when smart fps is supported and from defaultFps otherwise, 0 if
     * absent; it is the fallback when reading the rate and the target when smart fps is restored.
     */
    private static final int defaultRefreshRate = FeatureParser.getInteger(BatteryUtils.isSmartFpsSupported() ? "smart_fps_value" : "defaultFps", 0);
    /**
     * True keeps the rate in the user_refresh_rate setting; false reads persist.vendor.dfps.level
     * and applies rates through screen-effect calls.
     */
    private static final boolean fpsSwitchDefault = SystemProperties.getBoolean("ro.vendor.fps.switch.default", false);

    /**
     * Computed once when the class loads, so a later change of user does not change it.
     */
    private static boolean fpsListSupported = UserUtils.getCurrentUserId() == 0
            && FeatureParser.getIntArray("fpsList") != null
            && FeatureParser.getIntArray("fpsList").length > 0;

    @Override
    public void leavePowerMode(Context context) {
        synchronized (FpsPowerMode.class) {
            // When the power dfps level property is 60, the values 60 and then 0 are sent through
            // the timed screen-effect call, and the saved rate is not used.
            if (fpsListSupported && isDfps60Level()) {
                Log.i("LowFpsPowerMode", "setScreenEffectOld deal with ota");
                setScreenEffectWithDuration(60);
                setScreenEffectWithDuration(0);
                return;
            }
            // Restores only while the current rate is still 60; if the user picked another rate
            // meanwhile, nothing is changed.
            if (fpsListSupported && getUserRefreshRate(context) == 60) {
                // With DC backlight on and the device flagged incompatible, the rate stays at 60
                // and the saved rate is reset to 60.
                if (isDcBackLightOn(context) && isDcBacklightFpsIncompatible()) {
                    Log.i("LowFpsPowerMode", "PowerMode leavePowerMode DCFpsIncompatible return");
                    FenriMexConfig.setSavedRefreshRate(60);
                    return;
                }
                // If smart fps was on before entry, that takes priority over the saved fixed rate:
                // smart fps is switched back on and the rate set to defaultRefreshRate.
                if (FenriMexConfig.getSavedSmartFpsState() == 1) {
                    BatteryUtils.setSmartFpsState(context, 1);
                    setRefreshRate(context, defaultRefreshRate);
                    FenriMexConfig.setSavedRefreshRate(60);
                    Log.i("LowFpsPowerMode", "PowerMode leavePowerMode SMART_FPS_OPEN return");
                    return;
                }

                int lastRefreshRate = FenriMexConfig.getSavedRefreshRate();
                // A saved 0 is treated as 60, which leaves the rate where it is.
                if (lastRefreshRate == 0)
                    lastRefreshRate = 60;
                Log.i("LowFpsPowerMode", "PowerMode leavePowerMode lastRefreshRate " + lastRefreshRate);
                setRefreshRate(context, lastRefreshRate);
                // Resetting the saved rate means a later leave with no entry in between restores
                // 60.
                FenriMexConfig.setSavedRefreshRate(60);
            }
        }
    }

    @Override
    public void enterPowerMode(Context context) {
        // No cache is passed here, so only FenriMexConfig keeps the prior state.
        super.enterPowerMode(context);
        enterFpsPowerMode(context, null);
    }

    /**
     * Saves the current rate and smart-fps state in FenriMexConfig and, when a cache is given, in
     * its dampDays and dayTimes, then forces 60 and turns smart fps off.
     */
    public void enterFpsPowerMode(Context context, PowerSaverCache cache) {
        synchronized (FpsPowerMode.class) {
            int currentRefreshRate = getUserRefreshRate(context);
            if (fpsListSupported) {
                Log.i("LowFpsPowerMode", "PowerMode enterPowerMode currentRefreshRate " + currentRefreshRate);
                FenriMexConfig.setSavedRefreshRate(currentRefreshRate);
                // Read before the rate is set to 60, so the saved value is the state from before
                // entry.
                FenriMexConfig.setSavedSmartFpsState(BatteryUtils.getSmartFpsState(context));
                if (cache != null) {
                    cache.setDampDays(currentRefreshRate);
                    cache.setDayTimes(BatteryUtils.getSmartFpsState(context));
                }
                setRefreshRate(context, 60);
                // Read again after the rate change; smart fps is turned off only if it is still
                // on.
                if (BatteryUtils.getSmartFpsState(context) == 1) {
                    BatteryUtils.setSmartFpsState(context, 0);
                }
            }
        }
    }

    /**
     * Filled lazily; it stays null if the lookup fails, and the lookup is tried again on the next
     * call.
     */
    private Object displayFeatureManager = null;

    /**
     * Loads DisplayFeatureManager by class name and calls its static getInstance through
     * reflection; exceptions are printed and null is returned.
     */
    private Object getDisplayFeatureManager() {
        if (displayFeatureManager == null) {
            try {
                Class displayFeatureManagerClass = Class.forName("miui.hardware.display.DisplayFeatureManager");
                displayFeatureManager = reflect.ReflectionUtils.invokeStatic(displayFeatureManagerClass, "getInstance", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return displayFeatureManager;
    }

    /**
     * With fpsSwitchDefault the rate comes from user_refresh_rate, in Secure on Android 13
     * (TIRAMISU) and later and in System before that; otherwise it comes from
     * persist.vendor.dfps.level. Each read falls back to defaultRefreshRate.
     */
    private int getUserRefreshRate(Context context) {
        int userFps;
        if (fpsSwitchDefault) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                userFps = Settings.Secure.getInt(context.getContentResolver(), "user_refresh_rate", defaultRefreshRate);
            } else {
                userFps = Settings.System.getInt(context.getContentResolver(), "user_refresh_rate", defaultRefreshRate);
            }
        } else {
            userFps = SystemProperties.getInt("persist.vendor.dfps.level", defaultRefreshRate);
        }
        return userFps;
    }

    /**
     * A null context reads as off; otherwise dc_back_light equal to 1 means on.
     */
    private boolean isDcBackLightOn(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "dc_back_light", 0) == 1;
    }

    /**
     * Calls FeatureParser.getBoolean through reflection with default false; any failure also gives
     * false.
     */
    private boolean isDcBacklightFpsIncompatible() {
        boolean isDCBacklightFpsIncompatible = false;
        try {
            Class classType = Class.forName("miui.util.FeatureParser");
            isDCBacklightFpsIncompatible =
                    ((boolean) reflect.ReflectionUtils.callStaticMethod(classType, boolean.class, "getBoolean",
                            new Class[]{String.class, boolean.class},
                            "dc_backlight_fps_incompatible",
                            false));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDCBacklightFpsIncompatible;
    }

    private boolean isDfps60Level() {
        return SystemProperties.getInt("persist.vendor.power.dfps.level", 0) == 60;
    }

    private void setRefreshRate(Context context, int fps) {
        // A null context or a negative rate is ignored, but 0 is accepted.
        if (context == null || fps < 0) {
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
            Settings.Secure.putInt(context.getContentResolver(), "user_refresh_rate", fps);
        } else {
            Settings.System.putInt(context.getContentResolver(), "user_refresh_rate", fps);
        }
        // Without fpsSwitchDefault the display is told through setScreenEffect; with it,
        // peak_refresh_rate is written and, from API level S, miui_refresh_rate as well.
        if (!fpsSwitchDefault) {
            setScreenEffect(fps);
        } else {
            Settings.System.putInt(context.getContentResolver(), "peak_refresh_rate", fps);
            if (apiLevel >= Build.VERSION_CODES.S) {
                Settings.Secure.putInt(context.getContentResolver(),
                        "miui_refresh_rate", fps);
            }
        }
    }

    /**
     * Calls the two-argument setScreenEffect through reflection, with the first argument fixed at
     * 24; errors are printed and ignored.
     */
    private void setScreenEffect(int value) {
        try {
            Object displayManger = getDisplayFeatureManager();
            if (displayManger != null) {
                reflect.ReflectionUtils.callMethod(displayManger,
                        "setScreenEffect",
                        new Class[]{int.class, int.class},
                        24,
                        value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as setScreenEffect but calls the three-argument form, adding 250 as the third argument.
     */
    private void setScreenEffectWithDuration(int value) {
        try {
            Object displayManger = getDisplayFeatureManager();
            if (displayManger != null) {
                reflect.ReflectionUtils.callMethod(displayManger,
                        "setScreenEffect",
                        new Class[]{int.class, int.class, int.class},
                        24,
                        value,
                        250);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
