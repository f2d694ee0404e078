/*
 * Cancels the network assistant's notifications by fixed id through the system
 * NotificationManager, with each public method funnelling into the private cancel. Whoever posts
 * these notifications must use the same constants, or the cancels miss them.
 */
package com.miui.networkassistant.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The network assistant's notifications, by id.
 */
public class NotificationUtil {
    /**
     * The three ids are distinct, so cancelling one never removes another; a new notification
     * needs an id that none of these uses.
     */
    public static final int ID_NORMAL_TOTAL_PACKAGE_NOT_SETTED = 0x6e610001;
    public static final int ID_DATA_USAGE_OVER_LIMIT = 0x6e610002;
    public static final int ID_OPEN_PHYSICAL_SIM_SELF_DETECTION = 0x6e610003;

    /**
     * Cancelling an id that is not showing has no effect.
     */
    private static void cancel(Context context, int id) {
        context.getSystemService(NotificationManager.class).cancel(id);
    }

    public static void cancelNormalTotalPackageNotSetted(Context context) {
        cancel(context, ID_NORMAL_TOTAL_PACKAGE_NOT_SETTED);
    }

    public static void cancelDataUsageOverLimit(Context context) {
        cancel(context, ID_DATA_USAGE_OVER_LIMIT);
    }

    public static void cancelOpenPhysicalSimSelfDetectionNotify(Context context) {
        cancel(context, ID_OPEN_PHYSICAL_SIM_SELF_DETECTION);
    }
}
