/*
 * Sends broadcasts about traffic and SIM arrears: a policy-update broadcast to the current user,
 * gated by a permission, and arrears queries or status notices sent to the phone package with the
 * SIM slot. The arrears methods log and swallow any exception, so callers get no failure signal.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

public class TrafficUpdateUtil {
    private static final String ARREARS_SIM_NOTI_ACTION = "com.android.phone.intent.action.ARREARS_SIM_QUERY";
    /**
     * Arrears status codes sent in the arrearsStatus extra: 1 means arrears, 0 normal, -1 unknown.
     */
    static int ARREARS = 1;
    private static final String ARREARS_STATUS = "arrearsStatus";
    private static final String NOTIFACATION_RECEIVER_PACKAGE = "com.android.phone";
    static int NORMAL = 0;
    private static final String SIM_BILL_QUERY_ACTION = "com.android.phone.intent.action.SIM_BILL_QUERY";
    private static final String SLOT_ID = "slotId";
    static int UNKNOWN = -1;

    public static void broadCastTrafficUpdated(Context context) {
        Intent intent = new Intent("com.miui.action.NETWORK_POLICY_UPDATE");
        // Delivered only to receivers holding the EXTRA_NETWORK permission, for the user who is
        // current at call time.
        ReceiverUtils.sendBroadcastAsUserWithPermission(context, intent,
                UserUtils.getUserHandle(UserUtils.getCurrentUserId()), "miui.permission.EXTRA_NETWORK");
    }

    public static void arrearsBill(int slotId) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.phone.intent.action.ARREARS_SIM_QUERY");
            // Setting the package limits delivery to receivers in the phone app.
            intent.setPackage("com.android.phone");
            intent.putExtra("slotId", slotId);
            ((Context) Application.getInstance()).sendBroadcast(intent, "miui.permission.EXTRA_NETWORK");
        } catch (Exception e) {
            Log.e("arrearsSimBillStatus:", "Exception：" + e.toString());
        }
    }

    public static void arrearsSimNotification(int slotId, long balance) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.phone.intent.action.ARREARS_SIM_QUERY");
            intent.setPackage("com.android.phone");
            intent.putExtra("slotId", slotId);
            // Balance maps to status by sign only: 500 gives NORMAL (0), -20 gives ARREARS (1),
            // and exactly 0 stays UNKNOWN (-1).
            int isArrears = UNKNOWN;
            if (balance > 0) {
                isArrears = NORMAL;
            } else if (balance < 0) {
                isArrears = ARREARS;
            }

            intent.putExtra("arrearsStatus", isArrears);
            ReceiverUtils.sendBroadcastAsUser(Application.getInstance(), intent,
                    UserUtils.getUserHandle(UserUtils.getCurrentUserId()));
        } catch (Exception e) {
            Log.e("arrearsSimNotification:", "Exception：" + e.toString());
        }
    }
}
