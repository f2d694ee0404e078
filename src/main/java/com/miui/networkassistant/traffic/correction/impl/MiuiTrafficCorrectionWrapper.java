/*
 * Caches one wrapper per IMSI and slot and replaces it whenever a different source object is
 * supplied. It also defines a listener base class whose slot number can be changed after it is
 * built.
 */
package com.miui.networkassistant.traffic.correction.impl;

import android.content.Context;

import com.miui.networkassistant.traffic.correction.ITrafficCorrection;

import java.util.HashMap;
import java.util.Map;

/** The correction handed to callers: the SIM's source correction, one per SIM and slot. */
public class MiuiTrafficCorrectionWrapper implements ITrafficCorrection {
    private static final Map<String, MiuiTrafficCorrectionWrapper> sInstances = new HashMap<>();
    private final ITrafficCorrection mSource;

    private MiuiTrafficCorrectionWrapper(ITrafficCorrection source) {
        mSource = source;
    }

    public static synchronized MiuiTrafficCorrectionWrapper getInstance(Context context, String imsi, int slotId, ITrafficCorrection source) {
        // Same "imsi:slot" key form as MiuiTrafficCorrection, e.g. "123:0".
        String key = imsi + ":" + slotId;
        MiuiTrafficCorrectionWrapper wrapper = sInstances.get(key);
        // Sources are compared by identity. getInstance(ctx, "123", 0, a) followed by
        // getInstance(ctx, "123", 0, b) returns a new wrapper, and the one around a is no longer
        // cached.
        if (wrapper == null || wrapper.mSource != source) {
            wrapper = new MiuiTrafficCorrectionWrapper(source);
            sInstances.put(key, wrapper);
        }
        return wrapper;
    }

    /**
     * A listener for one slot. A web result can turn out to belong to the other slot's SIM; the
     * listener then follows it there.
     */
    public abstract static class WebCorrectListener implements TrafficCorrectionListener {
        /**
         * Not final, because setCorrectionSlotNum can move the listener to the other slot after
         * construction.
         */
        private int mSlotNum;

        public WebCorrectListener(int slotNum) {
            mSlotNum = slotNum;
        }

        public int getSlotNum() {
            return mSlotNum;
        }

        public void setCorrectionSlotNum(int slotNum) {
            mSlotNum = slotNum;
        }
    }
}
