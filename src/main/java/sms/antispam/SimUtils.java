/*
 * Answers whether a SIM is active in the second slot by asking the platform subscription service
 * each time.
 */
package sms.antispam;

import android.telephony.SubscriptionManager;

import com.miui.securitycenter.Application;

/**
 * SIM state questions of the spam lists.
 */
public class SimUtils {
    /** True when a SIM in the second slot is active. */
    public static boolean isSimEnabled() {
        SubscriptionManager sm = Application.getInstance().getSystemService(SubscriptionManager.class);
        // Slot indexes start at 0, so index 1 is the second slot; a missing service counts as no
        // SIM.
        return sm != null && sm.getActiveSubscriptionInfoForSimSlotIndex(1) != null;
    }
}
