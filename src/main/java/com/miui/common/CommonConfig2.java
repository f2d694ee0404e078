package com.miui.common;

import android.content.Intent;
import android.os.SystemProperties;

import com.miui.common.utils.PackageUtils;

import flags.DebugFlags;

public abstract class CommonConfig2 {

    /**
     * Read once when the class loads. It is false when debug flags are muted or the property is
     * absent.
     */
    public static final boolean uninstallV2Supported = !DebugFlags.muted && SystemProperties.getBoolean("ro.miui.support.system.app.uninstall.v2", false);

    /** Read once when the class loads: whether this build limits home-screen shortcuts. */
    public static final boolean restrictShortcut = !DebugFlags.muted && SystemProperties.getBoolean("ro.miui.restrict_shortcut", false);

    /** Under the restriction a shortcut is offered only when the launcher can pin one. */
    public static boolean isShortcutAllowed() {
        return !restrictShortcut || AppContextHolder.getContext().getSystemService(android.content.pm.ShortcutManager.class).isRequestPinShortcutSupported();
    }

    public static boolean isSecurityCenter() {
        // Needs AppContextHolder to be initialised first. BaseApplication does this in
        // attachBaseContext.
        return "com.miui.securitycenter".equals(AppContextHolder.getContext().getPackageName());
    }

    public static boolean isSecurityManagerInstalled() {
        return PackageUtils.isPackageInstalled(AppContextHolder.getContext(), "com.miui.securitymanager");
    }

    public static Intent getSecurityManagerShortcutIntent() {
        Intent intent = new Intent();
        // The package is set explicitly so only that app can resolve the intent. Whether it is
        // installed is not checked here.
        intent.setPackage("com.miui.securitymanager");
        intent.setAction("com.miui.securitymanager.SHORTCUT_SETTINGS");
        return intent;
    }

    /** The settings page lists the security centre entry on domestic builds. */
    public static final boolean isSecurityEntryEnabled = !miui.os.Build.IS_INTERNATIONAL_BUILD;
}
