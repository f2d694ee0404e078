/*
 * Reads and writes three global settings keys: an on/off flag, the stop battery level and a mode.
 * The interface's many enabled and supported methods alias isEnabled, setReverseEnabled and
 * isSupported, so they all share that one flag. isActive, isConnected and handleLimitChange
 * combine the flag and stop level with the battery level and plug type from BatteryInfoProvider.
 * Nothing is cached; every call reads the settings again.
 */
package app.dorvotia;

import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import app.power.BatteryInfoProvider;
import battery.health.BatteryUtils;
import miui.util.FeatureParser;

/**
 * Reverse wireless charging (the phone charging another device laid on its back): whether the
 * device has it, its switch, its mode and the battery level at which it stops, kept in the
 * global settings the charging service reads.
 */
public class ReverseChargeControllerImpl implements ReverseChargeController {
    private static final String KEY_ENABLED = "wireless_reverse_charging_enabled";
    private static final String KEY_LIMIT = "wireless_reverse_charging";
    private static final String KEY_MODE = "wireless_reverse_charging_mode";
    private final Context context;

    public ReverseChargeControllerImpl(Context context) {
        // Keeps the application context when there is one, so a passed activity is not held by
        // this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isSupported() {
        return BatteryUtils.isWirelessReverseSupported();
    }

    @Override
    public boolean isReverseChargeSupported() {
        return isSupported();
    }

    @Override
    public boolean isWirelessReverseSupported() {
        return isSupported();
    }

    @Override
    public boolean isEnabled() {
        // Only a stored 1 counts as on; an unset key reads as 0.
        return Settings.Global.getInt(context.getContentResolver(), KEY_ENABLED, 0) == 1;
    }

    @Override
    public boolean isReverseEnabled() {
        return isEnabled();
    }

    @Override
    public boolean isReverseChargeEnabled() {
        return isEnabled();
    }

    @Override
    public boolean isReverseChargingOn() {
        return isEnabled();
    }

    /** Reverse charging is on and the battery is above its stop level. */
    @Override
    public boolean isActive() {
        // Example: with stop level 30, battery 31 gives true and battery 30 gives false.
        return isEnabled() && isAllowed(BatteryInfoProvider.getInstance().getLevel());
    }

    @Override
    public void setReverseEnabled(boolean enabled) {
        Settings.Global.putInt(context.getContentResolver(), KEY_ENABLED, enabled ? 1 : 0);
    }

    @Override
    public void setReverseChargeEnabled(boolean enabled, boolean fromUser) {
        setReverseEnabled(enabled);
    }

    @Override
    public void setReverseCharging(boolean enabled, boolean fromUser) {
        setReverseEnabled(enabled);
    }

    /** Asks the charging firmware to update the wireless coil's firmware (progress in percent). */
    @Override
    public void startFwUpdate(int percent) {
        // The percent is written as decimal text under wireless_fw_update.
        battery.health.BatteryRecordUtils.setMiChargePath("wireless_fw_update", String.valueOf(percent));
    }

    @Override
    public void reset() {
        setReverseEnabled(false);
    }

    @Override
    public void setMode(int mode) {
        Settings.Global.putInt(context.getContentResolver(), KEY_MODE, mode);
    }

    @Override
    public void setLevel(int level) {
        Settings.Global.putInt(context.getContentResolver(), KEY_LIMIT, level);
    }

    @Override
    public void saveReverseChargeLimit(int level) {
        setLevel(level);
    }

    /** A stop level at or above the present battery level ends reverse charging at once. */
    @Override
    public boolean handleLimitChange(int level) {
        setLevel(level);
        // Example: at battery 40, a new stop level of 50 is stored and the switch turned off,
        // returning true; a stop level of 20 is stored and the switch left alone.
        if (BatteryInfoProvider.getInstance().getLevel() <= level) {
            setReverseEnabled(false);
            return true;
        }
        return false;
    }

    /** Reverse charging may run while the battery is above the stop level. */
    @Override
    public boolean isAllowed(int value) {
        // An unset stop level reads as 30, and the test is strict, so a value equal to the stop
        // level is not allowed.
        return value > Settings.Global.getInt(context.getContentResolver(), KEY_LIMIT, 30);
    }

    /** A device lies on the back: the phone is sending power. */
    @Override
    public boolean isConnected() {
        // A plugged-in phone is never reported as sending power, even with reverse charging
        // active.
        return isActive() && !isCharging();
    }

    @Override
    public boolean isCharging() {
        // A plug type of 0 means running on battery; any other value counts as charging.
        return BatteryInfoProvider.getInstance().getPlugType() != 0;
    }

    /** Bit 1: reverse charging on; bit 2: the phone itself is plugged in. */
    @Override
    public int computeState(boolean first, boolean second) {
        // Example: (true, true) gives 3, (false, true) gives 2 and (false, false) gives 0.
        return (first ? 1 : 0) | (second ? 2 : 0);
    }

    @Override
    public boolean supportsFwUpdate() {
        // Read from the device feature list; false when the feature is not declared.
        return FeatureParser.getBoolean("support_wireless_fw_update", false);
    }

    @Override
    public boolean shouldMuteHapticDuringUpdate() {
        // Haptics are muted during updates on exactly the devices that support firmware updates.
        return supportsFwUpdate();
    }
}
