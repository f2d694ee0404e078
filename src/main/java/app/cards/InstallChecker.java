/*
 * Reports whether one fixed package name is known to the package manager.
 */
package app.cards;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app store, which keeps the list of app updates, is installed.
 */
public class InstallChecker {
    private static final String MARKET_PACKAGE = "com.xiaomi.market";
    private final Context context;

    public InstallChecker(Context context) {
        this.context = context;
    }

    public boolean isInstalled() {
        // getPackageInfo throws NameNotFoundException for an absent package, so the exception
        // itself is the "not installed" answer; flags 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
