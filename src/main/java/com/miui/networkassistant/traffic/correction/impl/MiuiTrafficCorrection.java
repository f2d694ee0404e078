/*
 * Keeps one instance per IMSI and slot pair in a static map. It also offers static helpers that
 * wait on an InterceptionReceiverDelegate for a reply, with or without a caller-given timeout.
 */
package com.miui.networkassistant.traffic.correction.impl;

import android.content.Context;

import com.miui.networkassistant.traffic.correction.ITrafficCorrection;

import java.util.HashMap;
import java.util.Map;

/**
 * Correction by the operator's query SMS, one per SIM and slot: the reply is awaited through an
 * InterceptionReceiverDelegate.
 */
public class MiuiTrafficCorrection implements ITrafficCorrection {
    /**
     * Plain HashMap, guarded by the synchronized getInstance. Entries are never removed, so every
     * pair seen stays cached for the life of the process.
     */
    private static final Map<String, MiuiTrafficCorrection> sInstances = new HashMap<>();
    private final Context mContext;
    private final String mImsi;
    private final int mSlotId;

    private MiuiTrafficCorrection(Context context, String imsi, int slotId) {
        mContext = context.getApplicationContext();
        mImsi = imsi;
        mSlotId = slotId;
    }

    public static synchronized MiuiTrafficCorrection getInstance(Context context, String imsi, int slotId) {
        // Example: IMSI "123" in slot 1 gives the key "123:1". A null imsi gives "null:1", shared
        // by every null IMSI in that slot.
        String key = imsi + ":" + slotId;
        MiuiTrafficCorrection correction = sInstances.get(key);
        if (correction == null) {
            // The context is used only when the instance is first created. Later calls with the
            // same key return that first instance unchanged.
            correction = new MiuiTrafficCorrection(context, imsi, slotId);
            sInstances.put(key, correction);
        }
        return correction;
    }

    /** Blocks for the operator's reply, as long as the delegate waits at most; null if none came. */
    public static Object awaitReceiverResult(InterceptionReceiverDelegate delegate) {
        return delegate.getReceiverResult(Long.MAX_VALUE);
    }

    /** Blocks for the operator's reply up to timeout ms; null if none came. */
    public static Object awaitReceiverResultTimed(InterceptionReceiverDelegate delegate, long timeout) {
        return delegate.getReceiverResult(timeout);
    }
}
