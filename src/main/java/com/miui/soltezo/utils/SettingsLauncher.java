/*
 * Starts SettingsActivity with an explicit intent. NEW_TASK is added because the caller's context
 * need not be an activity. A failed start is logged, not thrown, so the caller cannot tell whether
 * the screen opened.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.soltezo.ui.SettingsActivity;

/** Opens the game turbo settings screen from the game toolbox, in a new task. */
public class SettingsLauncher {

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("SettingsLauncher", "open settings failed", e);
        }
    }
}
