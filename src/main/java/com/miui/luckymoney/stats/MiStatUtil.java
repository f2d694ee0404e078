/*
 * A single static method that passes the event name, the key open and the boolean to
 * AnalyticsUtil.trackEvent, keeping no state.
 */
package com.miui.luckymoney.stats;

import com.miui.analytics.AnalyticsUtil;

/** Lucky-money usage events. */
public class MiStatUtil {
    /** One guide-page view; opened is true when the user turned the feature on from it. */
    public static void recordGuidePage(boolean opened) {
        AnalyticsUtil.trackEvent("lucky_money_guide_page", "open", opened);
    }
}
