/*
 * Keeps one switch per install source in the "install_package_manager" preferences and turns it
 * into an app-ops mode. getPackageList asks IsolateConfig for the installer of every installed
 * package, keeps each installer once, loads its label, caches its icon as a PNG and pairs it with
 * its stored state. setPackageState stores a state, and applyPackageState maps the stored state to
 * a mode for the source's uid. Every instance reads the same preferences file, so handles from
 * separate getInstance calls stay in step.
 */
package n6;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.cards.IsolateConfig;

import com.miui.common.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Install management: the install sources of this device (the packages that the package manager
 * names as installer of an installed app), each with a switch. A source switched off may no
 * longer install apps (its REQUEST_INSTALL_PACKAGES op is denied once the list closes); switched
 * on, the op goes back to its default at once. Switch states, the feature switch and the pending
 * notice are kept in the app's own preferences.
 */
public class InstallPackageManager {
    private static final String TAG = "InstallPackageManager";

    private final Context context;
    private final SharedPreferences prefs;

    private InstallPackageManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("install_package_manager", Context.MODE_PRIVATE);
    }

    /** Holds no state of its own beyond the preferences, so each call gets a light new handle. */
    public static InstallPackageManager getInstance(Context context) {
        // Uses the application context, so a handle kept longer than an activity does not hold on
        // to that activity.
        return new InstallPackageManager(context.getApplicationContext());
    }

    /** The package manager tells each app's installing package from Android 11 on. */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** The settings screen holds only the feature switch, which needs the feature. */
    public static boolean isSettingsSupported() {
        return isAvailable();
    }

    public boolean isEnabled() {
        // If the feature switch was never written, it reads as on.
        return prefs.getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public int getPendingCount() {
        return prefs.getInt("pending_count", 0);
    }

    public String getPendingName() {
        return prefs.getString("pending_name", null);
    }

    public void clearPending() {
        // Both keys are removed in one edit, so the count and the name are never left half
        // cleared.
        prefs.edit().remove("pending_count").remove("pending_name").apply();
    }

    private int getState(String pkgName) {
        // Key "state_" plus the package name. A source with no stored entry reads 0, meaning on.
        return prefs.getInt("state_" + pkgName, 0);
    }

    public void setPackageState(String pkgName, int state) {
        prefs.edit().putInt("state_" + pkgName, state).apply();
        // Only state 0 is pushed to the system here. State 1 is only stored, and it takes effect
        // when applyPackageState is later called for that package.
        if (state == 0) {
            applyPackageState(pkgName);
        }
    }

    /** Hands the stored state to the system: off denies the source's install-apps op. */
    public void applyPackageState(String pkgName) {
        // Stored 1 gives MODE_ERRORED, which denies the op. Any other value gives MODE_DEFAULT,
        // which hands the decision back to the system's normal rule for that op.
        int mode = getState(pkgName) == 1 ? AppOpsManager.MODE_ERRORED : AppOpsManager.MODE_DEFAULT;
        try {
            // setMode needs the uid. An uninstalled package throws NameNotFoundException, and a
            // refused mode change throws a RuntimeException such as SecurityException. Both are
            // only logged, and the mode stays as it was.
            int uid = context.getPackageManager().getPackageUid(pkgName, 0);
            context.getSystemService(AppOpsManager.class)
                    .setMode(AppOpsManager.OPSTR_REQUEST_INSTALL_PACKAGES, uid, pkgName, mode);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w(TAG, "applyPackageState " + pkgName + ": " + e);
        }
    }

    /** The install sources of the installed apps, each once; their icons are saved for the rows. */
    public List<PackageItem> getPackageList() {
        PackageManager pm = context.getPackageManager();
        // The set drops duplicates but keeps the order of first appearance. For example, three
        // apps from one store give one row, placed where that store was first seen.
        Set<String> sources = new LinkedHashSet<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            String installer = IsolateConfig.getInstallerPackageName(context, info.packageName);
            // Packages with no installer recorded, null or empty, add no source.
            if (!TextUtils.isEmpty(installer)) {
                sources.add(installer);
            }
        }
        List<PackageItem> items = new ArrayList<>();
        for (String source : sources) {
            // The package name stands in as the label if the source cannot be looked up below.
            String label = source;
            try {
                ApplicationInfo app = pm.getApplicationInfo(source, 0);
                label = app.loadLabel(pm).toString();
                saveIcon(source, app);
            } catch (PackageManager.NameNotFoundException e) {
                // A source that is gone since keeps its package name and the default icon.
            }
            // The state is read from preferences for each source as the list is built, so the rows
            // show the stored switches at that moment.
            items.add(new PackageItem(source, label, getState(source)));
        }
        return items;
    }

    public File getIconFile(String pkgName) {
        // For example, source "a.b" maps to cache/install_icons/a.b.png. The system may clear the
        // cache directory, so a caller must allow the file to be missing.
        return new File(new File(context.getCacheDir(), "install_icons"), pkgName + ".png");
    }

    private void saveIcon(String pkgName, ApplicationInfo app) {
        File file = getIconFile(pkgName);
        // The directory is created first, because FileOutputStream cannot create a file in a
        // directory that does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The icon is drawn into an ARGB_8888 bitmap, which keeps transparency, and written as
            // PNG. PNG is lossless, so the quality of 100 has no effect. Any failure is only
            // logged, which leaves that source without an icon file.
            ImageLoader.drawableToBitmapWithConfig(app.loadIcon(context.getPackageManager()), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "saveIcon " + pkgName + ": " + e);
        }
    }
}
