/*
 * Static helper that returns a NotificationListenerService.Ranking's importance level by calling
 * its getImportance.
 */
package com.miui.bubbles.utils;

import android.service.notification.NotificationListenerService;

public abstract class NotificationRankingUtils {
    public static int getImportance(NotificationListenerService.Ranking ranking) {
        return ranking.getImportance();
    }
}
