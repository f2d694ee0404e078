/*
 * Relays notification events from the listener service to the remote bubbles UI process, using the
 * binder that BubbleRemoteService supplies through setUiProcessBinder. It also caches the secure
 * setting "miui_bubbles_pinned_apps" and reloads it whenever a content observer reports a change.
 * When a notification is posted and no live binder exists, this cached value decides whether
 * BubblesSettings is told that the bubble app state changed. Removals are only forwarded, and
 * nothing is done for them without a binder.
 */
package com.miui.bubbles.services;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.miui.bubbles.IUiProcessBinder;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;

import java.lang.ref.WeakReference;

public class BubblesNotificationHelper {
    private static final String TAG = "BubblesNotificationHelper";
    /**
     * Read for the current user at construction and on every observer change; an empty or null
     * value means no pinned apps, which suppresses the fallback in onNotificationPosted.
     */
    private String mActiveBubbleApps;
    private final Context mContext;
    private final ContentObserver mContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mActiveBubbleApps =  DeviceTypeUtils.getSecureStringForUser(mContext.getContentResolver(), "miui_bubbles_pinned_apps", UserUtils.getCurrentUserId());
            Log.d(TAG, "onChange: " + mActiveBubbleApps);
        }
    };
    /**
     * Held weakly, so a collected binder looks the same as none set; it stays null until the first
     * setUiProcessBinder call.
     */
    private WeakReference<IUiProcessBinder> iUiProcessBinder;

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and the JVM's
     * class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final BubblesNotificationHelper sInstance = new BubblesNotificationHelper();
    }

    public static BubblesNotificationHelper getInstance() {
        return InstanceHolder.sInstance;
    }

    private BubblesNotificationHelper() {
        this.mContext = AppContextHolder.getContext();
        // The observer is registered before the first read, so a change made between the two still
        // refreshes the cache.
        ReceiverUtils.registerContentObserver(mContext, Settings.Secure.getUriFor("miui_bubbles_pinned_apps"), false, mContentObserver, -1);
        mActiveBubbleApps = DeviceTypeUtils.getSecureStringForUser(mContext.getContentResolver(), "miui_bubbles_pinned_apps", UserUtils.getCurrentUserId());
    }

    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
        if (iUiProcessBinder != null && iUiProcessBinder.get() != null) {
            IUiProcessBinder iUiProcessBinder = this.iUiProcessBinder.get();
            Log.d(TAG, "onNotificationPosted: " + iUiProcessBinder);
            try {
                iUiProcessBinder.onNotificationPosted(sbn, rankingMap);
            } catch (Exception e) {
                // Remote failures are logged and dropped, so the listener callback itself never
                // throws.
                Log.d(TAG, "onNotificationPosted Exception: " + e);
            }
        } else if (!TextUtils.isEmpty(mActiveBubbleApps)) {
            // Reached only when the binder is unset or collected and the cached pinned-app value
            // is non-empty.
            BubblesSettings.getInstance(mContext).notifyBubbleAppChanged(true, "onNotificationPosted");
        }
    }

    public  void onNotificationRemoved(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap, int reason) {
        if (iUiProcessBinder == null) return;
        IUiProcessBinder binder = iUiProcessBinder.get();
        if (binder != null) {
            try {
                binder.onNotificationRemoved(sbn);
            } catch (Exception e) {
                Log.d(TAG, "onNotificationRemoved Exception: " + e);
            }
        }
    }

    public void setUiProcessBinder(IUiProcessBinder iUiProcessBinder) {
        // A null argument is wrapped too, which both notification methods treat as having no
        // binder.
        this.iUiProcessBinder = new WeakReference<>(iUiProcessBinder);
    }
}
