/*
 * Sends a broadcast that carries a message string under a fixed action and extra key; a null
 * context sends nothing.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;

public abstract class CommonMessageUtils {
    public static void sendToastBroadcast(final Context context, final String s) {
        if (context == null) {
            return;
        }
        // Receivers must register for this exact action string and read the text from the extra
        // key set below.
        Intent intent = new Intent("action_toast_common_message");
        intent.putExtra("key_toast_common_message", s);
        context.sendBroadcast(intent);
    }
}
