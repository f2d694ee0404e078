/*
 * Watches notification events while the secure setting "gb_boosting" is 1, the flag SolteZoService
 * writes. For a call notification it puts a full-width bar at the top of the screen as an
 * accessibility overlay instead. The bar view is inflated once and reused for later calls, with
 * only its title changing. It is removed on hide, swipe or interrupt, and inflated again for the
 * next call. showInCallScreen fires the intent kept from the most recent call notification.
 */
package com.miui.gamebooster.gbservices;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.miui.gamebooster.customview.InCallNotificationView;
import com.miui.securitycenter.R;

/**
 * Message blocking during a game: an incoming call does not cover the game; it shows as a small
 * bar at the top instead, which opens the call screen when tapped and goes away when its icon is
 * tapped or it is swiped off.
 */
public class AntiMsgAccessibilityService extends AccessibilityService {
    private static final String TAG = "AntiMsgAccessibility";
    private InCallNotificationView inCallView;
    private PendingIntent callIntent;
    private boolean swiped;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Any other event type, a flag other than 1, or data that is not a Notification ends here.
        // The setting defaults to 0, so the bar never shows if the flag was never written.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                || Settings.Secure.getInt(getContentResolver(), "gb_boosting", 0) != 1
                || !(event.getParcelableData() instanceof Notification)) {
            return;
        }
        Notification notification = (Notification) event.getParcelableData();
        if (Notification.CATEGORY_CALL.equals(notification.category)) {
            showInCallNotification(notification);
        }
    }

    private void showInCallNotification(Notification notification) {
        // Prefers the full-screen intent and falls back to the content intent. Both may be null,
        // and showInCallScreen then does nothing.
        callIntent = notification.fullScreenIntent != null ? notification.fullScreenIntent : notification.contentIntent;
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        // Only a call that arrives while no bar exists adds a window. Later calls just refresh the
        // title, so overlays never stack.
        if (inCallView == null) {
            inCallView = (InCallNotificationView) LayoutInflater.from(this).inflate(R.layout.gb_in_call_notification, null);
            inCallView.setService(this);
            // Full width, wrapped height, pinned to the top. Not focusable, so key input and
            // touches outside the bar stay with the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            getSystemService(WindowManager.class).addView(inCallView, params);
        }
        swiped = false;
        inCallView.setTitle(title == null ? null : title.toString(), null);
        inCallView.show();
    }

    public void hideInCallNotification(boolean animate) {
        if (inCallView != null) {
            // Nulling the field after removal lets the next call notification inflate and add a
            // fresh view.
            getSystemService(WindowManager.class).removeView(inCallView);
            inCallView = null;
        }
    }

    public void showInCallScreen() {
        if (callIntent != null) {
            try {
                callIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "call screen gone", e);
            }
        }
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
        if (swiped) {
            hideInCallNotification(false);
        }
    }

    @Override
    public void onInterrupt() {
        hideInCallNotification(false);
    }
}
