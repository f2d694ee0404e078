/*
 * Sends one analytics event with the temperature stored under "temperature".
 */
package analytics;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

/** Reports that charging entered high-temperature protection, with the battery temperature in °C. */
public abstract class OverheatNotifier {
    public static void onOverheat(int temp) {
        Map<String, Object> params = new HashMap<>();
        // Integer division drops the last digit without rounding: 457 is reported as 45.
        params.put("temperature", temp / 10);
        AnalyticsUtil.trackPowerBatteryEvent("high_temp_charge_protect", params);
    }
}
