/*
 * Builds the list of packages to spare from a background clean and sends the clean request as a
 * broadcast. getCleanList takes the current game from GameTitleStore, and sendCleanBroadcast puts
 * such a list into the protected_pkgnames extra, next to the caller tag.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * One-key memory clean of the game toolbox: the system task manager clears the background tasks,
 * sparing the packages handed over (the game being played).
 */
public class MemoryCleanUtils {
    private static final String TAG = "MemoryCleanUtils";

    /** The packages the clean must leave alone: the current game. */
    public static ArrayList getCleanList(Context context) {
        // The context is not used. A null or empty current package gives an empty list, so nothing
        // is spared.
        ArrayList list = new ArrayList();
        String game = GameTitleStore.getCurrentPackage();
        if (!TextUtils.isEmpty(game)) {
            list.add(game);
        }
        return list;
    }

    public static void sendCleanBroadcast(Context context, String caller, ArrayList protectedPackages) {
        // Any failure while sending is only logged, so the caller gets no signal that the request
        // did not go out.
        try {
            Intent intent = new Intent("com.android.systemui.taskmanager.Clear");
            intent.putExtra("caller", caller);
            intent.putStringArrayListExtra("protected_pkgnames", protectedPackages);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "sendCleanBroadcast", e);
        }
    }
}
