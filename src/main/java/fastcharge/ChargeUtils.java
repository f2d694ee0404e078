/*
 * Helpers for fast charging: one reads an activity's referrer through reflection, the other
 * reports the current FenriMexConfig fast-charge values to analytics.
 */
package fastcharge;

import analytics.carsickness.AnalyticsTracker;
import com.miui.fenrimex.FenriMexConfig;
import reflect.ReflectionUtils;

import android.app.Activity;

public abstract class ChargeUtils {

    /**
     * Reads the private mReferrer field declared on Activity by reflection; any exception is
     * printed and the initial value is returned unchanged.
     */
    public static String getReferrer(Activity activity) {
        String referrer = "";
        try {
            referrer = (String) ReflectionUtils.getFieldValue(activity, Activity.class, "mReferrer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referrer;
    }

    /**
     * Does nothing unless FeatureUtils reports support; otherwise sends three config values to the
     * tracker.
     */
    public static void syncChargeSettings() {
        if(!FeatureUtils.isSupported()){
            return;
        }
        AnalyticsTracker.trackFastChargeEnabledByDefault(FenriMexConfig.isFastChargeEnabledByDefault());
        AnalyticsTracker.trackFastChargeNotificationEnabled(FenriMexConfig.isFastChargeNotificationEnabled());
        AnalyticsTracker.trackFastChargeLevelThreshold(FenriMexConfig.getFastChargeLevelThreshold());
    }
}
