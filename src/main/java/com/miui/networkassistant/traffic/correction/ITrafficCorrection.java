/*
 * Declares only the listener type through which one correction's outcome, a TrafficUsedStatus, is
 * delivered.
 */
package com.miui.networkassistant.traffic.correction;

import com.miui.networkassistant.model.TrafficUsedStatus;

/** A source of the SIM's used data as its operator counts it. */
public interface ITrafficCorrection {
    /** Receives the outcome of one correction. */
    interface TrafficCorrectionListener {
        void onTrafficCorrected(TrafficUsedStatus status);
    }
}
