/*
 * Common base for the charge warnings: it holds the context, the callback that asks the manager to
 * switch mode, and an active flag that the manager toggles. shouldShow throttles a warning using
 * show times and per-day counters kept in ChargeWarningSettings. Subclasses call shouldShow before
 * raising a warning, and their show() updates the counters it reads.
 */
package app.charge;

import battery.health.DateFormatter;

import powersaver.tile.ChargeWarningSettings;

import android.content.Context;
import android.util.Log;

public abstract class BaseChargeWarning {
    protected ChargeWarningManager.WarningCallback callback;
    protected Context context;
    /**
     * Set true by the manager when this warning becomes current, and false when another warning
     * replaces it or the warning is refreshed.
     */
    protected boolean active = false;

    public BaseChargeWarning(Context context, ChargeWarningManager.WarningCallback warningCallback) {
        this.context = context;
        this.callback = warningCallback;
    }

    public abstract void show();

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    protected boolean shouldShow(String scene) {
        int dayCount;
        long showTime;
        long lastShowTime = getLastShowTime();
        // A warning of either type in the last 10 minutes (600000 ms) blocks this one; because of
        // Math.abs, a stored time up to 10 minutes in the future also blocks.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < 600000) {
            StringBuilder sb = new StringBuilder();
            sb.append("in 10 mins:");
            sb.append(DateFormatter.formatTime(lastShowTime));
            sb.append(",return!!");
            Log.i("BaseChargeWarning", sb.toString());
            return false;
        }

        if ("MODE_LPD".equals(scene)) {
            dayCount = ChargeWarningSettings.getPortDampDayCount();
            showTime = ChargeWarningSettings.getPortShowTime();
        } else if (!"MODE_NTC".equals(scene)) {
            return false;
        } else {
            dayCount = ChargeWarningSettings.getChargingHotWarningDayTimes();
            showTime = ChargeWarningSettings.getChargingHotWarningTime();
        }

        // Example: a last show of this type 3 hours ago with a day count of 1 passes, and the same
        // with a count of 2 fails; a last show more than 24 hours ago passes whatever the count.
        boolean showedToday = Math.abs(System.currentTimeMillis() - showTime) < 86400000;
        StringBuilder sb2 = new StringBuilder();
        sb2.append("lastShowTimeInOneDay:");
        sb2.append(showedToday);
        sb2.append(",showDayCount:");
        sb2.append(dayCount);
        sb2.append(",currentTypeLastShowTime:");
        sb2.append(DateFormatter.formatTime(showTime));
        Log.i("BaseChargeWarning", sb2.toString());

        // At most two warnings within one day
        return !showedToday || dayCount < 2;
    }

    protected long getLastShowTime() {
        // The later of the two types' show times drives the shared 10-minute gap.
        return Math.max(ChargeWarningSettings.getChargingHotWarningTime(), ChargeWarningSettings.getPortShowTime());
    }
}
