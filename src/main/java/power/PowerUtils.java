package power;

import battery.health.SmartChargeHelper;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import app.power.BatteryInfoProvider;
import com.miui.securitycenter.R;

public abstract class PowerUtils {

    public static int getEnduranceNow(Context context) {
        return getEndurance(context, SmartChargeHelper.getBatteryCapacity(context), BatteryInfoProvider.getInstance().getPercent());
    }

    public static int getEndurance(Context context, int capacity, int percent) {
        // Prefer the PowerKeeper estimate when it is available and positive
        if (SmartChargeHelper.isPowerKeeperSupported()) {
            // This result is returned only when it is positive; a zero or negative value falls
            // through to the local formula.
            int superSave = SmartChargeHelper.getPowerKeeperEndurance(2);
            StringBuilder sb = new StringBuilder();
            sb.append("getEnduranceFromPowerKeeper superSave: ");
            sb.append(superSave);
            sb.append(" capacity: ");
            sb.append(capacity);
            sb.append(" percent: ");
            sb.append(percent);
            String str = "PowerUtils";
            Log.i(str, sb.toString());
            if (superSave > 0) {
                return superSave;
            }
        }
        // A percent or capacity of zero is treated as unknown and read again from
        // SmartChargeHelper, so callers may pass 0 to request a lookup.
        if (percent == 0) {
            percent = SmartChargeHelper.getBatteryLevel(context);
        }
        if (capacity == 0) {
            capacity = SmartChargeHelper.getBatteryCapacity(context);
        }
        // Estimated endurance in minutes
        return (int) (capacity * percent * 60 / (PowerProfile.getAverageDrain() * 100.0f) * 3.23f);
    }

    public static String formatEndurance(Context context, int capacity, int percent) {
        int value = getEndurance(context, capacity, percent);
        // Splits the minute total into hours and a remainder for the two placeholders of
        // battery_endurance; for example, 135 gives 2 and 15.
        return String.format(Locale.getDefault(), context.getResources().getString(R.string.battery_endurance), new Object[]{Integer.valueOf(value / 60), Integer.valueOf(value % 60)});
    }

}
