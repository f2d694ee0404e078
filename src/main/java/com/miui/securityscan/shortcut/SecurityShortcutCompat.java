/*
 * Bridges the shortcut types to the platform's shortcut service through the AndroidX compat
 * helpers. It builds a ShortcutInfoCompat from the intent, label and icon that ShortcutManager
 * gives for a type, and asks for it to be pinned or updated. A type is pinned under its label as
 * the id, except GAME_TURBO, which has a fixed id. The pin check here and pinnedId in
 * ShortcutManager must agree with createShortcut on that. Every entry point catches and logs its
 * exceptions, so none of them throws to the caller and failures show only in the log.
 */
package com.miui.securityscan.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.miui.soltezo.utils.ShortcutIdUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract with only static members, so it is never instantiated and is used through the class
 * name.
 */
public abstract class SecurityShortcutCompat {
    /**
     * 创建快捷方式
     */
    public static void createShortcut(Context context, ShortcutManager.ShortcutType shortcutType) {
        // Type-specific data comes from ShortcutManager. The label is also the visible short
        // label, for example "shortcut_quick_cleanup" for QUICK_CLEANUP.
        Intent intent = ShortcutManager.getShortcutIntent(shortcutType);
        String label = ShortcutManager.getShortcutId(shortcutType);
        int icon = ShortcutManager.getShortcutIcon(shortcutType);
        String shortcutId;
        // GAME_TURBO is pinned under a fixed id instead of its label; isShortcutPinned maps it the
        // same way, so the two must change together.
        if (shortcutType == ShortcutManager.ShortcutType.GAME_TURBO) {
            shortcutId = "shortcut_com_miui_soltezo";
        } else {
            shortcutId = label;
        }

        // For GAME_TURBO the label "shortcut_game_turbo" is still shown, while the id is the fixed
        // one.
        requestShortcut(context, intent, shortcutId, label, icon);
    }

    /**
     * Does nothing when the check below is false. Any exception is only logged, so the caller
     * never learns whether a pin request was made.
     */
    public static void requestShortcut(Context context, Intent intent, String id, String text, int icon) {
        try {
            // The null callback means no result comes back when the user accepts or declines the
            // pin.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                        .setIcon(IconCompat.createWithResource(context, icon)).setShortLabel(text).setIntent(intent).build();
                ShortcutManagerCompat.requestPinShortcut(context, info, null);
            }
        } catch (Exception e) {
            // createShortcut reaches here too, so its failures are logged under this message.
            Log.e("SecurityShortcutCompat", "createShortcut error ", e);
        }
    }

    /**
     * 检查是否固定了快捷方式
     */
    public static boolean isPinned(Context context, ShortcutManager.ShortcutType shortcutType) {
        // An alias of isShortcutPinned.
        return isShortcutPinned(context, shortcutType);
    }

    /**
     * Returns true only when a pinned shortcut's id equals the id that createShortcut uses. A null
     * list, no match or any exception gives false.
     */
    public static boolean isShortcutPinned(Context context, ShortcutManager.ShortcutType shortcut) {
        try {
            // The service is fetched by its string name. If it is missing, the result is null, and
            // the NullPointerException that follows lands in the catch, which returns false.
            List<?> pinnedShortcuts = ((android.content.pm.ShortcutManager) context.getSystemService("shortcut")).getPinnedShortcuts();
            if (pinnedShortcuts == null) {
                return false;
            } else {
                // Example: VIRUS_CENTER looks for "shortcut_virus_center"; GAME_TURBO looks for
                // the fixed id instead.
                String id = ShortcutManager.getShortcutId(shortcut);
                if (shortcut == ShortcutManager.ShortcutType.GAME_TURBO) {
                    id = "shortcut_com_miui_soltezo";
                }

                Iterator<?> iterator = pinnedShortcuts.iterator();

                String info;
                // Entries whose id is null are skipped. The scan stops at the first match or at
                // the end of the list.
                do {
                    while (true) {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        // Every entry must be a platform ShortcutInfo; any other type throws
                        // ClassCastException, and the catch returns false.
                        info = ShortcutIdUtils.getShortcutId((android.content.pm.ShortcutInfo) iterator.next());
                        if (info != null) {
                            break;
                        }
                    }
                } while (!info.equals(id));

                // Reached only when the do-while ends on an id equal to the one sought.
                return true;
            }
        } catch (Exception e) {
            Log.e("SecurityShortcutCompat", "isShortcutPinned error ", e);
            return false;
        }
    }


    /**
     * Only logs below API 26. Here the id is always the label, with no GAME_TURBO mapping. So for
     * GAME_TURBO this targets a different id than createShortcut pins.
     */
    public static void updateCleanerShortcut(Context context, ShortcutManager.ShortcutType shortcutType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.i("SecurityShortcutCompat", "UpdateCleanerShortcut: version lower than 26");
        } else {
            try {
                Intent intent = ShortcutManager.getShortcutIntent(shortcutType);
                // The label serves as id and short label alike.
                String text = ShortcutManager.getShortcutId(shortcutType);
                int icon = ShortcutManager.getShortcutIcon(shortcutType);
                // Gated on pin support, so on a launcher without it the update is skipped and only
                // logged.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, text)
                            .setIcon(IconCompat.createWithResource(context, icon))
                            .setShortLabel(text).setIntent(intent).build();
                    // The update call takes a list, so the single shortcut is wrapped in one.
                    List<ShortcutInfoCompat> lists = Collections.singletonList(info);
                    // updateShortcuts changes only a shortcut already known under this id; it
                    // never pins a new one.
                    ShortcutManagerCompat.updateShortcuts(context, lists);
                    Log.i("SecurityShortcutCompat", "UpdateCleanerShortcut: execute");
                } else {
                    Log.i("SecurityShortcutCompat", "UpdateCleanerShortcut: skip");
                }
            } catch (Exception e) {
                Log.e("SecurityShortcutCompat", "UpdateCleanerShortcut error:", e);
            }

        }
    }

    /**
     * 更新快截图标
     */
    public static void updateShortcutIcon(Context context, ShortcutManager.ShortcutType shortcutType, Bitmap bitmap, Bundle extra) {
        // Silently does nothing below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        try {
            // Without pin support the update is skipped with no log line, unlike
            // updateCleanerShortcut.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // getShortcutIntent builds a new Intent on every call, so merging extras here does
                // not reach other callers.
                Intent intent = ShortcutManager.getShortcutIntent(shortcutType);
                // A null extra leaves the intent as returned. Otherwise its keys are merged in,
                // replacing equal keys.
                if (extra != null) {
                    intent.putExtras(extra);
                }
                String text = ShortcutManager.getShortcutId(shortcutType);
                // The icon comes from the bitmap rather than a resource, and the id is the label,
                // as in updateCleanerShortcut.
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, text).setIcon(IconCompat.createWithBitmap(bitmap))
                        .setShortLabel(text).setIntent(intent).build();
                // As in updateCleanerShortcut, only an existing shortcut with this id gets the new
                // icon and intent.
                ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(shortcut));
            }
        } catch (Exception e) {
            Log.e("SecurityShortcutCompat", "updateShortcut error ", e);
        }

    }
}
