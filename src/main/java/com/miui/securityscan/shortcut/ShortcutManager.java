/*
 * Maps each shortcut type to what the shortcut needs: an id built from the enum name, a drawable
 * and a launch intent. It adds, checks and removes pinned shortcuts by handing them to
 * SecurityShortcutCompat or to the platform ShortcutManager service. Types without a case of their
 * own fall to the defaults: CLEANMASTER and GAME_TURBO get the default icon, and LUCKY_MONEY and
 * AUTO_TASK open the default action. Every intent carries the same entry extra and task flags.
 */
package com.miui.securityscan.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.miui.securitycenter.R;

import java.util.Collections;
import java.util.Locale;

/**
 * The home-screen shortcuts to the tools: what each one opens, its id and icon, and pinning it.
 */
public class ShortcutManager {
    /**
     * Renaming a constant changes its shortcut id, so shortcuts already pinned under the old id
     * stop matching.
     */
    public enum ShortcutType {
        QUICK_CLEANUP, POWER_CLEANUP, CLEANMASTER, NETWORK_ASSISTANT, ANTISPAM, POWER_CENTER,
        VIRUS_CENTER, LUCKY_MONEY, AUTO_TASK, GAME_TURBO
    }

    public static String getShortcutId(ShortcutType type) {
        return "shortcut_" + type.name().toLowerCase(Locale.ROOT);
    }

    public static int getShortcutIcon(ShortcutType type) {
        switch (type) {
            case QUICK_CLEANUP:
                return R.drawable.shortcut_quick_clean_icon;
            case POWER_CLEANUP:
                return R.drawable.shortcut_power_clean_icon;
            case NETWORK_ASSISTANT:
                return R.drawable.shortcut_sjjsq_icon;
            case ANTISPAM:
                return R.drawable.shortcut_yjms_icon;
            case POWER_CENTER:
                return R.drawable.shortcut_dyzx_icon;
            case VIRUS_CENTER:
                return R.drawable.shortcut_ygsk_icon;
            case LUCKY_MONEY:
                return R.drawable.shortcut_lucky_money_icon;
            case AUTO_TASK:
                return R.drawable.shortcut_auto_task_icon;
            default:
                return R.drawable.shortcut_277_icon;
        }
    }

    /**
     * The tool each shortcut opens, by the actions and components the app declares.
     */
    public static Intent getShortcutIntent(ShortcutType type) {
        Intent intent;
        switch (type) {
            case QUICK_CLEANUP:
                // The only type that names an explicit component instead of an action, so it opens
                // that activity directly.
                intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.miui.securitycenter", "com.miui.optimizemanage.OptimizemanageMainActivity"));
                break;
            case POWER_CLEANUP:
                intent = new Intent("miui.intent.action.POWER_SCAN");
                break;
            case CLEANMASTER:
                intent = new Intent("miui.intent.action.GARBAGE_CLEANUP");
                break;
            case NETWORK_ASSISTANT:
                intent = new Intent("miui.intent.action.NETWORKASSISTANT_ENTRANCE");
                break;
            case ANTISPAM:
                intent = new Intent("miui.intent.action.SET_FIREWALL");
                break;
            case POWER_CENTER:
                intent = new Intent("miui.intent.action.POWER_MANAGER");
                break;
            case VIRUS_CENTER:
                intent = new Intent("miui.intent.action.ANTI_VIRUS");
                break;
            case GAME_TURBO:
                intent = new Intent("com.miui.soltezo.action.ACCESS_MAINACTIVITY");
                break;
            default:
                intent = new Intent("miui.intent.action.SECURITY_CENTER");
                break;
        }
        intent.putExtra("enter_homepage_way", "shortcut");
        // NEW_TASK is needed to start an activity from outside one. CLEAR_TASK works only together
        // with NEW_TASK and empties the target's task first, so the shortcut always opens a fresh
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static boolean isShortcutPinned(Context context, ShortcutType type) {
        return SecurityShortcutCompat.isShortcutPinned(context, type);
    }

    public static boolean hasShortcut(Context context, ShortcutType type) {
        // Gives the same answer as isShortcutPinned; only pinned shortcuts count, not dynamic
        // ones.
        return isShortcutPinned(context, type);
    }

    /**
     * A shortcut removed before is enabled again, then pinned.
     */
    public static void addShortcut(Context context, ShortcutType type) {
        // Enabling comes first because a shortcut disabled by removeShortcut would otherwise stay
        // unusable even once pinned again.
        context.getSystemService(android.content.pm.ShortcutManager.class).enableShortcuts(Collections.singletonList(pinnedId(type)));
        SecurityShortcutCompat.createShortcut(context, type);
    }

    /**
     * A pinned shortcut can only be taken off the home screen by the launcher; it is disabled
     * here so it no longer opens the tool.
     */
    public static void removeShortcut(Context context, ShortcutType type) {
        // Disabled by the pinned id, so GAME_TURBO is disabled under its fixed id, not its label.
        context.getSystemService(android.content.pm.ShortcutManager.class).disableShortcuts(Collections.singletonList(pinnedId(type)));
    }

    /**
     * The id the shortcut is pinned under, as SecurityShortcutCompat pins it.
     */
    private static String pinnedId(ShortcutType type) {
        // Must match the GAME_TURBO mapping in createShortcut and isShortcutPinned, or enabling
        // and disabling would miss the pinned shortcut. Example: POWER_CENTER gives
        // "shortcut_power_center".
        return type == ShortcutType.GAME_TURBO ? "shortcut_com_miui_soltezo" : getShortcutId(type);
    }

    public static void removeCleanerShortcut(Context context) {
        // Disables the CLEANMASTER shortcut under its label id, "shortcut_cleanmaster".
        removeShortcut(context, ShortcutType.CLEANMASTER);
    }

    public static void updateShortcutIcon(Context context, ShortcutType type, Bitmap icon) {
        // No extras are passed, so the updated intent is the type's plain one, and the id used is
        // the label for every type, GAME_TURBO included.
        SecurityShortcutCompat.updateShortcutIcon(context, type, icon, null);
    }
}
