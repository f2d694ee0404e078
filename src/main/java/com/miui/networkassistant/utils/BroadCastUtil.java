/*
 * Static helpers that send broadcasts. One tells the com.android.phone package the traffic-limit
 * status for a SIM slot. The others report a correction outcome: they always send a result
 * broadcast with 1 for success or 0 for failure. Before that, they send a separate success or
 * failure broadcast only when fromCarrier is true.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.Intent;

public class BroadCastUtil {
    private static final String BROADCAST_NEWWORK_LIMIT = "com.miui.phone.TRAFFIC_LIMIT";
    private static final String BROADCAST_CORRECTION_FAILED = "com.miui.networkassistant.CORRECTION_FAILED";
    private static final String BROADCAST_CORRECTION_BILL = "com.miui.networkassistant.CORRECTION";
    private static final String BROADCAST_CORRECTION_SUCCESS = "com.miui.networkassistant.CORRECTION_SUCCEED";

    public static void sendBroadCastNetworkLimitToPhone(Context context, int slotNum, int toStatus) {
        Intent intent = new Intent(BROADCAST_NEWWORK_LIMIT);
        intent.setPackage("com.android.phone");
        intent.putExtra("slotNum", slotNum);
        intent.putExtra("limit_status", toStatus);
        // Lets the broadcast reach com.android.phone even while that package is in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void sendCorrectionFailedToCarrier(Context mContext, int correctionType, boolean fromCarrier) {
        if (fromCarrier) {
            mContext.sendBroadcast(new Intent(BROADCAST_CORRECTION_FAILED), "miui.permission.EXTRA_NETWORK");
        }
        // Runs whether or not the carrier broadcast was sent.
        sendCorrectionResult(mContext, correctionType, 0);
    }

    public static void sendCorrectionResult(Context mContext, int correctionType, int result) {
        Intent intent = new Intent(BROADCAST_CORRECTION_BILL);
        intent.putExtra("correctionType", correctionType);
        intent.putExtra("result", result);
        // Only receivers holding miui.permission.EXTRA_NETWORK get this broadcast, as with both
        // carrier broadcasts.
        mContext.sendBroadcast(intent, "miui.permission.EXTRA_NETWORK");
    }

    public static void sendCorrectionSucceedToCarrier(Context mContext, int correctionType, boolean fromCarrier) {
        if (fromCarrier) {
            mContext.sendBroadcast(new Intent(BROADCAST_CORRECTION_SUCCESS), "miui.permission.EXTRA_NETWORK");
        }
        sendCorrectionResult(mContext, correctionType, 1);
    }
}
