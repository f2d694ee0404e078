/*
 * Posts messages as system toasts through one main-thread handler, using the application context
 * so no caller's window or activity is held. The icon and bubble-conflict variants both end in the
 * plain text toast. The timeout hook detaches a message view from whatever parent holds it.
 */
package com.miui.soltezo.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.securitycenter.Application;

import java.util.ArrayDeque;

/**
 * Short messages shown over the game. They are posted to the main thread, so any thread may call.
 */
public class GameBoxToastHelper {
    public static final GameBoxToastHelper INSTANCE = new GameBoxToastHelper();
    /**
     * Built once on the main looper when the class loads; every toast goes through it, so
     * Toast.makeText runs on the main thread even when called from a worker.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String message, int duration) {
        MAIN.post(() -> Toast.makeText(Application.getInstance(), message, duration).show());
    }

    /** The icon belongs to the game window's own toast; the plain toast shows the text. */
    public static void showToast(int iconRes, String message, int duration) {
        showToast(message, duration);
    }

    public static void showBubbleNotificationConflictIfNeed(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /** A queue for messages that wait while another is shown. */
    public static Object createQueue() {
        return new ArrayDeque<String>();
    }

    /** Takes a message view that has timed out off the screen. */
    public static void onToastTimeout(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is, so a second
        // call on an already removed view does nothing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
