/*
 * Parses the saved dock config into DockAppItem objects kept in one shared list. refresh does the
 * work; refreshDock and updatePredictList only call it, and handleProfileRemoved rewrites the
 * saved config before calling it. parseEntry is the single parser, so an entry it rejects is
 * neither shown nor pruned.
 */
package dock.edit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dock.item.DockAppItem;
import app.dock.item.DockItem;
import constants.DockSettingsStore;

/**
 * The apps placed in the sidebar dock, read from the saved dock config ("package,,uid" entries;
 * quick-app entries are left to the quick app repository).
 */
public class SideBarRepository {
    private static final String TAG = "SideBarRepository";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile SideBarRepository instance;
    /**
     * Copy-on-write, so a reader iterating the list while refresh replaces its contents iterates a
     * consistent snapshot.
     */
    private final List<DockItem> dockItems = new CopyOnWriteArrayList<>();

    private SideBarRepository() {
    }

    public static SideBarRepository getInstance() {
        if (instance == null) {
            synchronized (SideBarRepository.class) {
                if (instance == null) {
                    instance = new SideBarRepository();
                }
            }
        }
        return instance;
    }

    /** Reloads the dock items from the saved config. */
    public void refresh() {
        // Parsing fills a separate list; only the final clear and addAll touch the shared one.
        List<DockItem> items = new ArrayList<>();
        for (Object entry : DockSettingsStore.loadConfig()) {
            AppInfo appInfo = parseEntry(String.valueOf(entry));
            if (appInfo != null) {
                items.add(new DockAppItem(appInfo));
            }
        }
        this.dockItems.clear();
        this.dockItems.addAll(items);
    }

    private static AppInfo parseEntry(String entry) {
        int split = entry.indexOf(",,");
        // No ",," (index -1) or an empty package name (index 0) rejects the entry, as does a
        // quick-app JSON entry starting with "{".
        if (split <= 0 || entry.startsWith("{")) {
            return null;
        }
        // The number is the app's user: the entry stands for the package's uid in that user.
        String pkg = entry.substring(0, split);
        try {
            // Example: "com.a,,10" gives package "com.a" and user 10; whitespace around the number
            // is trimmed, and a non-number lands in the catch.
            int userId = Integer.parseInt(entry.substring(split + 2).trim());
            // The package is looked up through this app's own package manager; a package not found
            // there makes the entry null.
            int appUid = Application.getInstance().getPackageManager().getApplicationInfo(pkg, 0).uid;
            // UserHandle.getUid combines the entry's user with the looked-up uid into that
            // package's uid in that user.
            return new AppInfo(pkg, null, UserHandle.getUid(userId, appUid));
        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
            Log.w(TAG, "bad dock entry: " + entry);
            return null;
        }
    }

    public List<DockItem> getDockItems() {
        // Returns the live shared list, not a copy, so holders see later refreshes.
        return this.dockItems;
    }

    /** The dock apps changed somewhere else: read them again. */
    public void refreshDock() {
        refresh();
    }

    /** The predicted apps shown beside the dock changed; the dock list is read again with them. */
    public void updatePredictList() {
        refresh();
    }

    /** Drops the saved entries of profiles that no longer exist, then reloads. */
    public void handleProfileRemoved() {
        Context context = Application.getInstance();
        UserManager userManager = context.getSystemService(UserManager.class);
        // Without a UserManager nothing is pruned and the list is not reloaded.
        if (userManager == null) {
            return;
        }
        Set<Integer> userIds = new HashSet<>();
        for (UserHandle user : userManager.getUserProfiles()) {
            // A UserHandle hashes to its user id.
            userIds.add(user.hashCode());
        }
        List kept = new ArrayList();
        boolean changed = false;
        for (Object entry : DockSettingsStore.loadConfig()) {
            AppInfo appInfo = parseEntry(String.valueOf(entry));
            // Only entries that parse and whose user is no longer a profile are dropped; entries
            // that don't parse, including quick apps and packages not found, are kept as they are.
            if (appInfo != null && !userIds.contains(UserUtils.getUserId(appInfo.uid))) {
                changed = true;
                continue;
            }
            kept.add(entry);
        }
        // The config is saved and the change notified only when something was dropped, so an
        // unchanged config causes no write.
        if (changed) {
            DockSettingsStore.saveConfig(kept);
            DockSettingsStore.notifyChange();
        }
        // Reloads even when nothing changed.
        refresh();
    }
}
