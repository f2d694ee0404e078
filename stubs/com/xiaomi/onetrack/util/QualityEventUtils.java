// Stand-in for the analytics SDK's QualityEventUtils, written from its callers in this tree.
package com.xiaomi.onetrack.util;

public class QualityEventUtils {
    /** The SDK's own quality events, which the monitor never counts. */
    public static boolean isQualityEvent(String eventName) {
        return eventName != null && eventName.startsWith("ot_quality");
    }
}
