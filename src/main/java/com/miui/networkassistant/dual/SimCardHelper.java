/*
 * Counts the modem slots that have an active subscription by asking SubscriptionManager about each
 * slot. The inserted, dual and single-in-dual answers all come from that count. One shared
 * instance holds the application context.
 */
package com.miui.networkassistant.dual;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Which SIM slots hold an active SIM.
 */
public class SimCardHelper {
    private static SimCardHelper sInstance;
    private final Context mContext;

    private SimCardHelper(Context context) {
        // The application context is kept so the shared instance never holds the activity or
        // service that first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later callers get the same instance whatever they
     * pass.
     */
    public static synchronized SimCardHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SimCardHelper(context);
        }
        return sInstance;
    }

    private int insertedCount() {
        SubscriptionManager sm = mContext.getSystemService(SubscriptionManager.class);
        int count = 0;
        // Slots run from 0 up to the active modem count, so a single-modem device checks only slot
        // 0.
        for (int slot = 0; slot < mContext.getSystemService(TelephonyManager.class).getActiveModemCount(); slot++) {
            if (sm.getActiveSubscriptionInfoForSimSlotIndex(slot) != null) {
                count++;
            }
        }
        return count;
    }

    public boolean isSimInserted() {
        return insertedCount() > 0;
    }

    /** Both slots of a dual-SIM device are in use. */
    public boolean isDualSimInserted() {
        return insertedCount() > 1;
    }

    /** A dual-SIM device holds just one SIM. */
    public boolean isDualSimInsertedOne() {
        // For example, two modems with one active subscription give true, while one modem with one
        // subscription gives false because the first test fails.
        return mContext.getSystemService(TelephonyManager.class).getActiveModemCount() > 1 && insertedCount() == 1;
    }
}
