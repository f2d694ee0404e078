// Stand-in for the analytics SDK's DeviceFeatures, written from its callers in this tree.
package com.xiaomi.onetrack.util;

public class DeviceFeatures {
    /** The SDK's own quality events, which the monitor never counts. */
    public static boolean isQualityEvent(String eventName) {
        return eventName != null && eventName.startsWith("ot_quality");
    }
}
