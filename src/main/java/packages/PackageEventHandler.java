/*
 * Static entry points for package events. init starts the full OAID pass on the background
 * executor, and only on devices that support OAID. handleIntent then passes each fresh install's
 * package name and uid to OaidPermissionUtils.
 */
package packages;

import android.content.Intent;
import android.net.Uri;

import app.power.BackgroundExecutor;

import device.ids.OaidPermissionTask;
import device.ids.OaidPermissionUtils;

/**
 * Keeps the OAID app-ops of ordinary apps in step: the one-time pass over the installed apps at
 * start, then each newly installed app as it arrives.
 */
public abstract class PackageEventHandler {

    public static void init() {
        if (OaidPermissionUtils.isOaidSupported()) {
            // The pass over all apps runs off the calling thread.
            BackgroundExecutor.execute(new OaidPermissionTask());
        }
    }

    /** Updates re-use the modes the app already has, so only fresh installs are handled. */
    public static void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && data != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The package name is the scheme-specific part of the "package:" uri, so
            // "package:com.example.app" gives "com.example.app". The uid is -1 when the intent has
            // none.
            OaidPermissionUtils.applyOaidModeToPackage(data.getSchemeSpecificPart(), intent.getIntExtra(Intent.EXTRA_UID, -1));
        }
    }
}
