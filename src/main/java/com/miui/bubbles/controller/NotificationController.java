/*
 * Routes posted notifications into the bubble controller. A notification is passed on only when
 * BubbleUpManager says it should head up and a bubble already exists for the same package and
 * user. The instance is a singleton, and setBubbleController must be called before anything is
 * routed; until then every lookup yields null and posts are dropped. Removals are only logged.
 */
package com.miui.bubbles.controller;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.miui.bubbles.Bubble;
import com.miui.bubbles.BubbleController;
import com.miui.bubbles.data.BubbleEntry;
import com.miui.bubbles.utils.BubbleUpManager;

public class NotificationController {
    private static final String TAG = "MiuiBubbles.NotificationController";

    private static NotificationController sInstance;
    private BubbleController mBubbleController;
    private BubbleUpManager mBubbleUpManager;

    private NotificationController(Context context) {
        this.mBubbleUpManager = BubbleUpManager.getInstance(context);
    }

    /**
     * Lazily creates one instance under the class lock; only the first caller's context is used.
     */
    public static NotificationController getInstance(Context context) {
        NotificationController notificationController;
        synchronized (NotificationController.class) {
            if (sInstance == null) {
                sInstance = new NotificationController(context);
            }
            notificationController = sInstance;
        }
        return notificationController;
    }

    /**
     * Returns null when there is no controller, no bubble for the package and user, no entry on
     * that bubble, or an entry with a different package. Otherwise the existing entry is mutated
     * to hold this notification and returned as the same object, not a copy.
     */
    private BubbleEntry sbnToBubbleEntry(StatusBarNotification statusBarNotification) {
        Bubble bubblesWithPackageAndUserId;
        BubbleEntry bubbleEntry;
        BubbleController bubbleController = this.mBubbleController;
        if (bubbleController == null || (bubblesWithPackageAndUserId = bubbleController.getBubblesWithPackageAndUserId(statusBarNotification.getPackageName(), statusBarNotification.getUserId())) == null || (bubbleEntry = bubblesWithPackageAndUserId.getBubbleEntry()) == null || !statusBarNotification.getPackageName().equals(bubbleEntry.getPackageName())) {
            return null;
        }
        bubbleEntry.setSbn(statusBarNotification);
        return bubbleEntry;
    }

    /**
     * The heads-up check runs first. The controller then receives the bubble's existing entry, now
     * carrying this notification.
     */
    public void onNotificationPosted(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
        Log.d(TAG, "onNotificationPosted: ");
        if (this.mBubbleUpManager.shouldHeadUp(statusBarNotification, rankingMap)) {
            BubbleEntry sbnToBubbleEntry = sbnToBubbleEntry(statusBarNotification);
            if (sbnToBubbleEntry == null) {
                return;
            }
            this.mBubbleController.asBubbles().onNotificationEntryAdd(sbnToBubbleEntry);
        }
    }

    /**
     * Only logs; no bubble state is changed here.
     */
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Log.i(TAG, "onNotificationRemoved: " + statusBarNotification);
    }

    /**
     * Passing null makes sbnToBubbleEntry return null, which stops all routing.
     */
    public void setBubbleController(BubbleController bubbleController) {
        this.mBubbleController = bubbleController;
    }
}
