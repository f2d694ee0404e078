// Stand-in for the maker's miui.telephony.TelephonyManager, written from its callers in this tree.
package miui.telephony;

import android.app.ActivityThread;
import android.telephony.SignalStrength;

/** Slot-based phone queries, answered by android.telephony.TelephonyManager. */
public class TelephonyManager {
    public static final int PHONE_TYPE_CDMA = android.telephony.TelephonyManager.PHONE_TYPE_CDMA;
    private static final TelephonyManager DEFAULT = new TelephonyManager();

    public static TelephonyManager getDefault() {
        return DEFAULT;
    }

    private static android.telephony.TelephonyManager tm() {
        return ActivityThread.currentApplication().getSystemService(android.telephony.TelephonyManager.class);
    }

    public boolean isMultiSimEnabled() {
        return tm().getActiveModemCount() > 1;
    }

    public boolean isVoiceCapable() {
        return tm().isVoiceCapable();
    }

    public String getNetworkCountryIso() {
        return tm().getNetworkCountryIso();
    }

    public int getSimStateForSlot(int slotId) {
        return tm().getSimState(slotId);
    }

    public int getPhoneTypeForSlot(int slotId) {
        int[] subIds = android.telephony.SubscriptionManager.getSubId(slotId);
        return subIds == null || subIds.length == 0 ? tm().getPhoneType() : tm().createForSubscriptionId(subIds[0]).getPhoneType();
    }

    public int getMiuiLevel(SignalStrength signalStrength) {
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }

    /** The device id, or null where it can't be read. */
    public String getSmallDeviceId() {
        try {
            return tm().getDeviceId();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }
}
