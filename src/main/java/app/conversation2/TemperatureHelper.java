/*
 * Drives a screen light-enhance feature along one of two paths, chosen by a cached
 * hardware-support check: supported devices get a packed integer in a vendor system property,
 * while others have CameraPrivacyManager turned on or off. Three per-instance lazies cache the
 * hardware support, the "enabled" state (support plus a device check) and the "ready" state
 * (support plus region). Each is computed once per instance on first use, and the last two read
 * the first. LightEnhanceSettings holds the preference reads and writes and decodes the colour
 * mode from the same property. applyLightEnhance starts ConversationManager's temperature observer
 * only when the feature switch, the screen-light preference and the enabled state all hold, and
 * stops it otherwise.
 */
package app.conversation2;

import android.util.Log;

import app.beauty.BeautyUtils;
import app.beauty.CameraPrivacyManager;
import app.settings.AppSettingsPrefs;
import com.miui.common.utils.SystemPropUtils;
import com.miui.soltezo.utils.DeviceUtils;
import conversation.ConversationManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 语义化的亮度/色温操作封装。
 */
public final class TemperatureHelper {

    /** 单例配置入口。 */
    public static final LightEnhanceSettings settings = new LightEnhanceSettings(null);

    /**
     * Hardware support, computed once per instance; most methods branch on it between the property
     * path and the CameraPrivacyManager path.
     */
    private final Lazy supportState = LazyKt.lazy(new LightSupportSupplier());

    /**
     * Computing this reads supportState through this instance, so the first call may trigger both
     * lazies.
     */
    private final Lazy enabledState = LazyKt.lazy(new LightEnabledSupplier(this));

    private final Lazy regionState = LazyKt.lazy(new LightReadySupplier(this));

    public final boolean isEnabledFlag() {
        return ((Boolean) this.enabledState.getValue()).booleanValue();
    }

    /**
     * Returns the cached ready state: hardware support and BeautyUtils region support together.
     */
    public final boolean isSupportedFlag() {
        return ((Boolean) this.regionState.getValue()).booleanValue();
    }

    public final boolean isSupportState() {
        return ((Boolean) this.supportState.getValue()).booleanValue();
    }

    public static final boolean isFeatureEnabled() {
        return settings.isLightFeatureSupported();
    }

    public static final boolean isDeviceSupported() {
        return isHardwareSupported();
    }

    public static final boolean checkEnabledState(TemperatureHelper helper) {
        return isOverlayEnabled(helper);
    }

    public static final boolean checkRegionReady(TemperatureHelper helper) {
        return isRunnable(helper);
    }

    public static final boolean isScreenLightOn() {
        return settings.isScreenLightPref();
    }

    /**
     * Supported devices report BeautyUtils' current value; otherwise the stored preference is
     * used, which defaults to 255.
     */
    public final int getLightValue() {
        int value;
        if (isSupportState()) {
            value = BeautyUtils.getVcfLightValue();
        } else {
            value = settings.getScreenLightPref();
        }

        return value;
    }

    /**
     * 255 is kept for the preference path; only supported devices ask BeautyUtils for their
     * maximum.
     */
    public final int getMaxLightValue() {
        int max = 255;
        if (isSupportState()) {
            max = BeautyUtils.computeMaxBrightness();
        }

        return max;
    }

    public static final int getColorMode() {
        return settings.getPropLightMode();
    }

    public static final int getScreenLightValue() {
        return settings.getScreenLightPref();
    }

    /**
     * The preference is cleared before the light is switched off, so a later applyLightEnhance
     * sees it as off.
     */
    public final void resetLightEnhance() {
        settings.storeScreenLightPref(false);
        disableScreenLight();
    }

    /**
     * Only the preference path stores the value; on supported devices the level goes into the
     * property through setLightValueAndColor.
     */
    public final void setScreenLightValue(int value) {
        if (!isSupportState()) {
            AppSettingsPrefs.putInt("pref_screen_light_value", value);
        }
    }

    public final void enableScreenLight() {
        if (isSupportState()) {
            // Reuses the current light and the mode decoded from the property; a mode of -1
            // (property unset) becomes 0 through the Math.max in the packing step.
            updatePhysicalLightEnhanceProp(true, getLightValue(), settings.getPropLightMode(), true);
        } else {
            CameraPrivacyManager.getInstance().turnOn();
        }
    }

    public final void disableScreenLight() {
        if (isSupportState()) {
            updatePhysicalLightEnhanceProp(false, getLightValue(), settings.getPropLightMode(), true);
        } else {
            CameraPrivacyManager.getInstance().turnOff();
        }
    }

    /**
     * On the preference path light and color are ignored and the light is only turned on.
     */
    public final void setLightValueAndColor(int light, int color) {
        if (isSupportState()) {
            updatePhysicalLightEnhanceProp(true, light, color, true);
        } else {
            CameraPrivacyManager.getInstance().turnOn();
        }
    }

    public final void applyLightEnhance() {
        // Re-evaluates the conditions on every call, so it serves both to start and to stop the
        // observer.
        if (isAllConditionsMet()) {
            ConversationManager.getInstance().startTemperatureObserver();
        } else {
            ConversationManager.getInstance().stopTemperatureObserver();
        }
    }

    /**
     * 条件齐备即返回 true。
     */
    private final boolean isAllConditionsMet() {
        LightEnhanceSettings config = settings;
        // Short-circuits left to right, so isEnabledFlag and its lazies are only evaluated when
        // both settings pass.
        return config.isLightFeatureSupported() && config.isScreenLightPref() && this.isEnabledFlag();
    }

    public static final void setSystemLight(boolean enable) {
        settings.setSystemLightFlag(enable);
    }

    /**
     * 写入 Storage。
     */
    public static final void setScreenLightOn(boolean enable) {
        settings.storeScreenLightPref(enable);
    }

    /**
     * 按位打包写入属性：support << 16 | color << 12 | light << 1 | open。
     */
    private final void updatePhysicalLightEnhanceProp(boolean open, int light, int color, boolean isSupported) {
        // The light value is stored one higher than given, and the logged light is that
        // incremented value. Example: open true, light 100, color 2, support true packs to 65536 +
        // 8192 + 202 + 1 = 73931.
        ++light;
        // Negative colors are clamped to 0. Nothing masks the fields, so light+1 must stay below
        // 2048 and color below 16 to keep out of the neighbouring bits.
        int value = ((isSupported ? 1 : 0) << 16) + (Math.max(color, 0) << 12) + (light << 1) + (open ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("updatePhysicalLightEnhanceProp - open : ");
        builder.append(open);
        builder.append(", light : ");
        builder.append(light);
        builder.append(", color : ");
        builder.append(color);
        builder.append(", support : ");
        builder.append(isSupported);
        builder.append(", value = ");
        builder.append(value);
        Log.i("ConversationLightEnhanceUtils", builder.toString());
        SystemPropUtils.set("persist.vendor.vcf.enable", String.valueOf(value));
    }

    /**
     * True only when DeviceUtils.isTaoyao() holds and the hardware check passes.
     */
    private static final boolean isOverlayEnabled(TemperatureHelper helper) {
        boolean enabled;
        if (DeviceUtils.isTaoyao() && helper.isSupportState()) {
            enabled = true;
        } else {
            enabled = false;
        }

        return enabled;
    }

    /**
     * Requires hardware support first; the region check runs only when that passes.
     */
    private static final boolean isRunnable(TemperatureHelper helper) {
        boolean ready;
        if (helper.isSupportState() && BeautyUtils.isRegionSupported()) {
            ready = true;
        } else {
            ready = false;
        }

        return ready;
    }

    /**
     * Backs supportState through LightSupportSupplier, so per instance it runs at most once.
     */
    private static final boolean isHardwareSupported() {
        return BeautyUtils.getInstance().isLightAndSupported();
    }

    public static final class LightEnhanceSettings {
        /** 功能开关。 */
        public final boolean isLightFeatureSupported() {
            return BeautyUtils.isAutoChangeBrightness();
        }

        /** 屏灯开关。 */
        public final boolean isScreenLightPref() {
            return AppSettingsPrefs.getBoolean("pref_screen_light", false);
        }

        /** 读取系统色温模式。 */
        public final int getPropLightMode() {
            // Positive values are decoded to bits 12–15; for example, 73931 & 0xf000 >> 12 gives
            // 2. An unset property returns -1, and 0 is returned as is.
            int value = SystemPropUtils.getInt("persist.vendor.vcf.enable", -1);
            int mode = value;
            if (value > 0) {
                mode = (value & 0xf000) >> 12;
            }

            return mode;
        }

        /** 读取亮度值。 */
        public final int getScreenLightPref() {
            // Defaults to 255, matching getMaxLightValue's default.
            return AppSettingsPrefs.getInt("pref_screen_light_value", 255);
        }

        /** 读取前置灯支持偏好。 */
        public final boolean isFrontLightSupported() {
            return AppSettingsPrefs.getBoolean("pref_support_front_light", false);
        }

        public final void setSystemLightFlag(boolean mode) {
            BeautyUtils.setLightPreStatus(mode);
        }

        /** 保存屏灯开关。 */
        public final void storeScreenLightPref(boolean value) {
            AppSettingsPrefs.putBoolean("pref_screen_light", value);
        }

        private LightEnhanceSettings() {
        }

        /**
         * The marker is ignored; this only forwards to the private constructor so the outer class
         * can build its single settings object.
         */
        public LightEnhanceSettings(DefaultConstructorMarker marker) {
            this();
        }
    }
}
