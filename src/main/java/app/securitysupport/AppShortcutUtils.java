/*
 * Pins, disables and re-enables launcher shortcuts through ShortcutManagerCompat. The target
 * package name serves as the shortcut id, so removeShortcut and refreshAll can find a shortcut by
 * package. addShortcut builds the label and icon from the target's ApplicationInfo.
 */
package app.securitysupport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher shortcuts this app pins for apps itself, used where the security manager does not
 * take them over. A shortcut's id is the package it starts.
 */
public abstract class AppShortcutUtils {
    public static boolean isSecurityManager(String packageName) {
        // TextUtils.equals compares null-safely, so a null name returns false instead of throwing.
        return TextUtils.equals("com.miui.securitymanager", packageName);
    }

    /**
     * Asks the launcher to pin a shortcut that starts the package.
     */
    public static void addShortcut(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gets no shortcut, since the launch intent becomes
        // the shortcut's intent.
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // The icon resource id belongs to the target package, so it is loaded through a
            // context created for that package, not this app's.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, packageName)
                    .setShortLabel(info.loadLabel(packageManager))
                    .setIcon(IconCompat.createWithResource(context.createPackageContext(packageName, 0), info.icon))
                    .setIntent(launch)
                    .build();
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        } catch (Exception e) {
            // The package went away meanwhile: nothing to pin.
        }
    }

    public static void removeShortcut(Context context, String packageName) {
        List<String> ids = new ArrayList<>();
        ids.add(packageName);
        // Disabling leaves the pinned shortcut in place but unusable, and no disabled message is
        // passed.
        ShortcutManagerCompat.disableShortcuts(context, ids, null);
    }

    /**
     * Enables again every pinned shortcut whose package can still be started.
     */
    public static void refreshAll(Context context) {
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            // Shortcuts whose package can no longer be launched are skipped, not disabled, so they
            // keep their current state.
            if (context.getPackageManager().getLaunchIntentForPackage(shortcut.getId()) != null) {
                shortcuts.add(shortcut);
            }
        }
        ShortcutManagerCompat.enableShortcuts(context, shortcuts);
    }
}
